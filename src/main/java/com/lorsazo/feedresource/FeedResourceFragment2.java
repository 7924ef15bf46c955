/*
 * Shows a swipe-refreshable home feed in a RecyclerView, loaded page by page from a JSON endpoint.
 * The title bar fades from transparent to opaque white as the list scrolls, and a city label is
 * filled by a one-shot location fix. Pull-to-refresh and reaching the last item both call getSend,
 * which posts on a worker thread and passes the parsed response to handler. PagerType is shared by
 * these paths and decides two things: whether the request is keyed to the newest or the oldest
 * loaded item, and whether results are prepended or appended. isMore turns off further load-more
 * requests once a load-more is answered with code 2015.
 */
package com.lorsazo.feedresource;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Recommend;
import com.lorsazo.bean.ResourceBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

@SuppressWarnings("deprecation")
public class FeedResourceFragment2 extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{


    /**
     * Root view inflated in onCreateView; the other view fields are looked up from it and stay
     * null until then.
     */
    private View view;
    //标题根布局
    private LinearLayout ll_title_bg;
    private TextView tv_title_search;
    private TextView tv_address_city;
    private TextView tv_yellow_lin;
    private SwipeRefreshLayout srl_view;
    private RecyclerView rv_view;
    private FeedResourceAdapter2 feedResourceAdapter2;
    /**
     * Cleared when a load-more request gets code 2015, which stops the scroll listener from asking
     * for more pages.
     */
    private boolean isMore = true;

    //定位
    public LocationClient mLocationClient = null;
    /**
     * Receives the location fix; it is created with the fragment so onCreateView can register it
     * on the client.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Runs on the looper of the thread that constructed the fragment, so view updates happen there
     * rather than on the request thread; msg.arg1 carries the response code and msg.obj the parsed
     * ResponseBean.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A response can arrive after the fragment has left its activity; returning here
            // avoids touching views or showing a toast without a context.
            if (getActivity() == null) return;
            // Every outcome ends the spinner, whether it was started by a pull, by onRefresh or by
            // a load-more.
            srl_view.setRefreshing(false);
            switch (msg.arg1) {
                case 2016:
                    Gson gson=new Gson();
                    ResponseBean base=(ResponseBean) msg.obj;
                    // The first result entry is serialized back to JSON and parsed again, so its
                    // untyped contents become a ResourceBean.
                    String json=gson.toJson(base.result.get(0)).toString();
                    ResourceBean resourceBean=gson.fromJson(json, ResourceBean.class);
                    if(feedResourceAdapter2 == null){
                        //第一次创建RecyclerView的Apater
                        feedResourceAdapter2 = new FeedResourceAdapter2(resourceBean);
                        rv_view.setAdapter(feedResourceAdapter2);
                        // The scroll listener is attached once, when the first successful response
                        // creates the adapter.
                        rv_view.setOnScrollListener(rv_ScrollListener);
                    }else{
                        // A refresh (PagerType 0) was anchored on the first item, so its items go
                        // to the front; a load-more was anchored on the last item, so its items
                        // are appended.
                        if(PagerType == 0){
                            feedResourceAdapter2.getResourceBean().getVoiceList().addAll(0,resourceBean.getVoiceList());
                        }else{
                            feedResourceAdapter2.getResourceBean().getVoiceList().addAll(resourceBean.getVoiceList());
                        }
                        feedResourceAdapter2.notifyDataSetChanged();
                    }
                    break;
                // Code 2015 ends paging only during a load-more; on a refresh it leaves the list
                // and isMore unchanged.
                case 2015:
                    if(PagerType == 1){
                        isMore = false;
                    }
                    break;
                default:
                    // Any other code shows the network-error toast, including 1234132, which
                    // getSend sends on a null reply or an exception.
                    Tool.ShowToast(getActivity(), R.string.netErro);
                    break;
            }
        }
    };

    //加载状态
    private int PagerType = 0;
    /**
     * Drives three things: the title bar fade while the list scrolls, the load-more trigger, and
     * pausing image loading while the list moves.
     */
    private RecyclerView.OnScrollListener rv_ScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final LinearLayoutManager linearLayoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = linearLayoutManager.findViewByPosition(first);
            // The fade only tracks the first item; once that item leaves the screen, the title
            // keeps whatever state it was last given.
            if(first==0)
            {
                int h=0;
                int top=firstVisiableChildView.getTop();
                // h is how far the first item's top has moved above the list top. A top of -100
                // gives h 100, hex "64" and color #64ffffff, a partly transparent white; a top of
                // 0 gives #00ffffff, fully transparent.
                h=h-top;
                if(h<256){
                    String alpha=Integer.toHexString(h);
                    // Integer.toHexString drops leading zeros, so values below 16 are padded to
                    // keep a two-digit alpha; h 5 becomes "05".
                    if(h<16) alpha="0"+alpha;
                    System.out.println(alpha);
                    ll_title_bg.setBackgroundColor(Color.parseColor("#"+alpha+"ffffff"));
                    tv_title_search.setSelected(false);
                    tv_yellow_lin.setVisibility(View.INVISIBLE);
                    tv_address_city.setTextColor(Dao.getResColor(R.color.white));
                    tv_title_search.setHintTextColor(Dao.getResColor(R.color.white));
                }else{
                    tv_title_search.setSelected(true);
                    tv_title_search.setHintTextColor(Dao.getResColor(R.color.text_color));
                    tv_address_city.setTextColor(Dao.getResColor(R.color.text_color));
                    tv_yellow_lin.setVisibility(View.VISIBLE);
                    ll_title_bg.setBackgroundColor(Color.WHITE);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                int lastVisibleItem =  ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Load-more starts only when the list comes to rest with the adapter's last
                // position visible, more pages remain, and the spinner shows no request already
                // running.
                if (lastVisibleItem == feedResourceAdapter2.getItemCount() - 1) {
                    if(isMore && !srl_view.isRefreshing()){
                        if(feedResourceAdapter2 != null){
                            PagerType = 1;
                            srl_view.setRefreshing(true);
                            getSend();
                        }
                    }
                }
            }
            // Glide requests are paused while the list is dragged or settling and resumed when it
            // stops. getContext is checked first because the listener can fire after the fragment
            // detaches, and the try blocks swallow any exception from these calls.
            switch (newState){
                case RecyclerView.SCROLL_STATE_IDLE://恢复加载图片
                    try {
                        if(getContext() != null) Glide.with(getContext()).resumeRequests();
                        System.out.println("恢复加载");
                    } catch (Exception e) {
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING://暂停加载图片
                    try {
                        if(getContext() != null) Glide.with(getContext()).pauseRequests();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The location client is created, given its listener and configured by initLocation before
        // start is called in the posted runnable below.
        mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        initLocation();
        view = inflater.inflate(R.layout.fragment_main_feedresource_ui2, container, false);
        ll_title_bg = (LinearLayout) view.findViewById(R.id.ll_title_bg);
        tv_title_search = (TextView) view.findViewById(R.id.tv_title_search);
        tv_title_search.setOnClickListener(this);
        tv_address_city = (TextView) view.findViewById(R.id.tv_address_city);
        tv_yellow_lin = (TextView) view.findViewById(R.id.tv_yellow_lin);
        srl_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);
        rv_view = (RecyclerView) view.findViewById(R.id.rv_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        rv_view.setLayoutManager(linearLayoutManager);
        rv_view.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, Tool.dip2px(getActivity(), 13),Dao.getResColor(R.color.white)));
        // Posting defers the first refresh and the location request until after this view has been
        // returned and handled by the main thread, so the refresh spinner can show on an attached
        // view.
        srl_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
                mLocationClient.start();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a first successful response, hence the null check; the
        // location client created in onCreateView is stopped as well.
        if(feedResourceAdapter2 != null){
            feedResourceAdapter2.stopViewPagerLoop();
        }
        mLocationClient.stop();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_title_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }



    @Override
    public void onRefresh() {
        // Marks a refresh, so getSend sends the first item's createTime and handleMessage prepends
        // the results.
        srl_view.setRefreshing(true);
        PagerType = 0;
        getSend();
    }

    /**
     * Builds and sends the request on a new thread for each call and reports through handler; the
     * caller must avoid overlapping calls, which the scroll listener does by checking
     * isRefreshing.
     */
    public void getSend(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                Gson gson = new Gson();
                // Body shape: {"method":"homepage","data":{"version":"3.1.0","pageType":0 or
                // 1,"createTime":...}}.
                JsonObject jo=new JsonObject();
                jo.addProperty("method", "homepage");

                JsonObject jo2=new JsonObject();
                jo2.addProperty("version", "3.1.0");
                jo2.addProperty("pageType", PagerType);
                // createTime is left out until a non-empty list has been loaded, so the first
                // request has no anchor; after that, a refresh anchors on the first item and a
                // load-more on the last.
                if(feedResourceAdapter2 != null && feedResourceAdapter2.getResourceBean().getVoiceList() != null && feedResourceAdapter2.getResourceBean().getVoiceList().size() > 0){
                    if(PagerType == 0){
                        jo2.addProperty("createTime", feedResourceAdapter2.getResourceBean().getVoiceList().get(0).getCreateTime());
                    }else{
                        jo2.addProperty("createTime", feedResourceAdapter2.getResourceBean().getVoiceList().get(feedResourceAdapter2.getResourceBean().getVoiceList().size()-1).getCreateTime());
                    }
                }
                jo.add("data", jo2);
                String jsonstr=jo.toString();
                System.out.println("发送："+jo.toString());
                String datastr;
                try {
                    datastr=Tool.getPostRequest(jsonstr, "http://api.example/router");
                    if(datastr!=null)
                    {
                        System.out.println("返回："+datastr);
                        ResponseBean base=gson.fromJson(datastr, ResponseBean.class);
                        Message me=new Message();
                        // The response's message field becomes the code that handleMessage
                        // switches on.
                        me.arg1=base.message;
                        me.obj=base;
                        handler.sendMessage(me);
                    }
                    else
                    {
                        Message me=new Message();
                        me.arg1=1234132;
                        handler.sendMessage(me);
                    }
                } catch (Exception e) {
                    Message me=new Message();
                    me.arg1=1234132;
                    handler.sendMessage(me);
                }
            }
        };
        thread.start();
    }

    /**
     * 实现定位回调监听
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Network, offline and GPS fixes put the city into the title; any other result type
            // only prints a message and leaves the label unchanged.
            switch (location.getLocType()) {
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeGpsLocation:
                    tv_address_city.setText(location.getCity());
                    break;
                default:
                    System.out.println("网络不同导致定位失败，请检查网络是否通畅");
                    break;
            }

        }

    }

    /**
     *
     * 设置相关参数
     *
     */
    public void initLocation(){
        // Requests one high-accuracy fix in bd09ll coordinates, with address data turned on
        // because onReceiveLocation reads getCity.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//0表示仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);//GPS有效时不按1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//不需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//不需要POI结果
        option.setIgnoreKillProcess(false);//stop时杀死定位SDK的SERVICE进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//过滤GPS仿真结果
        mLocationClient.setLocOption(option);

    }

}

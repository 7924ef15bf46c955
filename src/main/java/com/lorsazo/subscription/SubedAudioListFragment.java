/*
 * Shows a list of audio articles for one reference, loaded from a web service. Each refresh,
 * whether automatic on start or from a pull-down, runs getSend on a new background thread, which
 * sends the parsed reply to the handler. The handler runs on the thread that built the fragment
 * and either fills the list with a fresh adapter or shows the empty image. Tapping a row opens
 * SubAudioDetailActivity with that row's article id and the title taken from the host activity's
 * intent.
 */
package com.lorsazo.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ReferenceArticle;
import com.lorsazo.bean.ReferenceArticleResponse;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class SubedAudioListFragment extends BaseFragment implements SubscriptionAdapater.OnClickItemListener ,SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    private ImageView iv_no_read;
    private SwipeRefreshLayout srl_audio_view;
    private RecyclerView rv_audio_view;
    private SubscriptionAudioListAdapater subscriptionAudioListAdapater;
    View view;
    /**
     * Default title passed on to the detail screen; replaced in onCreateView when the host intent
     * carries title_str.
     */
    private String title_str="详情";

    /**
     * Set on each response with code 2132; its article list backs the adapter built in the same
     * step.
     */
    private ReferenceArticleResponse referenceArticles;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.activity_sub_audio_list, container, false);
        if (getActivity().getIntent().hasExtra("title_str"))
            title_str = getActivity().getIntent().getStringExtra("title_str");
        iv_no_read = (ImageView) view.findViewById(R.id.iv_no_read);

        srl_audio_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_audio_view);

        //设置刷新
		srl_audio_view.setOnRefreshListener(this);
        rv_audio_view = (RecyclerView) view.findViewById(R.id.rv_audio_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_audio_view.setLayoutManager(layoutManager);

        // Posting runs the first refresh after the view is attached rather than during inflation.
        srl_audio_view.post(new Runnable() {
            @Override
            public void run() {
                //开始自动刷新
                onRefresh();
            }
        });

        return view;
    }

    @Override
    public void onClickItem(View v,int position) {
        // Rows exist only after a 2132 response has built the adapter, so position indexes that
        // adapter's current article list.
        Intent intent =new Intent(getActivity(),SubAudioDetailActivity.class);
        intent.putExtra("title_str", title_str);
        intent.putExtra("articleId", subscriptionAudioListAdapater.getItems().get(position).getArticleId());
        startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage changes views there and not on the request thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment is detached; in that case no view is touched.
            if (getActivity() == null)
                return;
            // Runs for every code, so any reply stops the spinner. That includes 1234132, which no
            // case handles, so the list is left as it was.
            srl_audio_view.setRefreshing(false);
            switch (msg.arg1) {
                case 2132:
                    iv_no_read.setVisibility(View.GONE);
                    Gson gson=new Gson();
                    ResponseBean base =(ResponseBean) msg.obj;
                    // The first result element is written back to JSON and parsed again to get it
                    // as a typed ReferenceArticleResponse.
                    referenceArticles =gson.fromJson(gson.toJson(base.result.get(0)).toString(), ReferenceArticleResponse.class);
                    // A new adapter is built on each successful refresh instead of updating the
                    // old one.
                    subscriptionAudioListAdapater =new SubscriptionAudioListAdapater(getActivity(), (ArrayList<ReferenceArticle>) referenceArticles.getArticleList());
                    subscriptionAudioListAdapater.setOnClickItemListener(SubedAudioListFragment.this);
                    rv_audio_view.setAdapter(subscriptionAudioListAdapater);
                    rv_audio_view.setHasFixedSize(true);
                    break;
                // Shows the empty image and takes away any earlier rows.
                case 2133:
                    iv_no_read.setVisibility(View.VISIBLE);
                    rv_audio_view.setAdapter(null);
                    break;
                default:
                    break;
            }
        }
    };
    public void getSend() {
        new Thread() {
            public void run() {
                Gson gson=new Gson();
                JsonObject jsonObject =new JsonObject();
                // Request body holds the logged-in user's id, plus referenceId only when the host
                // intent has one.
                jsonObject.addProperty("userId", Tool.getUserInfo(getActivity()).userId );
                if (getActivity().getIntent().hasExtra("referenceId"))
                    jsonObject.addProperty("referenceId", getActivity().getIntent().getStringExtra("referenceId"));
                String jsonstr= jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr= Tool.getPostRequest(jsonstr,"http://www.service.example/artlist");
                    if (datastr != null) {
                        System.out.println("返回："+datastr);
                        ResponseBean base =gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The reply's message code becomes arg1, which picks the case in
                        // handleMessage.
                        msg.arg1 = base.message;
                        msg.obj =base;
                        System.out.println(base.message);
                        handler.sendMessage(msg);
                    } else {
                        // A null reply and any exception both send 1234132, which only stops the
                        // spinner.
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 =1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    @Override
    public void onRefresh() {
        // Each call starts another request thread; pulling again while one is running does not
        // cancel the first.
        srl_audio_view.setRefreshing(true);
        getSend();
    }


    @Override
    public void onClick(View v) {
        // No view id is handled, so every click reaches the default branch and does nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }
}

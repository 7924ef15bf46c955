/*
 * Shows one subscription offer in a pull-to-refresh list: a header with an image, two titles and a
 * fixed set of teacher profiles, the offer's book list as rows, and a footer notice. onCreateView
 * wires the views and posts onRefresh, which starts the spinner and runs getSend on a new thread.
 * That thread posts a JSON body built from the hosting activity's intent, parses the reply and
 * hands it to handler. handler stops the spinner, stores the parsed offer in reference, fills the
 * views and only then enables the two buttons, whose clicks open a trial-listening screen or the
 * payment screen for that offer.
 */
package com.lorsazo.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Reference;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.SubTeacherDetailBaen;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class SubscriptionIntroductionFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private ImageButton title_back;
    private TextView title_text;

    private ImageView iv_sub_team_introduction_image;
    private TextView tv_sub_team_introduction_pay_num;
    private TextView tv_sub_team_introduction_title;
    private TextView tv_sub_team_introduction_title2;
    private TextView tv_sub_team_introduction_text;
    private TextView tv_sub_team_introduction_pay_text;
    private Button bt_sub_team_introduction_go_to_test_audio;
    private Button bt_sub_team_introduction_go_to_buy;
    private SwipeRefreshLayout swl_sub;
    private ListView lv_sub;
    private View headerView;
    private View footerView;
    /**
     * Offer parsed from the latest reply whose arg1 was 2154; it stays null until then and is read
     * by onClick.
     */
    private Reference reference;
    private SubscriptionBookAdapater subscriptionBookAdapater;
    private LinearLayout ll_sub_team_teacher_introduction_text;
    private LinearLayout ll_sub_bts;
    /**
     * Set to the newest instance in each onCreateView, so a later instance replaces an earlier one
     * here.
     */
    public static SubscriptionIntroductionFragment subscriptionIntroductionActivity;
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        view = inflater.inflate(R.layout.activity_subscription_introduction, container, false);
        subscriptionIntroductionActivity =this;
        ll_sub_bts = (LinearLayout) view.findViewById(R.id.ll_sub_bts);
        swl_sub= (SwipeRefreshLayout) view.findViewById(R.id.swl_sub);
        swl_sub.setOnRefreshListener(this);

        // Header and footer are inflated without a parent. They are attached to the list only on
        // the first successful load into this view, so a view made anew starts without an adapter.
        subscriptionBookAdapater = null;
        headerView = getActivity().getLayoutInflater().inflate(R.layout.activity_subscription_introduction_header, null);
        // Header views are looked up on headerView, not view, because the header is a separate
        // layout until it joins the list.
        iv_sub_team_introduction_image = (ImageView) headerView.findViewById(R.id.iv_sub_team_introduction_image);
        tv_sub_team_introduction_title = (TextView) headerView.findViewById(R.id.tv_sub_team_introduction_title);
        tv_sub_team_introduction_title2 = (TextView) headerView.findViewById(R.id.tv_sub_team_introduction_title2);
        ll_sub_team_teacher_introduction_text = (LinearLayout) headerView.findViewById(R.id.ll_sub_team_teacher_introduction_text);


        footerView = getActivity().getLayoutInflater().inflate(R.layout.activity_subscription_introduction_footer, null);
        // The footer notice likewise lives in its own layout and is filled in by the handler.
        tv_sub_team_introduction_pay_text = (TextView) footerView.findViewById(R.id.tv_sub_team_introduction_pay_text);
        lv_sub = (ListView) view.findViewById(R.id.lv_sub);
        // Both buttons get no listener here; handler sets them only after reference is assigned,
        // so taps before the first load do nothing.
        bt_sub_team_introduction_go_to_test_audio = (Button) view.findViewById(R.id.bt_sub_team_introduction_go_to_test_audio);
        bt_sub_team_introduction_go_to_buy = (Button) view.findViewById(R.id.bt_sub_team_introduction_go_to_buy);


        // Posted to the layout's queue, so the first load starts after onCreateView has returned
        // rather than during inflation.
        swl_sub.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;


    }



    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so the default branch is never reached by
        // them.
        switch (v.getId()) {
            case R.id.bt_sub_team_introduction_go_to_test_audio:
                Intent toSubAudioDetail = new Intent(getActivity(),SubAudioDetailActivity.class);
                // reference is not null here because this listener is attached only after handler
                // has assigned it.
                toSubAudioDetail.putExtra("title_str",reference.getTeamName());
                toSubAudioDetail.putExtra("articleId",reference.getArticleId());
                toSubAudioDetail.putExtra("isTestListener",true);
                startActivity(toSubAudioDetail);

                break;
            case R.id.bt_sub_team_introduction_go_to_buy:
                Intent toSubscriptionPayActivity = new Intent(getActivity(),SubscriptionPayActivity.class);
                Bundle bundle = new Bundle();
                // The pay screen takes a list, so the single offer is wrapped in a one-element
                // ArrayList before being put into the bundle as Serializable.
                ArrayList<Reference> buy_list = new ArrayList<Reference>();
                buy_list.add(reference);
                bundle.putSerializable("buy_list",buy_list);
                toSubscriptionPayActivity.putExtras(bundle);
                startActivity(toSubscriptionPayActivity);
                break;
            default:
                break;
        }
    }


    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment; messages
     * sent from getSend's thread run there, which is what allows the view updates below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment is detached; getActivity() is then null and no
            // view is touched.
            if (getActivity() == null)
                return;
            // The spinner stops for every reply, whatever its code.
            swl_sub.setRefreshing(false);
            // arg1 carries the reply's message code, or 1234132 from getSend's failure paths; only
            // 2154 fills the screen, and any other value falls to the toast.
            switch (msg.arg1) {
                case 2154:
                    Gson gson = new Gson();
                    String jsonStr = null;
                    ResponseBean bean = (ResponseBean) msg.obj;
                    // Round-trips the first result entry through JSON so whatever type Gson gave
                    // result's elements becomes a Reference; entries after the first are ignored.
                    jsonStr = gson.toJson(bean.result.get(0));
                    reference = gson.fromJson(jsonStr, Reference.class);


                    // A null adapter marks the first successful load into the current view. Header
                    // and footer are added once, before setAdapter, and later refreshes only swap
                    // the book list so the ListView never gets duplicate headers or footers.
                    if(subscriptionBookAdapater == null) {
                        lv_sub.addHeaderView(headerView);
                        lv_sub.addFooterView(footerView);
                        subscriptionBookAdapater = new SubscriptionBookAdapater(getActivity(),reference.getBookList());
                        lv_sub.setAdapter(subscriptionBookAdapater);
                    }else {
                        // setItems must be followed by notifyDataSetChanged, or the ListView keeps
                        // drawing the old rows.
                        subscriptionBookAdapater.setItems(reference.getBookList());
                        subscriptionBookAdapater.notifyDataSetChanged();

                    }



                    // Rebuilt on every successful load from the fixed list, not from the reply;
                    // addTeacherIntor clears the layout first so profiles are not repeated.
                    addTeacherIntor(ll_sub_team_teacher_introduction_text,initTeacherData());

                    bt_sub_team_introduction_go_to_test_audio.setOnClickListener(SubscriptionIntroductionFragment.this);
                    // Shows the yearly price: a price1 of 98 reads 订阅￥98/年.
                    bt_sub_team_introduction_go_to_buy.setText("订阅￥" + reference.getPrice1() + "/年");
                    bt_sub_team_introduction_go_to_buy.setOnClickListener(SubscriptionIntroductionFragment.this);


                    // RESULT caches the decoded and transformed image on disk, so a refresh with
                    // the same image2 can skip the download.
                    Glide.with(getActivity()).load(reference.getImage2()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_team_introduction_image);
                    tv_sub_team_introduction_title.setText(reference.getReferenceName1());
                    tv_sub_team_introduction_title2.setText(reference.getReferenceName2());
                    tv_sub_team_introduction_pay_text.setText(reference.getNotice());

                    break;
                default:
                    // A null body, an exception and any server code other than 2154 all end here.
                    Tool.ShowToast(getActivity(), R.string.netErro);
                    break;
            }
        }
    };



    /**
     * Starts a fresh thread on every call, so a swipe during a pending load can send a second
     * request; a reply, a null body and an exception inside the try each send one message to
     * handler.
     */
    public void getSend() {

        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String jsonstr;
                JsonObject jsonObject = new JsonObject();
                // Opened from a row of the unsubscribed list, it asks for that offer; as a tab, with an empty articleId.
                Reference handed = (Reference) getActivity().getIntent().getSerializableExtra("reference");
                // The body has one field, for example {"articleId":""} when no reference extra was
                // passed.
                jsonObject.addProperty("articleId", handed == null ? "" : handed.getArticleId());

                jsonstr = jsonObject.toString();

                String datastr = null;

                System.out.println("发送："+jsonObject.toString());

                try {
                    // Blocking POST, which is why the request runs off the main thread.
                    datastr = Tool.getPostRequest(jsonstr, "http://www.app.example/booklist");
                    if (datastr != null) {

                        System.out.println("返回："+datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The server's message code becomes arg1, the value handler switches on;
                        // the whole bean rides along in obj.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {

                        Message msg = new Message();
                        // Same code for a null body as for an exception, so both show the network
                        // toast.
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);
                }

            }
        }.start();

    }

    // 刷新后开启网络请求
    @Override
    public void onRefresh() {
        // Set explicitly because onCreateView calls this directly rather than through a swipe,
        // which would have shown the spinner itself.
        swl_sub.setRefreshing(true);
        getSend();
    }

    /**
     * Adds two TextViews per profile, name then detail, each with 13dp of bottom padding converted
     * to pixels; details also get 6dp of extra line spacing. An empty list leaves the layout
     * empty.
     */
    private void addTeacherIntor(LinearLayout layout,ArrayList<SubTeacherDetailBaen> list){
        // Cleared first because each successful load calls this again with a new list.
        layout.removeAllViews();
        for (SubTeacherDetailBaen baen : list) {
            TextView textView1 = new TextView(getActivity());
            textView1.setText(baen.teacherName);
            textView1.setTextAppearance(getActivity(),R.style.textsize_color_16sp);
            textView1.setPadding(0,0,0, Tool.dip2px(getActivity(),13));
            layout.addView(textView1);
            TextView textView2 = new TextView(getActivity());
            textView2.setText(baen.teacherDeatil);
            textView2.setTextAppearance(getActivity(),R.style.textsize_color_14sp);
            textView2.setPadding(0,0,0,Tool.dip2px(getActivity(),13));
            textView2.setLineSpacing(Tool.dip2px(getActivity(),6),1);
            layout.addView(textView2);

        }

    }


    /**
     * Builds the six fixed profiles in display order; a new list and new beans are made on each
     * call, so nothing is shared between loads.
     */
    private ArrayList<SubTeacherDetailBaen> initTeacherData(){
        ArrayList<SubTeacherDetailBaen> arrayList = new ArrayList<SubTeacherDetailBaen>();
        SubTeacherDetailBaen baen1 = new SubTeacherDetailBaen();
        baen1.teacherName = "王晓明 ";
        baen1.teacherDeatil = "北京大学法学学士 \n"
                + "高级职业经理人 \n"
                + "家庭教育高级导师 \n"
                + " 2000-2004北京大学法律学专业 \n"
                + " 2005-2006 高级笔迹测评师,并研究笔迹在亲子关系中的运用\n "
                + "2007-2016 赢在终点教育理念倡导者、心灵健康教育倡导者\n"
                + "主要研究方向为婚姻亲子关系改善、亲子沟通工具 、笔迹亲子关系";
        SubTeacherDetailBaen baen2 = new SubTeacherDetailBaen();
        baen2.teacherName = "李华 ";
        baen2.teacherDeatil = "国家二级心理咨询师暨音乐治疗心理咨询师 \n"
                + "青少年素质训练营导师 \n"
                + " PTT职业培训师  \n "
                + "ICF国际注册企业教练  \n"
                + "国内杰出团队建设与管理专家\n"
                + "国家二级心理咨询师\n"
                + " NLP国际认证执行师 \n"
                +"美国FOCCUS婚恋促进师 \n"
                + "青少年领袖训练营导师\n"
                + "中国大学生起航计划首席导师 \n"
                + "主要研究方向为行为心理学 ";


        SubTeacherDetailBaen baen3 = new SubTeacherDetailBaen();
        baen3.teacherName = "陈静";
        baen3.teacherDeatil = "国家一级培训师\n"
                +"国学教育导师\n"
                +"教练技术（生命动力）导师\n"
                +"中国家庭教育导师\n"
                +"中国儿童德行教育导师\n"
                +"青少年阳光教育导师\n"
                +"中国传统文化、中国家庭教育、中国儿童素质教育的推动者、实施者\n"
                +"参与编辑了中山大学出版的国学诵读书籍《大学》、《论语》、《中庸》、《孝经》等经典著作";


        SubTeacherDetailBaen baen4 = new SubTeacherDetailBaen();
        baen4.teacherName = "孙雅";
        baen4.teacherDeatil = "国家二级心理咨询师\n"
                +"个体心理咨询累计300小时以上\n"
                +"硕士2014-2016 中国科学院心理研究所 管理者心理资本开发与培养专业\n"
                +"学士2005-2009 电子科技大学 计算机科学与技术（软件技术）专业\n"
                +"主要研究方向为亲子领域、个人成长领域";


        SubTeacherDetailBaen baen5 = new SubTeacherDetailBaen();
        baen5.teacherName = "周强";
        baen5.teacherDeatil = "国家二级心理咨询师\n"
                +"深圳市海外引进高层次人才\n"
                +"个体心理咨询累计1000小时以上\n"
                +"团体心理咨询累计350小时以上\n"
                +"教授《大学生心理健康教育》《人际沟通》《情绪压力管理》《心理咨询与生活》\n"
                +"博士2009-2012 香港中文大学教育学院教育心理系 全日制\n"
                +"硕士2006-2009北京师范大学心理学院发展心理研究所 全日制\n"
                +"学士2002-2006东北林业大学 生命科学与技术人才培养基地 全日制\n"
                +"主要研究方向为教育心理学和发展心理学";


        SubTeacherDetailBaen baen6 = new SubTeacherDetailBaen();
        baen6.teacherName = "吴敏";
        baen6.teacherDeatil = "国家二级心理咨询师\n"
                +"中国科学院心理研究所研究生\n"
                +"早期教育指导师\n"
                +"精通各流派心理咨询技术（包括精神分析疗法、认知疗法、行为疗法、人本主义疗法、格式塔疗法、森田疗法、叙事疗法等）\n"
                +"主要研究方向为个人成长类、家庭亲子类、情绪调节类\n"
                +"以人本主义疗法、认知行为疗法、精神分析疗法为主，实践个案中整合利用各咨询技术，讲究实效";
        // Adding order is display order in addTeacherIntor.
        arrayList.add(baen1);
        arrayList.add(baen2);
        arrayList.add(baen3);
        arrayList.add(baen4);
        arrayList.add(baen5);
        arrayList.add(baen6);

        return  arrayList;
    }
}

/*
 * Binds a list of ArticleComment objects to list rows that show an avatar, name, time, content and
 * a vote control with a like count. Tapping the vote control stores the row position and view in
 * shared fields and opens a ClickYesOrNoDialog preset with that comment's pointType. The dialog
 * answers through onClickItemFinishDialog, which updates the icons, likeNum and pointType in the
 * model, then getSend posts the new pointType on a background thread. The callback depends on
 * onClick having run first, because index and v are only set there.
 */
package com.lorsazo.feedresource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ArticleComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.follow.FollowAdapter;
import com.lorsazo.home.ClickYesOrNoDialog;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Acts as the click listener for every row's vote control and as the dialog's result listener, so
 * one instance serves all rows.
 */
public class FeedResCommentAdapter extends BaseAdapter implements View.OnClickListener,ClickYesOrNoDialog.myOnClickItemListener {

    private DisplayImageOptions options;
    private Context context;
    private FollowAdapter.onFoolwOnClickDjY_NListener onClickDjY_NListener;
    private  boolean isUserHeaderAddListener =true;
    /**
     * The constructor keeps the caller's list by reference, so the vote callback's likeNum and
     * pointType edits change the caller's own ArticleComment objects.
     */
    private ArrayList<ArticleComment> itmes;
    private Intent intent;

    public boolean isUserHeaderAddListener() {
        return isUserHeaderAddListener;
    }

    public void setUserHeaderAddListener(boolean userHeaderAddListener) {
        isUserHeaderAddListener = userHeaderAddListener;
    }

    private ClickYesOrNoDialog clickYesOrNoDialog;
    public FeedResCommentAdapter(Context c,ArrayList<ArticleComment> itmes){
        this.context = c;
        // One options object from Tool.initoptions is reused for every avatar load.
        options = Tool.initoptions();
        this.itmes = itmes;
        intent = new Intent();


    }
    @Override
    public int getCount() {
        // Row count follows the list size, so a null list makes this throw.
        return itmes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the most recently tapped row, written by onClick and read later by the dialog
     * callback and by the getSend thread.
     */
    int index = 0;
    /**
     * Most recently tapped vote view; its tag_second holds the ViewHolder that the callback
     * repaints.
     */
    View v;
    ViewHolder myholder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and looking up views happens only for new rows; recycled rows reuse the holder
        // stored in the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_comment_listview_item, null);

            holder.follow_listview_video_user_photo  = (CircleImageView) convertView.findViewById(R.id.follow_listview_video_user_photo);
            holder.follow_listview_video_user_name= (TextView) convertView.findViewById(R.id.follow_listview_video_user_name);
            holder.follow_listview_video_create_video_date= (TextView) convertView.findViewById(R.id.follow_listview_video_create_video_date);

            //顶
            holder.follow_listview_video_dj = (RelativeLayout) convertView.findViewById(R.id.follow_listview_video_dj);
            holder.follow_listview_video_dj_yes_agree = (ImageView) convertView.findViewById(R.id.follow_listview_video_dj_yes_agree);
            holder.follow_listview_video_dj_no_agree = (ImageView) convertView.findViewById(R.id.follow_listview_video_dj_no_agree);
            holder.follow_listview_video_dj_num = (TextView) convertView.findViewById(R.id.follow_listview_video_dj_num);
            //内容
            holder.follow_listview_video_comment_content = (TextView) convertView.findViewById(R.id.follow_listview_video_comment_content);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //加载用户头像
        ImageLoader.getInstance().displayImage(itmes.get(position).getUserImageUrl(), holder.follow_listview_video_user_photo,
                options);

        //用户名
        holder.follow_listview_video_user_name.setText(itmes.get(position).getName());
        //发布时间
        holder.follow_listview_video_create_video_date.setText(itmes.get(position).getFormatCreateTime());

        //顶 踩
        holder.follow_listview_video_dj.setTag(R.id.tag_first, position);
        // Both tags are rewritten on every bind because a recycled row can now show a different
        // position.
        holder.follow_listview_video_dj.setTag(R.id.tag_second, holder);
        holder.follow_listview_video_dj.setOnClickListener(this);
        // pointType 1 selects the yes icon and 0 the no icon; any other value, such as 2, leaves
        // both unselected.
        holder.follow_listview_video_dj_yes_agree.setSelected(itmes.get(position).getPointType() == 1);
        holder.follow_listview_video_dj_no_agree.setSelected(itmes.get(position).getPointType() == 0);
        // Appending an empty string picks setText(CharSequence); passing the int alone would call
        // setText(int), which treats it as a resource id.
        holder.follow_listview_video_dj_num.setText(itmes.get(position).getLikeNum() + "");

        //内容
        holder.follow_listview_video_comment_content.setText(itmes.get(position).getContent());


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Position comes back from the tag set in getView, turned into text and parsed to an int.
        index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
        switch (v.getId()) {

            case R.id.follow_listview_video_dj:

                // The dialog is created once and reused for later taps, with this adapter as its
                // listener.
                if (clickYesOrNoDialog == null) {
                    clickYesOrNoDialog = new ClickYesOrNoDialog();
                    clickYesOrNoDialog.setMyOnClickItemListener(this);
                }
                // The dialog receives the tapped comment's current vote so it can show the current
                // state.
                clickYesOrNoDialog.setPointType(itmes.get(index).getPointType());
                // The context must be an Activity, or this cast throws ClassCastException.
                clickYesOrNoDialog.show(((Activity) context).getFragmentManager(), "clickYesOrNoDialog");
                this.v = v;


                break;
        }
    }

    public class ViewHolder {

        public CircleImageView follow_listview_video_user_photo;
        public TextView follow_listview_video_user_name;
        public TextView follow_listview_video_create_video_date;

        public TextView follow_listview_video_comment_content; //内容

        public RelativeLayout follow_listview_video_dj;
        public ImageView follow_listview_video_dj_yes_agree;
        public ImageView follow_listview_video_dj_no_agree;
        public TextView follow_listview_video_dj_num;
    }

    public FollowAdapter.onFoolwOnClickDjY_NListener getOnClickDjY_NListener() {
        return onClickDjY_NListener;
    }

    public void setOnClickDjY_NListener(FollowAdapter.onFoolwOnClickDjY_NListener onClickDjY_NListener) {
        this.onClickDjY_NListener = onClickDjY_NListener;
    }



    @Override
    public void onClickItemFinishDialog(int bt_index, boolean yes_or_no) {

        myholder = (ViewHolder) v.getTag(R.id.tag_second);
        // Both icons are cleared first, so at most one stays selected afterwards.
        myholder.follow_listview_video_dj_yes_agree.setSelected(false);
        myholder.follow_listview_video_dj_no_agree.setSelected(false);
        if (bt_index == 1) {
            myholder.follow_listview_video_dj_yes_agree.setSelected(yes_or_no);

            // Example: pointType 1, likeNum 5, yes cleared gives likeNum 4 and pointType 2; from
            // pointType 2, yes set gives 5 and pointType 1. From pointType 0, setting yes leaves
            // likeNum unchanged because 0 is not 2.
            if (yes_or_no == false && itmes.get(index).getPointType() != 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() - 1);
            }
            if (yes_or_no == true && itmes.get(index).getPointType() == 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() + 1);
            }
            if (yes_or_no == true) {
                itmes.get(index).setPointType(1);
            } else {
                itmes.get(index).setPointType(2);
            }

        } else if (bt_index == 0) {
            myholder.follow_listview_video_dj_no_agree.setSelected(yes_or_no);
            if (yes_or_no == false && itmes.get(index).getPointType() != 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() - 1);
            }
            if (yes_or_no == true && itmes.get(index).getPointType() == 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() + 1);
            }

            if (yes_or_no == true) {
                itmes.get(index).setPointType(0);
            } else {
                itmes.get(index).setPointType(2);
            }

        }
        // Repaints only the count in the tapped row's holder; the other rows keep their current
        // text.
        myholder.follow_listview_video_dj_num.setText(itmes.get(index).getLikeNum() + "");

        // The model is updated before sending, so getSend reads the new pointType.
        getSend();  //这是给服务器发送数据了
    }
    public ArrayList<ArticleComment> getItmes() {
        return itmes;
    }
    /**
     * Only the reference is replaced; the list view is not refreshed here.
     */
    public void setItmes(ArrayList<ArticleComment> itmes) {
        this.itmes = itmes;
    }

    /**
     * Sends only when Tool.IsClinInternet returns true; otherwise the local change stays unsent.
     */
    public void getSend(){
        if(Tool.IsClinInternet(context)){
            // The thread reads itmes.get(index) when it runs, not when getSend is called, so it
            // uses whatever index holds at that moment.
            new Thread() {
                public void run() {
                    Gson gson = new Gson();
                    JsonObject jsonObject = new JsonObject();
                    // The request body carries the new pointType, the comment id and the current
                    // user id from Tool.getUserInfo.
                    jsonObject.addProperty("pointType", itmes.get(index).getPointType());
                    jsonObject.addProperty("commentId",itmes.get(index).getCommentId());
                    jsonObject.addProperty("userId",Tool.getUserInfo(context).userId);

                    String jsonstr = jsonObject.toString();
                    System.out.println("发送：" + jsonObject.toString());
                    try {
                        // A null result is handled apart from the parsed response below.
                        String datastr = Tool.getPostRequest(jsonstr,
                                "http://www.learning-app.example/NewHome/PointComment");

                        if (datastr != null) {
                            System.out.println("返回：" + datastr);
                            // The JSON reply is parsed into ResponseBean, and its message value is
                            // copied into msg.arg1 and logged.
                            ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                            Message msg = new Message();
                            msg.arg1 = base.message;
                            msg.obj = base;
                            System.out.println(base.message);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = 1234132;

                        }
                    } catch (Exception e) {
                        // Any exception is handled the same way as a null reply, by setting the
                        // same arg1 value.
                        Message msg = new Message();
                        msg.arg1 = 1234132;

                    }
                }
            }.start();
        }

    }

}

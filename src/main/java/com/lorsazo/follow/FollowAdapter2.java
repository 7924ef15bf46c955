/*
 * Adapts a list of UserDynamic entries to a RecyclerView, with an optional profile header row
 * built from the hosting FollowUserActivity2's getH5userinfo(). When the header is on, adapter
 * position p shows list index p-1, and trend rows gain follow and delete buttons. Each clickable
 * view stores its list index under R.id.tag_first, and every click goes to the single onClick.
 * Voice clips play through MyApplication.player. The fields iv, animationDrawable, index and isA
 * track which row's audio icon is animating, so rebinds, inserts and removals keep the animation
 * on the same entry. The player reports the end of playback to uIhandler with arg1 == -2.
 */
package com.lorsazo.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserDynamic;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for every button in both holder types, so onClick tells
 * views apart by id and finds the item by the tag_first index.
 */
public class FollowAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * View-type code for the profile header; getItemViewType returns it and onCreateViewHolder
     * compares against IsTrends to choose a layout.
     */
    private int IsUserHeader = 1001;
    private int IsTrends = 1002;
    private List<UserDynamic> items;
    /**
     * When true, position 0 is the header, getItemCount is items.size() + 1, and every list index
     * is shifted by one to get its adapter position.
     */
    private boolean isHaveHeadre = false;
    private Context mContext;
    /**
     * Audio icon that last started playback; it is reset to the static sound image when another
     * row starts or when playback ends.
     */
    private ImageView iv;
    /**
     * Animation of the active audio row; null means no row is active, and addItem, delItem,
     * onClick and refreshData all test for null before using index.
     */
    private AnimationDrawable animationDrawable;
    /**
     * List index, not adapter position, of the active audio row; delItem sets it to -1 when that
     * row is removed so no row matches it.
     */
    private int index;
    /**
     * Whether the active row's animation should be running; refreshData reads it to restart or
     * stop the animation after a rebind.
     */
    private boolean isA = false;
    /**
     * Created on the first click and reused, with setClass and putExtra applied again on each
     * navigation.
     */
    private Intent intent;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * handleMessage runs there.
     */
    private Handler uIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // Playback ended: restore the static icon, stop the animation and clear it, so
                // later binds show the plain icon and the next tap takes the new-row branch of
                // onClick.
                case -2: // playback ended
                    iv.clearAnimation();
                    iv.setImageResource(R.drawable.sound);
                    animationDrawable.stop();
                    animationDrawable = null;
                    isA = false;
                    MyApplication.player.stopMusic();
                    break;
                default:
                    break;
            }
        }
    };

    public FollowAdapter2(Context context, List<UserDynamic> list) {
        mContext = context;
        // A null list is replaced with an empty one, so getItemCount and the list operations start
        // with a list; setItems stores its argument as is.
        if (list == null)
            items = new ArrayList<UserDynamic>();
        else
            items = list;
    }

    public List<UserDynamic> getItems() {
        return items;
    }

    /**
     * Does not notify the RecyclerView, so the new list is only shown after a notify call.
     */
    public void setItems(List<UserDynamic> items) {
        this.items = items;
    }

    public boolean getIsHaveHeadre() {
        return isHaveHeadre;
    }

    /**
     * Changes the item count and the position-to-index mapping without notifying, so it should be
     * set before the list is shown or followed by a full refresh.
     */
    public void setIsHaveHeadre(boolean isHaveHeadre) {
        this.isHaveHeadre = isHaveHeadre;
    }

    @Override
    public int getItemCount() {
        // For example, 5 entries with a header give 6 rows; without a header they give 5.
        return isHaveHeadre ? items.size() + 1 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Trend holders get a list index: with a header, adapter position 3 binds items.get(2).
        if (holder instanceof TrendsViewHolder) {
            ((TrendsViewHolder) holder).refreshData(isHaveHeadre ? position - 1
                    : position);
        }
        // The header holder ignores the position it receives and binds entirely from the
        // activity's user info.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).refreshData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 maps to IsUserHeader and every other position to IsTrends;
        // without a header, all positions map to IsTrends.
        return isHaveHeadre ? position == 0 ? IsUserHeader : IsTrends
                : IsTrends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Any view type other than IsTrends inflates the header layout.
        return IsTrends == viewType ? new TrendsViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.follow_item2,
                        parent, false)) : new HeaderViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(
                        R.layout.follow_listview_header, parent, false));

    }

    @Override
    public void onClick(View v) {
        if (intent == null)
            intent = new Intent();
        // Header buttons carry no tag_first and fall back to 0; tagged views give the list index
        // set in refreshData.
        int index = v.getTag(R.id.tag_first) != null ? Integer.parseInt(v
                .getTag(R.id.tag_first).toString()) : 0;
        switch (v.getId()) {
            case R.id.bt_user_addfollow://添加关注
                // Follow applies only when the shown user is not already followed (IsCon != 1).
                // The flag lives on the activity's user info, not on any item, so every row plus
                // the header is rebound to update both the header's cancel button and each row's
                // follow button.
                if (((FollowUserActivity2) mContext).getH5userinfo().getIsCon() != 1) {
                    ((FollowUserActivity2) mContext).getH5userinfo().setIsCon(1);
                    v.setSelected(true);
                    notifyItemRangeChanged(0, items.size() + 1);
                    System.out.println("sdafasdfasd");
                }
                break;
            case R.id.bt_item_cancel_follow://取消关注
                ((FollowUserActivity2) mContext).getH5userinfo().setIsCon(0);
                notifyItemRangeChanged(0, items.size() + 1);
                break;
            case R.id.ll_item_view://跳转动态详情
            case R.id.bt_item_trend_comment://跳转动态详情
                // Both the row body and the comment button open the detail screen for the tapped
                // entry's dynamicId.
                intent.setClass(mContext, TrendsDetailActivity.class);
                intent.putExtra("dynamicId", items.get(index).getDynamicId());
                mContext.startActivity(intent);
                break;
            case R.id.bt_item_trend_share://分享转发
                Tool.showShare(mContext, items.get(index).getShareUrl(),
                        items.get(index).getDynamic());//调用分享页面
                break;
            case R.id.iv_item_trend_audio://语音
                // If the same row is tapped again while its animation exists, the player gets true
                // and the animation toggles. Otherwise the previous icon is reset, the tapped icon
                // starts animating and plays with false, and iv and index move to this row.
                // Example: a first tap on row 2 takes the else branch; a second tap on row 2
                // toggles.
                ImageView myv = (ImageView) v;
                // The handler is registered on every tap so the end-of-playback message reaches
                // this adapter.
                MyApplication.player.setUIhandler(uIhandler);
                if (this.index == index && animationDrawable != null) {
                    MyApplication.player.playMusicUrl(index, true, items
                            .get(index).getVoicePath());
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        isA = false;
                    } else {
                        animationDrawable.start();
                        isA = true;
                    }
                } else {
                    if (iv != null) {
                        iv.clearAnimation();
                        iv.setImageResource(R.drawable.sound);
                    }
                    myv.setImageResource(R.anim.audio_playing_anim2); // 播放动画
                    // The cast relies on the animation resource giving an AnimationDrawable to the
                    // ImageView.
                    animationDrawable = (AnimationDrawable) myv.getDrawable();
                    animationDrawable.start();
                    isA = true;
                    MyApplication.player.playMusicUrl(index, false, items
                            .get(index).getVoicePath());
                    iv = myv;
                    this.index = index;
                }
                break;
            case R.id.bt_item_trend_like://点赞
                // The button's selected state mirrors isPraise (set in refreshData), so a selected
                // button means unlike. For example, selected with 5 likes gives isPraise 0 and 4
                // likes, while unselected with 5 gives 1 and 6.
                items.get(index).setIsPraise(v.isSelected() ? 0 : 1);
                items.get(index).setPraiseNum(
                        v.isSelected() ? items.get(index).getPraiseNum() - 1
                                : items.get(index).getPraiseNum() + 1);
                // Converts list index to adapter position: index 2 with a header refreshes
                // position 3.
                notifyItemChanged(isHaveHeadre ? index + 1 : index);
                break;
            case R.id.bt_item_trend_del://删除动态
                delItem(index);
                break;
            case R.id.iv_item_user_photo://头像
                intent.setClass(mContext, FollowUserActivity2.class);
                intent.putExtra("otherId", items.get(index).getUserId());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Page 0 prepends newer entries and scrolls to the top, and page 1 appends older ones; a null
     * or empty list changes nothing.
     */
    public void addItem(List<UserDynamic> dynamicList, int page,
                        RecyclerView recycleview) {
        if (dynamicList != null && dynamicList.size() > 0) {
            if (page == 0) {
                items.addAll(0, dynamicList);
                if (animationDrawable != null)
                    this.index += dynamicList.size();
                notifyItemRangeInserted(isHaveHeadre ? 1 : 0,
                        dynamicList.size());
                recycleview.scrollToPosition(0);
            } else if (page == 1) {
                items.addAll(dynamicList);
                // Start position of the appended block: with a header, 10 items after appending 4
                // gives 10 + 1 - 4 = 7; without a header it gives 6.
                notifyItemRangeInserted(
                        isHaveHeadre ? items.size() + 1 - dynamicList.size()
                                : items.size() - dynamicList.size(),
                        dynamicList.size());
            }
            // Rebinds every row, because inserts shift list indices and each view's tag_first must
            // match its new index.
            notifyItemRangeChanged(0,
                    isHaveHeadre ? items.size() + 1 : items.size());
        }

    }

    /**
     * Takes a list index, not an adapter position.
     */
    public void delItem(int index) {
        items.remove(index);
        if (animationDrawable != null) {
            // Keeps the active audio index on the same entry: removing a row below it shifts it
            // down by one, and removing the playing row itself sets -1 so no row matches it.
            if (index < this.index)
                this.index--;
            else if (index == this.index)
                this.index = -1;
        }
        notifyItemRemoved(isHaveHeadre ? index + 1 : index);
        // After the removal, every row is rebound so the remaining views' tag_first indices match
        // their new positions.
        notifyItemRangeChanged(0, isHaveHeadre ? items.size() + 1 : items.size());
    }

    public void getSend() {
        // The request runs on a new thread so the network call stays off the thread that calls
        // getSend.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // The request body is the serialized empty JsonObject, which is "{}".
                JsonObject jsonObject = new JsonObject();
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr,
                            "http://www.api-host.example/NewHome/addDynamicComment");
                    // A non-null response is parsed into a ResponseBean; any exception from the
                    // request or the parsing is caught inside the thread.
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson
                                .fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;
                        System.out.println(base.message);
                    } else {
                        new Message().arg1 = 1234132;
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                }
            }
        }.start();
    }

    /**
     * Holds the views of one trend row from follow_item2, looked up once in the constructor and
     * rebound by refreshData.
     */
    private class TrendsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item_view;
        public ImageView iv_item_user_photo, iv_item_trend_bg,
                iv_item_trend_audio, iv_item_trends_upimg;

        public TextView tv_item_user_name, tv_item_trend_date,
                tv_item_trend_title, tv_item_trend_like_num;

        public Button bt_user_addfollow, bt_item_trend_share,
                bt_item_trend_del, bt_item_trend_like, bt_item_trend_forward,
                bt_item_trend_comment;

        public TrendsViewHolder(View v) {
            super(v);
            ll_item_view = (LinearLayout) v.findViewById(R.id.ll_item_view);
            iv_item_user_photo = (ImageView) v
                    .findViewById(R.id.iv_item_user_photo);
            tv_item_user_name = (TextView) v
                    .findViewById(R.id.tv_item_user_name);
            tv_item_trend_date = (TextView) v
                    .findViewById(R.id.tv_item_trend_date);
            bt_user_addfollow = (Button) v.findViewById(R.id.bt_user_addfollow);
            bt_item_trend_share = (Button) v
                    .findViewById(R.id.bt_item_trend_share);
            iv_item_trend_bg = (ImageView) v.findViewById(R.id.iv_item_trend_bg);
            tv_item_trend_title = (TextView) v
                    .findViewById(R.id.tv_item_trend_title);
            iv_item_trend_audio = (ImageView) v
                    .findViewById(R.id.iv_item_trend_audio);
            bt_item_trend_del = (Button) v.findViewById(R.id.bt_item_trend_del);
            bt_item_trend_like = (Button) v
                    .findViewById(R.id.bt_item_trend_like);
            bt_item_trend_forward = (Button) v
                    .findViewById(R.id.bt_item_trend_forward);
            bt_item_trend_comment = (Button) v
                    .findViewById(R.id.bt_item_trend_comment);
            iv_item_trends_upimg = (ImageView) v
                    .findViewById(R.id.iv_item_trends_upimg);
            tv_item_trend_like_num = (TextView) v
                    .findViewById(R.id.tv_item_trend_like_num);
        }

        /**
         * Receives a list index with the header offset already removed, and writes that index into
         * each clickable view's tag so onClick can find the entry.
         */
        public void refreshData(final int index) {
            ll_item_view.setTag(R.id.tag_first, index);
            ll_item_view.setOnClickListener(FollowAdapter2.this);
            // The placeholder is set before Glide loads, so a recycled view does not keep showing
            // the previous entry's image while the new one loads.
            iv_item_user_photo.setImageResource(R.drawable.defule_img);
            Glide.with(mContext)
                    .load(items.get(index).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_item_user_photo);
            iv_item_user_photo.setTag(R.id.tag_first, index);
            tv_item_user_name.setText(items.get(index).getName());
            tv_item_trend_date.setText(items.get(index).getCreateTime());
            iv_item_trend_bg.setImageResource(R.drawable.defule_img);
            Glide.with(mContext).load(items.get(index).getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_item_trend_bg);
            tv_item_trend_title.setText("# " + items.get(index).getDynamic() + " #");
            // The separate like-count text is hidden, and the count is shown on the like button
            // instead.
            iv_item_trends_upimg.setVisibility(View.GONE);
            tv_item_trend_like_num.setVisibility(View.GONE);
            tv_item_trend_like_num.setText(items.get(index).getPraiseNum() + "个赞");
            // In header mode, the row's user is compared with the logged-in user: the follow
            // button is hidden for the user's own entries, and the delete button is shown only for
            // them. Follow state is read from the activity's user info, not from the entry.
            if (isHaveHeadre) {
                bt_user_addfollow.setVisibility(items.get(index).getUserId().equals(Tool.getUserInfo(mContext).userId) ? View.GONE : View.VISIBLE);
                bt_user_addfollow.setOnClickListener(FollowAdapter2.this);
                bt_user_addfollow
                        .setText(((FollowUserActivity2) mContext)
                                .getH5userinfo().getIsCon() == 1 ? "√ 已关注"
                                : "+ 关注");
                // Grey text when following, white otherwise; selected state follows the same flag.
                bt_user_addfollow.setTextColor(((FollowUserActivity2) mContext)
                        .getH5userinfo().getIsCon() == 1 ? 0xff999999 : 0xffffffff);
                bt_user_addfollow.setSelected(((FollowUserActivity2) mContext)
                        .getH5userinfo().getIsCon() == 1);
                bt_item_trend_del.setVisibility(items.get(index).getUserId().equals(Tool.getUserInfo(mContext).userId) ? View.VISIBLE : View.GONE);
                bt_item_trend_del.setOnClickListener(FollowAdapter2.this);
                bt_item_trend_del.setTag(R.id.tag_first, index);
                bt_item_trend_del.setOnClickListener(FollowAdapter2.this);
            } else {
                bt_user_addfollow.setVisibility(View.GONE);
                bt_item_trend_del.setVisibility(View.GONE);
                // Avatar taps open a user page only when there is no header, while its tag is set
                // in both modes.
                iv_item_user_photo.setOnClickListener(FollowAdapter2.this);
            }
            bt_item_trend_share.setTag(R.id.tag_first, index);
            bt_item_trend_share.setOnClickListener(FollowAdapter2.this);
            iv_item_trend_audio.setTag(R.id.tag_first, index);
            iv_item_trend_audio.setOnClickListener(FollowAdapter2.this);
            // The row whose index matches the active audio index reuses the shared
            // AnimationDrawable; the work is posted to the view's queue so it runs after this bind
            // returns, then starts or stops according to isA.
            if (index == FollowAdapter2.this.index
                    && animationDrawable != null) {
                System.out.println(index);
                iv_item_trend_audio.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_item_trend_audio.setImageDrawable(animationDrawable);
                        if (isA)
                            animationDrawable.start();
                        else
                            animationDrawable.stop();
                    }
                });
            } else {
                // Every other row gets the static icon, since a recycled holder may still show the
                // animation from an earlier row.
                iv_item_trend_audio.clearAnimation();
                iv_item_trend_audio.setImageResource(R.drawable.sound);
            }

            bt_item_trend_like.setTag(R.id.tag_first, index);
            // A count above zero shows the number, for example 3 shows "3"; zero shows the like
            // label. The comment button below does the same with the comment list size.
            bt_item_trend_like.setText(items.get(index).getPraiseNum() > 0 ? items
                    .get(index).getPraiseNum() + "" : "点赞");
            bt_item_trend_like.setSelected(items.get(index).getIsPraise() == 1);
            bt_item_trend_like.setOnClickListener(FollowAdapter2.this);
            bt_item_trend_forward.setTag(R.id.tag_first, index);
            bt_item_trend_forward.setOnClickListener(FollowAdapter2.this);

            bt_item_trend_comment.setTag(R.id.tag_first, index);
            bt_item_trend_comment
                    .setText(items.get(index).getCommentList().size() > 0 ? items
                            .get(index).getCommentList().size() + ""
                            : "评论");
            bt_item_trend_comment.setOnClickListener(FollowAdapter2.this);
        }
    }

    /**
     * Header row that binds the followed user's profile from the activity's getH5userinfo() on
     * every bind.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_item_user_rank_role, iv_item_user_header,
                iv_item_user_rank, iv_item_user_role;// 等级、头像、等级、身份
        public TextView tv_item_user_name, tv_item_user_fans,
                tv_item_user_img_trends, tv_item_user_fri_cri;

        // 名字、粉丝、图文、好评
        public Button bt_item_cancel_follow;
        public LinearLayout ll_item_user_fans;
        public LinearLayout ll_item_user_img_trends;
        public LinearLayout ll_item_user_fri_cri;

        public HeaderViewHolder(View v) {
            super(v);
            bt_item_cancel_follow = (Button) v
                    .findViewById(R.id.bt_item_cancel_follow);
            iv_item_user_rank_role = (ImageView) v
                    .findViewById(R.id.iv_item_user_rank_role);
            iv_item_user_header = (ImageView) v
                    .findViewById(R.id.iv_item_user_header);
            tv_item_user_name = (TextView) v
                    .findViewById(R.id.tv_item_user_name);
            iv_item_user_rank = (ImageView) v
                    .findViewById(R.id.iv_item_user_rank);
            iv_item_user_role = (ImageView) v
                    .findViewById(R.id.iv_item_user_role);
            ll_item_user_fans = (LinearLayout) v
                    .findViewById(R.id.ll_item_user_fans);
            tv_item_user_fans = (TextView) v
                    .findViewById(R.id.tv_item_user_fans);
            ll_item_user_img_trends = (LinearLayout) v
                    .findViewById(R.id.ll_item_user_img_trends);
            tv_item_user_img_trends = (TextView) v
                    .findViewById(R.id.tv_item_user_img_trends);
            ll_item_user_fri_cri = (LinearLayout) v
                    .findViewById(R.id.ll_item_user_fri_cri);
            tv_item_user_fri_cri = (TextView) v
                    .findViewById(R.id.tv_item_user_fri_cri);
        }

        public void refreshData(int index) {
            bt_item_cancel_follow.setOnClickListener(FollowAdapter2.this);
            // The cancel-follow button is shown only while IsCon == 1; INVISIBLE keeps its space
            // in the layout, so the header layout does not shift when the state changes.
            bt_item_cancel_follow
                    .setVisibility(((FollowUserActivity2) mContext)
                            .getH5userinfo().getIsCon() == 1 ? View.VISIBLE
                            : View.INVISIBLE);
            iv_item_user_header.setImageResource(R.drawable.defule_img);
            Glide.with(mContext)
                    .load(((FollowUserActivity2) mContext).getH5userinfo()
                            .getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_item_user_header);
            tv_item_user_name.setText(((FollowUserActivity2) mContext)
                    .getH5userinfo().getName());
            // The user level and user type are drawn into the rank and role image views through
            // Tool.
            Tool.setUserLevel(((FollowUserActivity2) mContext).getH5userinfo()
                    .getUserLevel(), iv_item_user_rank_role, iv_item_user_rank);
            Tool.setUserType(((FollowUserActivity2) mContext).getH5userinfo()
                    .getUserType(), iv_item_user_role);

            // The counts are converted to text by concatenating with an empty string.
            tv_item_user_fans.setText(((FollowUserActivity2) mContext)
                    .getH5userinfo().getFans()
                    + "");
            tv_item_user_img_trends.setText(((FollowUserActivity2) mContext)
                    .getH5userinfo().getService()
                    + "");
        }
    }

}

/*
 * Feeds a ListView with one row per ArticleComment, showing avatar, text, a vote count with yes/no
 * icons, a video thumbnail with a play button, name, date, read count and up to eight reply
 * avatars. getView binds each row through a ViewHolder kept as the row's tag and stores the row
 * position (and, on the vote area, the holder) as view tags. A tap on the vote area opens a shared
 * ClickYesOrNoDialog, and the play button starts FollowUserVideoActivity with the comment id. When
 * the dialog reports back, onClickItemFinishDialog updates that row's icons, the model's vote
 * count and point type, and then tells the optional listener. The callback relies on the fields v
 * and index, which are set by the onClick that opened the dialog, so the two must run in that
 * order.
 */
package com.lorsazo.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.ArticleComment;
import com.lorsazo.bean.ArticleCommentReply;
import com.lorsazo.home.ClickYesOrNoDialog;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FollowAdapter extends BaseAdapter implements View.OnClickListener, ClickYesOrNoDialog.myOnClickItemListener {

    private Context context;

    private DisplayImageOptions options;

    /**
     * Backing list for every row; getCount reads its size directly, so it must be non-null before
     * the list asks for a count.
     */
    private ArrayList<ArticleComment> itmes;

    /**
     * One Intent is reused for every play tap; each tap overwrites its target class and its
     * "commentId" extra.
     */
    private Intent intent;
    private onFoolwOnClickDjY_NListener onClickDjY_NListener;

    /**
     * When true, getView makes this adapter the avatar's click listener. onClick then only records
     * the avatar's position in index, because its id matches no case.
     */
    private boolean isUserHeaderAddListener = true;
    /**
     * Created on the first vote-area tap and reused afterwards, with this adapter as its result
     * listener.
     */
    private ClickYesOrNoDialog clickYesOrNoDialog;

    public ArrayList<ArticleComment> getItmes() {
        return itmes;
    }

    public void setItmes(ArrayList<ArticleComment> itmes) {
        this.itmes = itmes;
    }

    public FollowAdapter(Context context, ArrayList<ArticleComment> itmes) {
        this.context = context;
        // These display options are used for every image this adapter loads.
        this.options = Tool.initoptions();
        this.itmes = itmes;
        this.intent = new Intent();
    }

    public boolean isUserHeaderAddListener() {
        return isUserHeaderAddListener;
    }

    public void setUserHeaderAddListener(boolean userHeaderAddListener) {
        isUserHeaderAddListener = userHeaderAddListener;
    }

    @Override
    public int getCount() {
        return itmes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must go through getItmes to reach the data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views; it is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public CircleImageView follow_listview_item_user_photo;
        public TextView follow_listview_item_title;
        public RelativeLayout follow_listview_item_dj;
        public TextView follow_listview_item_dj_num;
        public ImageView follow_listview_item_dj_yes_agree;
        public ImageView follow_listview_item_dj_no_agree;
        public ImageView follow_listview_item_vedio_bg;
        public ImageButton follow_listview_item_playvedio;
        public TextView follow_listview_item_user_name;
        public TextView follow_listview_item_create_vedio_date;
        public TextView follow_listview_item_vedio_read_num;
        public LinearLayout follow_listview_item_vedio_look_user_photos;
        public CircleImageView follow_listview_item_vedio_look_user_photos_1;
        public CircleImageView follow_listview_item_vedio_look_user_photos_2;
        public CircleImageView follow_listview_item_vedio_look_user_photos_3;
        public CircleImageView follow_listview_item_vedio_look_user_photos_4;
        public CircleImageView follow_listview_item_vedio_look_user_photos_5;
        public CircleImageView follow_listview_item_vedio_look_user_photos_6;
        public CircleImageView follow_listview_item_vedio_look_user_photos_7;
        public CircleImageView follow_listview_item_vedio_look_user_photos_8;
        public TextView follow_listview_item_vedio_look_user_photos_s;
    }

    /**
     * The vote-area view from the last onClick; the dialog callback reads this view's tag_second
     * to find which row to update.
     */
    View v;
    /**
     * Position parsed from the last clicked view's tag_first, and used again by
     * onClickItemFinishDialog.
     */
    int index = 0;
    /**
     * Holder of the row being updated, reassigned on each dialog callback.
     */
    ViewHolder myholder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.follow_listview_item, null);
            holder.follow_listview_item_user_photo = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_user_photo);
            holder.follow_listview_item_title = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_title);
            holder.follow_listview_item_dj = (RelativeLayout) convertView
                    .findViewById(R.id.follow_listview_item_dj);
            holder.follow_listview_item_dj_num = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_dj_num);
            holder.follow_listview_item_dj_yes_agree = (ImageView) convertView
                    .findViewById(R.id.follow_listview_item_dj_yes_agree);
            holder.follow_listview_item_dj_no_agree = (ImageView) convertView
                    .findViewById(R.id.follow_listview_item_dj_no_agree);
            holder.follow_listview_item_vedio_bg = (ImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_bg);
            holder.follow_listview_item_playvedio = (ImageButton) convertView
                    .findViewById(R.id.follow_listview_item_playvedio);
            holder.follow_listview_item_user_name = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_user_name);
            holder.follow_listview_item_create_vedio_date = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_create_vedio_date);
            holder.follow_listview_item_vedio_read_num = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_read_num);
            holder.follow_listview_item_vedio_look_user_photos = (LinearLayout) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos);
            holder.follow_listview_item_vedio_look_user_photos_1 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_1);
            holder.follow_listview_item_vedio_look_user_photos_2 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_2);
            holder.follow_listview_item_vedio_look_user_photos_3 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_3);
            holder.follow_listview_item_vedio_look_user_photos_4 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_4);
            holder.follow_listview_item_vedio_look_user_photos_5 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_5);
            holder.follow_listview_item_vedio_look_user_photos_6 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_6);
            holder.follow_listview_item_vedio_look_user_photos_7 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_7);
            holder.follow_listview_item_vedio_look_user_photos_8 = (CircleImageView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_8);
            holder.follow_listview_item_vedio_look_user_photos_s = (TextView) convertView
                    .findViewById(R.id.follow_listview_item_vedio_look_user_photos_s);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        /*列表条目逻辑代码区域*/
        holder.follow_listview_item_dj_yes_agree.setSelected(false);
        holder.follow_listview_item_dj_no_agree.setSelected(false);
        // tag_first carries the position that onClick parses into index.
        holder.follow_listview_item_user_photo.setTag(R.id.tag_first, position);
        // The placeholder goes in first, so a recycled row doesn't show the previous row's avatar
        // while the new image loads.
        holder.follow_listview_item_user_photo.setImageResource(R.drawable.defule_img);
        ImageLoader.getInstance().displayImage(itmes.get(position).getUserImageUrl(), holder.follow_listview_item_user_photo, options);
        if (isUserHeaderAddListener) {
            holder.follow_listview_item_user_photo.setOnClickListener(this);
        }
        holder.follow_listview_item_title.setText(itmes.get(position).getContent());
        holder.follow_listview_item_dj.setTag(R.id.tag_first, position);
        // tag_second lets the dialog callback reach this row's icons and count through the saved
        // view v.
        holder.follow_listview_item_dj.setTag(R.id.tag_second, holder);
        holder.follow_listview_item_dj.setOnClickListener(this);
        holder.follow_listview_item_dj_num.setText(itmes.get(position).getLikeNum() + "");
        // pointType 1 selects the yes icon and 0 selects the no icon; any other value, such as 2,
        // leaves both unselected.
        holder.follow_listview_item_dj_yes_agree.setSelected(itmes.get(position).getPointType() == 1 ? true : false);
        holder.follow_listview_item_dj_no_agree.setSelected(itmes.get(position).getPointType() == 0 ? true : false);
        holder.follow_listview_item_vedio_bg.setImageResource(R.drawable.defule_img);
        ImageLoader.getInstance().displayImage(itmes.get(position).getImageUrl(), holder.follow_listview_item_vedio_bg, options);
        holder.follow_listview_item_playvedio.setTag(R.id.tag_first, position);
        holder.follow_listview_item_playvedio.setOnClickListener(this);
        holder.follow_listview_item_user_name.setText(itmes.get(position).getName());
        holder.follow_listview_item_create_vedio_date.setText(itmes.get(position).getFormatCreateTime());
        holder.follow_listview_item_vedio_read_num.setText(itmes.get(position).getReadNum() + "");
        // With a null or empty reply list, the whole avatar strip is hidden.
        if (itmes.get(position).getReplyList() != null && itmes.get(position).getReplyList().size() > 0) {
            holder.follow_listview_item_vedio_look_user_photos.setVisibility(View.VISIBLE);
            holder.follow_listview_item_vedio_look_user_photos_s.setVisibility(View.VISIBLE);
            // viewSize is min(reply count, 8). For example, 3 replies give 3 and hide the trailing
            // text, while 10 replies give 8 and keep the text visible.
            int viewSize = 8;
            if (itmes.get(position).getReplyList().size() < viewSize) {
                viewSize = itmes.get(position).getReplyList().size();
            }
            if (viewSize < 8) {
                holder.follow_listview_item_vedio_look_user_photos_s.setVisibility(View.GONE);
            }
            for (int i = 0; i < viewSize; i++) {
                // Only children that are CircleImageView get an image. Each reply element is cast
                // to ArticleCommentReply to read its URL.
                if (holder.follow_listview_item_vedio_look_user_photos.getChildAt(i) instanceof CircleImageView) {
                    ImageLoader.getInstance().displayImage(((ArticleCommentReply) itmes.get(position).getReplyList().get(i)).getImageUrl(),
                            ((CircleImageView) holder.follow_listview_item_vedio_look_user_photos.getChildAt(i)),
                            options);
                    holder.follow_listview_item_vedio_look_user_photos.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
            // Hides children viewSize through 7, so the strip needs at least eight children. With
            // 3 replies, j runs 7 down to 3 and hides five children; with 8, the loop does not
            // run.
            for (int j = 7; j > viewSize - 1; j--) {
                holder.follow_listview_item_vedio_look_user_photos.getChildAt(j).setVisibility(View.GONE);
            }
        } else {
            holder.follow_listview_item_vedio_look_user_photos.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Every view given this listener must carry a tag_first, or parsing fails.
        index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
        switch (v.getId()) {
            case R.id.follow_listview_item_dj:
                if (clickYesOrNoDialog == null) {
                    clickYesOrNoDialog = new ClickYesOrNoDialog();
                    clickYesOrNoDialog.setMyOnClickItemListener(this);
                }
                // Passes the row's current vote so the dialog can start from it.
                clickYesOrNoDialog.setPointType(itmes.get(index).getPointType());
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context.
                clickYesOrNoDialog.show(((Activity) (context)).getFragmentManager(), "clickYesOrNoDialog");
                // Saved for onClickItemFinishDialog, which runs later and reads the holder from
                // this view.
                this.v = v;
                break;
            case R.id.follow_listview_item_playvedio:
                intent.setClass(context, FollowUserVideoActivity.class);
                // The video screen gets the comment id of the tapped row.
                intent.putExtra("commentId", itmes.get(index).getCommentId());
                context.startActivity(intent);
                break;
        }
    }

    public onFoolwOnClickDjY_NListener getOnClickDjY_NListener() {
        return onClickDjY_NListener;
    }

    public void setOnClickDjY_NListener(onFoolwOnClickDjY_NListener onClickDjY_NListener) {
        this.onClickDjY_NListener = onClickDjY_NListener;
    }

    /**
     * The callback receives the comment id as a string, the vote side (1 for yes, 0 for no) and
     * whether that side is now selected.
     */
    public interface onFoolwOnClickDjY_NListener {
        void onFoolwOnClickDjYNListener(String guid, int type, boolean t_o_f);
    }

    /**
     * t_or_f names the side the dialog acted on (1 yes, 0 no), and yes_or_no says whether it ends
     * selected. The row is the one from the last onClick, read through v and index.
     */
    @Override
    public void onClickItemFinishDialog(int t_or_f, boolean yes_or_no) {
        myholder = (ViewHolder) v.getTag(R.id.tag_second);
        // Both icons are cleared first, so at most one ends up selected.
        myholder.follow_listview_item_dj_yes_agree.setSelected(false);
        myholder.follow_listview_item_dj_no_agree.setSelected(false);
        // pointType 2 means no vote. Selecting from 2 adds one and clearing from any other value
        // subtracts one. For example, with likeNum 5 and pointType 2, selecting yes gives 6 and
        // pointType 1; clearing it gives 5 and pointType 2.
        if (t_or_f == 1) {
            myholder.follow_listview_item_dj_yes_agree.setSelected(yes_or_no);
            if (!yes_or_no && itmes.get(index).getPointType() != 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() - 1);
            }
            if (yes_or_no && itmes.get(index).getPointType() == 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() + 1);
            }
            itmes.get(index).setPointType(yes_or_no ? 1 : 2);

        } else if (t_or_f == 0) {
            myholder.follow_listview_item_dj_no_agree.setSelected(yes_or_no);
            if (!yes_or_no && itmes.get(index).getPointType() != 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() - 1);
            }
            if (yes_or_no && itmes.get(index).getPointType() == 2) {
                itmes.get(index).setLikeNum(itmes.get(index).getLikeNum() + 1);
            }
            itmes.get(index).setPointType(yes_or_no ? 0 : 2);
        }
        // Only the clicked row's count text is refreshed; the adapter is not told to redraw.
        myholder.follow_listview_item_dj_num.setText(itmes.get(index).getLikeNum() + "");
        // The listener is optional; the local state changes above happen whether or not one is
        // set.
        if (onClickDjY_NListener != null) {
            onClickDjY_NListener.onFoolwOnClickDjYNListener(String.valueOf(itmes.get(index).getCommentId()), t_or_f, yes_or_no);
        }
    }
}

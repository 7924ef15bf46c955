/*
 * ListView adapter that shows TeacherTimeComment items as rows with an avatar, name, time, class
 * name, text, three rating bars and up to four picture thumbnails. getView reuses a recycled row
 * view and its holder, which is kept in the view's tag, and then fills it for the requested
 * position. Each holder sizes its four thumbnails once, when created, from the screen width, so
 * the thumbnails split the space left after a 98 dp allowance. The list given to the constructor
 * must not be null, because getCount reads its size directly.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.FeedBackImage;
import com.lorsazo.bean.TeacherTimeComment;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class TrystCommentAdapter extends BaseAdapter {
    private ArrayList<TeacherTimeComment> items;
    private Context mContext;

    public TrystCommentAdapter( Context mContext,ArrayList<TeacherTimeComment> items){
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the comment object, so callers of
        // getItem cannot get the item itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Inflates only when no view is recycled; the holder stored as the tag lets recycled views
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_data_comment, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Runs on every call, because a recycled view still shows the data of the row it held
        // before.
        holder.refreshData(position);

        return convertView;
    }

    public class ItemViewHolder{
        private ImageView iv_comment_user_header_img;
        private TextView tv_comment_username;
        private TextView tv_comment_time;
        private TextView tv_comment_clas;
        private TextView tv_comment_text;
        private LinearLayout ll_comment_imgs;
        private ImageView iv_comment_img1;
        private ImageView iv_comment_img2;
        private ImageView iv_comment_img3;
        private ImageView iv_comment_img4;

        private RatingBar rbScore;
        private RatingBar rbEffect;
        private RatingBar rbServer;

        public ItemViewHolder(View v){
            iv_comment_user_header_img =((ImageView) v.findViewById(R.id.iv_comment_user_header_img));
            tv_comment_username = ((TextView) v.findViewById(R.id.tv_comment_username));
            tv_comment_time = ((TextView) v.findViewById(R.id.tv_comment_time));
            tv_comment_clas = ((TextView) v.findViewById(R.id.tv_comment_clas));
            tv_comment_text = ((TextView) v.findViewById(R.id.tv_comment_text));
            ll_comment_imgs = ((LinearLayout) v.findViewById(R.id.ll_comment_imgs));
            iv_comment_img1 = ((ImageView) v.findViewById(R.id.iv_comment_img1));
            iv_comment_img2 = ((ImageView) v.findViewById(R.id.iv_comment_img2));
            iv_comment_img3 = ((ImageView) v.findViewById(R.id.iv_comment_img3));
            iv_comment_img4 = ((ImageView) v.findViewById(R.id.iv_comment_img4));

            //评论图片的尺寸
            int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels- Tool.dip2px(mContext,98.0F);
            // Integer division gives square thumbnails; e.g. on a 1080 px wide screen where 98 dp
            // converts to 294 px, imageWidth is 786 and each side is 786 / 4 = 196 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth/4, imageWidth/4);
            // Only the second to fourth thumbnails get this 8 dp left margin, so the first sits
            // flush at the start of the strip.
            layoutParams.leftMargin = Tool.dip2px(mContext,8.0F);

            LinearLayout.LayoutParams layoutParamsFirst = new LinearLayout.LayoutParams(imageWidth/4, imageWidth/4);

            iv_comment_img1.setLayoutParams(layoutParamsFirst);
            iv_comment_img2.setLayoutParams(layoutParams);
            iv_comment_img3.setLayoutParams(layoutParams);
            iv_comment_img4.setLayoutParams(layoutParams);

            // The rating bars are looked up after sizing the images; their ids are separate from
            // the picture views.
            rbScore = (RatingBar) v.findViewById(R.id.rb_teacehr);
            rbEffect = (RatingBar)v.findViewById(R.id.rb_effect);
            rbServer = (RatingBar)v.findViewById(R.id.rb_server);

        }
        public void refreshData(int position){
            Glide.with(mContext).load(items.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_comment_user_header_img);
            tv_comment_username.setText(items.get(position).getName());
            tv_comment_time.setText(items.get(position).getCreateTime());
            tv_comment_clas.setText(items.get(position).getClassName());
            tv_comment_text.setText(items.get(position).getContent());

            // Each bar is set on every bind, so a recycled row never keeps the previous comment's
            // ratings.
            rbScore.setRating(items.get(position).getScore());
            rbEffect.setRating(items.get(position).getEffectScore());
            rbServer.setRating(items.get(position).getServerScore());

            // A null or empty picture list hides the whole strip and every thumbnail.
            if(items.get(position).getPictureList()!=null&&items.get(position).getPictureList().size()>0){
                ll_comment_imgs.setVisibility(View.VISIBLE);
                iv_comment_img1.setVisibility(View.VISIBLE);
                // Each entry is cast to FeedBackImage and its small image loaded; defule_img is
                // shown if loading fails.
                Glide.with(mContext).load(((FeedBackImage) items.get(position).getPictureList().get(0)).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.defule_img).into(iv_comment_img1);
                // Each later slot is shown only if the list reaches that index, e.g. two pictures
                // show img1 and img2 and hide img3 and img4; pictures past the fourth are never
                // shown.
                if(items.get(position).getPictureList().size()>1){
                    iv_comment_img2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(((FeedBackImage) items.get(position).getPictureList().get(1)).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.defule_img).into(iv_comment_img2);
                }else{
                    iv_comment_img2.setVisibility(View.GONE);
                }
                if(items.get(position).getPictureList().size()>2){
                    iv_comment_img3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(((FeedBackImage) items.get(position).getPictureList().get(2)).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.defule_img).into(iv_comment_img3);
                }else{
                    iv_comment_img3.setVisibility(View.GONE);
                }
                if(items.get(position).getPictureList().size()>3){
                    iv_comment_img4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(((FeedBackImage) items.get(position).getPictureList().get(3)).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.defule_img).into(iv_comment_img4);
                }else{
                    iv_comment_img4.setVisibility(View.GONE);
                }
            }else{
                // All four thumbnails are hidden as well as the strip, so they stay hidden if a
                // later bind shows the strip with fewer pictures.
                ll_comment_imgs.setVisibility(View.GONE);
                iv_comment_img1.setVisibility(View.GONE);
                iv_comment_img2.setVisibility(View.GONE);
                iv_comment_img3.setVisibility(View.GONE);
                iv_comment_img4.setVisibility(View.GONE);
            }
        }
    }
}

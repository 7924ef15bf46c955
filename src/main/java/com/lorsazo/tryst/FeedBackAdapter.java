/*
 * Binds a list of FeedBack entries to rows that show avatar, name, a type label, the feedback
 * text, the time and up to four picture thumbnails. getView reuses convertView together with its
 * ItemViewHolder, and refreshData then fills every view from the entry at that position.
 * refreshData sets visibility in every branch, so a recycled row never keeps another entry's
 * images. setItems only swaps the list reference; the adapter does not call notifyDataSetChanged
 * itself.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.FeedBack;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 上课反馈适配器
 */
public class FeedBackAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FeedBack> items;

    public FeedBackAdapter(Context mContext, ArrayList<FeedBack> items) {
        this.mContext = mContext;
        this.items = items;
    }

    public ArrayList<FeedBack> getItems() {
        return items;
    }

    public void setItems(ArrayList<FeedBack> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FeedBack at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflating with parent and false lets the row take layout params from the list
            // without being attached to it twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_clas, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.refreshData(position);
        return convertView;
    }

    class ItemViewHolder {
        private ImageView iv_user_header_photo;
        private TextView tv_user_name;
        private TextView tv_user_type;
        private TextView tv_comment_text;
        private LinearLayout ll_comment_imgs;
        private ImageView iv_comment_img1;
        private ImageView iv_comment_img2;
        private ImageView iv_comment_img3;
        private ImageView iv_comment_img4;
        private TextView tv_comment_time;
        private TextView tv_comment_delete;

        public ItemViewHolder(View itemView) {
            iv_user_header_photo = (ImageView) itemView.findViewById(R.id.iv_user_header_photo);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_user_type = (TextView) itemView.findViewById(R.id.tv_user_type);
            tv_comment_text = (TextView) itemView.findViewById(R.id.tv_comment_text);
            ll_comment_imgs = (LinearLayout) itemView.findViewById(R.id.ll_comment_imgs);
            iv_comment_img1 = (ImageView) itemView.findViewById(R.id.iv_comment_img1);
            iv_comment_img2 = (ImageView) itemView.findViewById(R.id.iv_comment_img2);
            iv_comment_img3 = (ImageView) itemView.findViewById(R.id.iv_comment_img3);
            iv_comment_img4 = (ImageView) itemView.findViewById(R.id.iv_comment_img4);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            // Each thumbnail is a square with a quarter of the screen width minus 50dp. For
            // example, on a 1080px-wide screen where Tool.dip2px returns 150 for 50dp, w is 930
            // and each side is 930 / 4 = 232px.
            int w = mContext.getResources().getDisplayMetrics().widthPixels - Tool.dip2px(mContext, 50);
            LinearLayout.LayoutParams imgLayoutPar = new LinearLayout.LayoutParams(w / 4, w / 4);
            // Images two to four get an 8dp left margin to space them out; the first image uses
            // separate params without a margin so the strip starts flush.
            imgLayoutPar.leftMargin = Tool.dip2px(mContext, 8);
            LinearLayout.LayoutParams imgLayoutPar0 = new LinearLayout.LayoutParams(w / 4, w / 4);
            iv_comment_img1.setLayoutParams(imgLayoutPar0);
            iv_comment_img2.setLayoutParams(imgLayoutPar);
            iv_comment_img3.setLayoutParams(imgLayoutPar);
            iv_comment_img4.setLayoutParams(imgLayoutPar);
            tv_comment_delete = (TextView) itemView.findViewById(R.id.tv_comment_delete);
        }

        public void refreshData(final int position) {
            Glide.with(mContext).load(items.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_user_header_photo);
            tv_user_name.setText(items.get(position).getUserName());
            tv_comment_text.setText(items.get(position).getFeedbackWords());
            tv_comment_time.setText(items.get(position).getCreateTime());

            // Type 1 is labelled parent feedback and any other value class summary; setSelected
            // switches the view's selected state, which state-based drawables or colors react to.
            if (items.get(position).getType() == 1) {
                // 家长反馈
                tv_user_type.setSelected(true);
                tv_user_type.setText("家长反馈");
            } else {
                // 课堂总结
                tv_user_type.setSelected(false);
                tv_user_type.setText("课堂总结");
            }
            // A null or empty picture list hides the container and all four images.
            if (items.get(position).getPictureList() != null && items.get(position).getPictureList().size() > 0) {
                ll_comment_imgs.setVisibility(View.VISIBLE);
                iv_comment_img1.setVisibility(View.VISIBLE);
                // Thumbnails load the small image version and fall back to defule_img if loading
                // fails.
                Glide.with(mContext).load(items.get(position).getPictureList().get(0).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.defule_img).into(iv_comment_img1);
                // Each later slot is shown only when the list is long enough; with two pictures,
                // images one and two are visible and three and four are GONE. Pictures after the
                // fourth are never shown.
                if (items.get(position).getPictureList().size() > 1) {
                    iv_comment_img2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(items.get(position).getPictureList().get(1).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.defule_img).into(iv_comment_img2);
                } else {
                    iv_comment_img2.setVisibility(View.GONE);
                }
                if (items.get(position).getPictureList().size() > 2) {
                    iv_comment_img3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(items.get(position).getPictureList().get(2).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.defule_img).into(iv_comment_img3);
                } else {
                    iv_comment_img3.setVisibility(View.GONE);
                }
                if (items.get(position).getPictureList().size() > 3) {
                    iv_comment_img4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(items.get(position).getPictureList().get(3).getSmallImage()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.defule_img).into(iv_comment_img4);
                } else {
                    iv_comment_img4.setVisibility(View.GONE);
                }
            } else {
                // Each image is hidden as well as the container, so no slot keeps a visible state
                // from the row's previous use.
                ll_comment_imgs.setVisibility(View.GONE);
                iv_comment_img1.setVisibility(View.GONE);
                iv_comment_img2.setVisibility(View.GONE);
                iv_comment_img3.setVisibility(View.GONE);
                iv_comment_img4.setVisibility(View.GONE);
            }

        }
    }

}

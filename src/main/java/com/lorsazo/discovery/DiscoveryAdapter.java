/*
 * Binds a list of posts to RecyclerView rows, each showing avatar, name, formatted time, text and
 * up to three thumbnails loaded with Glide. The adapter itself is the single click listener for
 * every row and thumbnail. refreshData stores the row position under tag_first and the thumbnail
 * index under tag_second, and onClick reads these back. A thumbnail click opens a PhotoPagerDialog
 * at that index, throttled to one every 700ms; any other click opens DiscoveryDetailActivity with
 * the post's dynamicId. The thumbnail path casts mContext to FragmentActivity, so the adapter must
 * be created with one.
 */
package com.lorsazo.discovery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;
import com.lorsazo.bean.PlanDynamic;
import com.lorsazo.widget.PhotoPagerDialog;

import java.util.ArrayList;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    private ArrayList<PlanDynamic> items;//动态数据
    /**
     * Time the image viewer was last opened; onClick compares against it to throttle repeated
     * taps.
     */
    private long mLasttime = 0;

    public DiscoveryAdapter(ArrayList<PlanDynamic> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    public ArrayList<PlanDynamic> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter before rows reflect the new
     * list.
     */
    public void setItems(ArrayList<PlanDynamic> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this cast holds for every row.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener was given tag_first in refreshData, so the position is
        // always present.
        int position = (int) v.getTag(R.id.tag_first);
        switch (v.getId()) {
            case R.id.iv_discovery_img1:
            case R.id.iv_discovery_img2:
            case R.id.iv_discovery_img3:
                // Taps within 700ms of the last opened viewer are dropped. For example, after an
                // open at t=1000, a tap at 1500 is ignored and a tap at 1700 opens the viewer
                // again.
                if (System.currentTimeMillis() - mLasttime >= 700) {
                    mLasttime = System.currentTimeMillis();
                    PhotoPagerDialog pagerDialog = new PhotoPagerDialog();
                    // The thumbnail's tag_second, 0 to 2, chooses the page the viewer starts on.
                    pagerDialog.setSelectedPhotoPagerindex((Integer) v.getTag(R.id.tag_second));
                    // The post's whole image list is passed, not just the three thumbnails on
                    // screen.
                    pagerDialog.setCommentImageList((ArrayList<ArticleCommentImage>) items.get(position).getImageList());
                    pagerDialog.show(((FragmentActivity) mContext).getFragmentManager(), "pagerDialog");
                }
                break;
            default:
                // Only the row's itemView reaches this branch, because the three thumbnails are
                // caught by the cases above.
                Intent  intent = new Intent(mContext,DiscoveryDetailActivity.class);
                intent.putExtra("dynamicId",items.get(position).getDynamicId());
                mContext.startActivity(intent);
                break;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * These field initializers run after super(itemView), so itemView is already set when the
         * lookups happen.
         */
        private ImageView iv_discovery_user_header = (ImageView) itemView.findViewById(R.id.iv_discovery_user_header);
        private TextView tv_discovery_user_name = (TextView) itemView.findViewById(R.id.tv_discovery_user_name);
        private TextView tv_discovery_create_time = (TextView) itemView.findViewById(R.id.tv_discovery_create_time);
        private TextView tv_discovery_text = (TextView) itemView.findViewById(R.id.tv_discovery_text);
        private LinearLayout ll_discovery_imgs = (LinearLayout) itemView.findViewById(R.id.ll_discovery_imgs);
        private ImageView iv_discovery_img1 = (ImageView) itemView.findViewById(R.id.iv_discovery_img1);
        private ImageView iv_discovery_img2 = (ImageView) itemView.findViewById(R.id.iv_discovery_img2);
        private ImageView iv_discovery_img3 = (ImageView) itemView.findViewById(R.id.iv_discovery_img3);
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void refreshData(int position) {
            Glide.with(mContext).load(items.get(position).getUserImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_discovery_user_header);
            tv_discovery_user_name.setText(items.get(position).getName());
            tv_discovery_create_time.setText(items.get(position).getFormatCreateTime());
            tv_discovery_text.setText(items.get(position).getDynamic());
            // With no images the whole strip is hidden; otherwise each slot shows only if its
            // index exists. For example, two images show img1 and img2 and hide img3.
            if (items.get(position).getImageList() != null && items.get(position).getImageList().size() > 0) {
                ll_discovery_imgs.setVisibility(View.VISIBLE);
                if (items.get(position).getImageList() != null && items.get(position).getImageList().size() > 0) {
                    Glide.with(mContext).load(items.get(position).getImageList().get(0).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_discovery_img1);
                    iv_discovery_img1.setVisibility(View.VISIBLE);
                } else {
                    iv_discovery_img1.setVisibility(View.GONE);
                }
                if (items.get(position).getImageList() != null && items.get(position).getImageList().size() > 1) {
                    Glide.with(mContext).load(items.get(position).getImageList().get(1).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_discovery_img2);
                    iv_discovery_img2.setVisibility(View.VISIBLE);
                } else {
                    iv_discovery_img2.setVisibility(View.GONE);
                }
                if (items.get(position).getImageList() != null && items.get(position).getImageList().size() > 2) {
                    Glide.with(mContext).load(items.get(position).getImageList().get(2).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_discovery_img3);
                    iv_discovery_img3.setVisibility(View.VISIBLE);
                } else {
                    iv_discovery_img3.setVisibility(View.GONE);
                }
            } else {
                ll_discovery_imgs.setVisibility(View.GONE);
            }
            // Tags and listeners are set again on every bind because holders are recycled, and a
            // stale position would open the wrong post.
            iv_discovery_img1.setTag(R.id.tag_first, position);
            iv_discovery_img1.setTag(R.id.tag_second, 0);
            iv_discovery_img1.setOnClickListener(DiscoveryAdapter.this);

            iv_discovery_img2.setTag(R.id.tag_first, position);
            iv_discovery_img2.setTag(R.id.tag_second, 1);
            iv_discovery_img2.setOnClickListener(DiscoveryAdapter.this);

            iv_discovery_img3.setTag(R.id.tag_first, position);
            iv_discovery_img3.setTag(R.id.tag_second, 2);
            iv_discovery_img3.setOnClickListener(DiscoveryAdapter.this);
            // The row's position is tagged too, so a tap anywhere outside the thumbnails opens
            // that post's detail screen.
            itemView.setTag(R.id.tag_first, position);
            itemView.setOnClickListener(DiscoveryAdapter.this);
        }
    }
}

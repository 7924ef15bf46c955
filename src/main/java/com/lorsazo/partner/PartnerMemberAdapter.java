/*
 * Binds each Subordinate of a member list to an item_xbpartner_member row showing avatar, name and
 * creation time. The list is kept as given and never changed here, so the activity builds a new
 * adapter for each reply.
 */
package com.lorsazo.partner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.Subordinate;

import java.util.ArrayList;

public class PartnerMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so no row is ever bound.
     */
    private ArrayList<Subordinate> items;
    private Context mContext;

    public PartnerMemberAdapter(ArrayList<Subordinate> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only ItemViewHolder instances.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_xbpartner_member, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_xbpartner_member_user_image;
        private TextView tv_xbpartner_member_user_name;
        private TextView tv_xbpartner_member_date;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_xbpartner_member_user_image = (ImageView) itemView.findViewById(R.id.iv_xbpartner_member_user_image);
            tv_xbpartner_member_user_name = (TextView) itemView.findViewById(R.id.tv_xbpartner_member_user_name);
            tv_xbpartner_member_date = (TextView) itemView.findViewById(R.id.tv_xbpartner_member_date);
        }

        /**
         * Reads the item at position on each bind, so a recycled holder shows the row it is now
         * bound to.
         */
        public void refreshData(int position) {

            // Glide loads the avatar asynchronously with the adapter's context;
            // DiskCacheStrategy.RESULT keeps the transformed image on disk rather than the source.
            Glide.with(PartnerMemberAdapter.this.mContext)
                    .load(items.get(position).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv_xbpartner_member_user_image);
            tv_xbpartner_member_user_name.setText(items.get(position).getName());
            // Inserts createTime unformatted, so a createTime of "X" shows as "于X创建".
            tv_xbpartner_member_date.setText("于" + items.get(position).getCreateTime() + "创建");
        }
    }
}

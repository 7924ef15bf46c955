/*
 * Binds each Subordinate of an order list to an item_xbpartner_order row showing avatar, name,
 * date with amount spent, and the commission earned. The activity hands in a fresh list for each
 * reply and builds a new adapter, so this one never changes its list.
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

public class PartnerOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then gives 0 and no row is bound.
     */
    private ArrayList<Subordinate> items;
    private Context mContext;

    public PartnerOrderAdapter(ArrayList<Subordinate> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_xbpartner_order, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_xbpartner_order_user_image;
        private TextView tv_xbpartner_order_user_name;
        private TextView tv_xbpartner_order_date_money;
        private TextView tv_xbpartner_order_myself_getmoney;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_xbpartner_order_user_image = (ImageView) itemView.findViewById(R.id.iv_xbpartner_order_user_image);
            tv_xbpartner_order_user_name = (TextView) itemView.findViewById(R.id.tv_xbpartner_order_user_name);
            tv_xbpartner_order_date_money = (TextView) itemView.findViewById(R.id.tv_xbpartner_order_date_money);
            tv_xbpartner_order_myself_getmoney = (TextView) itemView.findViewById(R.id.tv_xbpartner_order_myself_getmoney);
        }

        /**
         * Reads the item at position each time, so a recycled holder always reflects the row it is
         * bound to.
         */
        public void refreshData(int position) {

            // Glide loads the avatar asynchronously; DiskCacheStrategy.RESULT stores the
            // transformed image on disk.
            Glide.with(PartnerOrderAdapter.this.mContext)
                    .load(items.get(position).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv_xbpartner_order_user_image);
            tv_xbpartner_order_user_name.setText(items.get(position).getName());
            // Joins date and cost into one line, e.g. date "D" and cost 12.5 give "于D  消费12.5元",
            // with two spaces before the cost.
            tv_xbpartner_order_date_money.setText("于" + items.get(position).getDate() +"  消费"+ items.get(position).getCost() +"元");
            // A plus sign is prefixed unconditionally, so a commission of 3 shows "+3".
            tv_xbpartner_order_myself_getmoney.setText("+"+ items.get(position).getCommission());
        }
    }
}

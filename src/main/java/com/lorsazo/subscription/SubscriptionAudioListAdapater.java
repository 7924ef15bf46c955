/*
 * Binds ReferenceArticle items to single-text rows showing each article's show time, and forwards
 * row taps to a SubscriptionAdapater.OnClickItemListener. Click handling matches
 * SubscriptionAdapater: the position goes into a view tag at bind time, and onClick reads it back,
 * subject to a 300 ms guard.
 */
package com.lorsazo.subscription;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.ReferenceArticle;

import java.util.ArrayList;

public class SubscriptionAudioListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size; SubedAudioListFragment passes the list from
     * the parsed response.
     */
    private ArrayList<ReferenceArticle> items = null;
    private SubscriptionAdapater.OnClickItemListener onClickItemListener;
    /**
     * Time of the last tap seen while a listener was set; a tap fires only if more than 300 ms
     * have passed since then.
     */
    long ms=0;
    public SubscriptionAudioListAdapater(Context mContext, ArrayList<ReferenceArticle> items) {
        this.mContext = mContext;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_audio, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView iv_item_data;
        public ItemViewHolder(View v) {
            super(v);
            iv_item_data = (TextView) itemView.findViewById(R.id.iv_item_data);
        }

        public void refreshData(int position){
            itemView.setOnClickListener(SubscriptionAudioListAdapater.this);
            // Set on each bind because recycled rows change position.
            itemView.setTag(R.id.tag_first, position);
            iv_item_data.setText(items.get(position).getShowTime());
        }
    }
    public SubscriptionAdapater.OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }
    public void setOnClickItemListener(SubscriptionAdapater.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
    @Override
    public void onClick(View v) {
        if (onClickItemListener != null) {
            if(System.currentTimeMillis()-ms>300){
                onClickItemListener.onClickItem(v,Integer.parseInt((v.getTag(R.id.tag_first) + "")));
            }
            // Stamped for dropped taps too, so a run of taps each under 300 ms apart fires only
            // the first.
            ms=System.currentTimeMillis();
        }
    }
    public ArrayList<ReferenceArticle> getItems() {
        return items;
    }
}

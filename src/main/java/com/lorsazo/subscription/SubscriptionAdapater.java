/*
 * Binds a list of Reference items to rows showing an image, name, unread badge, description, voice
 * name and subscriber count, and reports row taps to one listener. Each bound row stores its
 * position in a view tag and uses the adapter as its click handler. onClick reads the tag back and
 * forwards it, but ignores repeated taps within 300 ms. OnClickItemListener is also the callback
 * type used by SubscriptionAudioListAdapater and SubedAudioListFragment.
 */
package com.lorsazo.subscription;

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
import com.lorsazo.bean.Reference;

import java.util.ArrayList;

public class SubscriptionAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size on it.
     */
    private ArrayList<Reference> items = null;
    public  interface OnClickItemListener {
        void onClickItem(View v,int position);
    }
    /**
     * Time of the last tap that reached onClick while a listener was set; compared against for the
     * 300 ms guard.
     */
    long ms=0;
    public SubscriptionAdapater(Context mContext, ArrayList<Reference> items) {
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
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_sub_item_teacher_image;
        private TextView tv_sub_item_title_name;
        private TextView tv_sub_item_news_num;
        private TextView tv_sub_item_introduction;
        private TextView tv_sub_item_trends_first;
        private TextView tv_sub_item_sub_per_num;
        public ItemViewHolder(View v) {
            super(v);
            iv_sub_item_teacher_image = (ImageView)itemView.findViewById(R.id.iv_sub_item_teacher_image);
            tv_sub_item_title_name = (TextView)itemView.findViewById(R.id.tv_sub_item_title_name);
            tv_sub_item_news_num = (TextView)itemView.findViewById(R.id.tv_sub_item_news_num);
            tv_sub_item_introduction = (TextView)itemView.findViewById(R.id.tv_sub_item_introduction);
            tv_sub_item_trends_first = (TextView)itemView.findViewById(R.id.tv_sub_item_trends_first);
            tv_sub_item_sub_per_num = (TextView)itemView.findViewById(R.id.tv_sub_item_sub_per_num);
        }

        public void refreshData(int position){
            // Rows are recycled, so the tag is rewritten on every bind and always holds the
            // position currently shown.
            itemView.setTag(R.id.tag_first, position);
            itemView.setOnClickListener(SubscriptionAdapater.this);
            // RESULT caches the transformed image on disk rather than the source.
            Glide.with(mContext).load(items.get(position).getImage1()).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_item_teacher_image);
            // The badge is hidden when the unread count is zero or less; its text is set either
            // way.
            tv_sub_item_news_num.setVisibility(items.get(position).getUnRead()>0?View.VISIBLE:View.GONE);
            tv_sub_item_news_num.setText(items.get(position).getUnRead()+"");
            tv_sub_item_title_name.setText(items.get(position).getTeamName());
            tv_sub_item_introduction.setText(items.get(position).getDescription1());
            tv_sub_item_trends_first.setText(items.get(position).getVoiceName());
            tv_sub_item_sub_per_num.setText(items.get(position).getDyNum()+"人订阅");
        }
    }
    private OnClickItemListener onClickItemListener;
    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
    @Override
    public void onClick(View v) {
        if (onClickItemListener != null) {
            if(System.currentTimeMillis()-ms>300){
                // The tag is turned into a string and parsed back to an int position.
                onClickItemListener.onClickItem(v,Integer.parseInt((v.getTag(R.id.tag_first) + "")));
            }
            // Updated even when a tap is dropped, so steady taps under 300 ms apart keep being
            // ignored. With a last time of 0, taps at 1000, 1200 and 1450 fire only the first; a
            // tap at 1800 fires again.
            ms=System.currentTimeMillis();
        }
    }
    public ArrayList<Reference> getItems() {
        return items;
    }
    /**
     * Swaps the list without notifying the RecyclerView; the caller must call a notify method for
     * the rows to change.
     */
    public void setItems(ArrayList<Reference> items) {
        this.items = items;
    }

}

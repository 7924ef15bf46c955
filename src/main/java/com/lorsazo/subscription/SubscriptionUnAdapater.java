/*
 * Binds unpaid Reference items into rows of image, title, description and yearly price, and turns
 * taps into onClickItem calls on a listener. Each bind stores the row position and an action name
 * in view tags. The adapter is the click listener for both the whole row and the price view, and
 * it reads those tags back to report which row was tapped and which action applies. The list
 * passed to the constructor is returned as-is by getItems, so flag changes the activity makes show
 * up on the next bind.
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

public class SubscriptionUnAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ArrayList<Reference> items;
    private Context mContext;
    /**
     * Action names the listener compares against tag_second; refreshData writes the same strings
     * as literals.
     */
    public static String ToNextPager = "gotoNext";
    public static String ChangeViewSta = "onClickItem";
    private SubscriptionAdapater.OnClickItemListener onClickItemListener;
    /**
     * Time of the last click seen, used to drop rapid repeats.
     */
    long ms = 0;

    public SubscriptionUnAdapater(Context context, ArrayList<Reference> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_subscription, parent, false));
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
            // ignore clicks that follow the previous one within 300 ms
            if (System.currentTimeMillis() - ms > 300) {
                // The position comes from tag_first, stored as an Integer at bind time, so it
                // reflects the holder's most recent bind.
                onClickItemListener.onClickItem(v, Integer.parseInt(v.getTag(R.id.tag_first).toString()));
            }
            // Updated even when a click is dropped, so taps arriving every 200 ms stay ignored
            // after the first until a gap over 300 ms occurs.
            ms = System.currentTimeMillis();
        }

    }

    public ArrayList<Reference> getItems() {
        return items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_sub_item_teacher_image;
        private TextView tv_sub_item_title_name;
        private TextView tv_sub_item_introduction;
        private TextView tv_sub_item_price;

        public ItemViewHolder(View v) {
            super(v);
            iv_sub_item_teacher_image = (ImageView) itemView.findViewById(R.id.iv_sub_item_teacher_image);
            tv_sub_item_title_name = (TextView) itemView.findViewById(R.id.tv_sub_item_title_name);
            tv_sub_item_introduction = (TextView) itemView.findViewById(R.id.tv_sub_item_introduction);
            tv_sub_item_price = (TextView) itemView.findViewById(R.id.tv_sub_item_price);
        }

        public void refreshData(int position) {
            // Tags are rewritten on every bind because holders are reused for other positions.
            itemView.setTag(R.id.tag_first, position);
            itemView.setTag(R.id.tag_second, "gotoNext");
            itemView.setOnClickListener(SubscriptionUnAdapater.this);
            // DiskCacheStrategy.ALL makes Glide cache both the source and the resized image on
            // disk, and crossFade fades the image in.
            Glide.with(mContext).load(items.get(position).getImage1()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_sub_item_teacher_image);
            tv_sub_item_title_name.setText(items.get(position).getTeamName());
            tv_sub_item_introduction.setText(items.get(position).getDescription1());
            tv_sub_item_price.setTag(R.id.tag_first, position);
            tv_sub_item_price.setTag(R.id.tag_second, "onClickItem");
            tv_sub_item_price.setOnClickListener(SubscriptionUnAdapater.this);
            // The selected state mirrors isSelect, and any nonzero value counts as selected.
            tv_sub_item_price.setSelected(items.get(position).getIsSelect() == 0 ? false : true);
            // The price string is shown as received, between a currency sign and a fixed suffix.
            tv_sub_item_price.setText("￥" + items.get(position).getPrice1() + "/年");
        }
    }
}

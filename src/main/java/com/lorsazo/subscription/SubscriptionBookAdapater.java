/*
 * Adapts a list of ReferenceBook items for an AdapterView, each row showing a cover image, book
 * name, writer, price and rating. getView inflates a row only when no recycled view is given and
 * keeps an ItemViewHolder in the view's tag. Later calls then reuse the looked-up child views and
 * just rebind the data. No click handling is set here.
 */
package com.lorsazo.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.ReferenceBook;

import java.util.ArrayList;

public class SubscriptionBookAdapater extends BaseAdapter {
    private Context mContext;
    /**
     * Must not be null, since getCount calls size on it.
     */
    private ArrayList<ReferenceBook> items = null;

    public SubscriptionBookAdapater(Context mContext, ArrayList<ReferenceBook> items) {
        this.mContext = mContext;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int item) {
        // Returns the position itself, boxed, not the book; callers that need the ReferenceBook
        // read it from getItems().
        return item;
    }

    @Override
    public long getItemId(int id) {
        // Row ids are plain positions.
        return id;
    }
    public class ItemViewHolder{
        private ImageView iv_sub_book_teacher_image;
        private TextView tv_sub_book_title_name;
        private TextView tv_sub_book_introduction;
        private TextView tv_sub_book_price;
        private TextView tv_sub_book_sub_per_num;
        public ItemViewHolder(View v) {
            iv_sub_book_teacher_image = (ImageView)v.findViewById(R.id.iv_sub_book_teacher_image);
            tv_sub_book_title_name = (TextView)v.findViewById(R.id.tv_sub_book_title_name);
            tv_sub_book_introduction = (TextView)v.findViewById(R.id.tv_sub_book_introduction);
            tv_sub_book_price = (TextView)v.findViewById(R.id.tv_sub_book_price);
            tv_sub_book_sub_per_num = (TextView)v.findViewById(R.id.tv_sub_book_sub_per_num);
        }

        public void refreshData(int position){
            Glide.with(mContext).load(items.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_book_teacher_image);
            tv_sub_book_title_name.setText(items.get(position).getBookName());
            tv_sub_book_introduction.setText(items.get(position).getWriter());
            // The price gets a currency sign in front, and the rate is shown with a percent suffix
            // after it.
            tv_sub_book_price.setText("￥"+items.get(position).getPrice());
            tv_sub_book_sub_per_num.setText(items.get(position).getRate()+"%好评");
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup paent) {
        SubscriptionBookAdapater.ItemViewHolder itemViewHolder;
        // A null convert view means a fresh row, so it is inflated and a holder is attached in its
        // tag; otherwise the tag holds the holder made earlier.
        if (v == null) {
            v=LayoutInflater.from(mContext).inflate(R.layout.item_sub_book, paent, false);
            itemViewHolder = new SubscriptionBookAdapater.ItemViewHolder(v);
            v.setTag(itemViewHolder);
        }else {
            itemViewHolder = (SubscriptionBookAdapater.ItemViewHolder) v.getTag();
        }
        itemViewHolder.refreshData(position);
        return v;
    }
    public ArrayList<ReferenceBook> getItems() {
        return items;
    }
    /**
     * Does not call notifyDataSetChanged; the caller must, or the list keeps showing the old rows.
     */
    public void setItems(ArrayList<ReferenceBook> items) {
        this.items = items;
    }

}

/*
 * Binds a list of UserOrder records to item_order rows and opens RefundActivity for the order
 * whose refund button is pressed. The adapter itself is the single click listener for every row's
 * button. Each row stores its position in the button's tag so onClick can find the order. The
 * hosting Context must be an OrderActivity, because onClick casts to it to start the refund screen
 * for a result.
 */
package com.lorsazo.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.UserOrder;
import com.lorsazo.tryst.RefundActivity;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private ArrayList<UserOrder> items;

    public OrderAdapter(Context mContext,ArrayList<UserOrder> items){
        this.mContext=mContext;
        this.items=items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemVh)holder).refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order,parent,false));
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set in refreshData at the last bind. For example, a tag of 3
        // becomes "3" and then 3, which selects items.get(3).
        int position=Integer.parseInt(v.getTag(R.id.tag_first).toString());
        // OrderActivity.onActivityResult checks only the result code, not the request code 222.
        Intent intent=new Intent(mContext,RefundActivity.class);
        Bundle bundle=new Bundle();
        // The index is written into the order before it is serialized, so the refund screen
        // receives it with the order.
        items.get(position).setPosition(position);
        bundle.putSerializable("order",items.get(position));
        intent.putExtras(bundle);
        ((OrderActivity)mContext).startActivityForResult(intent,222);
    }
    class ItemVh extends RecyclerView.ViewHolder{
        private TextView tv_item_order_name;
        private  TextView tv_item_order_buy_date;
        private Button bt_refund;
        private TextView tv_teacher_name;
        private ImageView iv_teacher_img;
        private TextView tv_order_all_clas;
        private TextView tv_order_suted_clas;
        private TextView tv_order_money;
        public ItemVh(View view) {
            super(view);
            tv_item_order_name=(TextView)itemView.findViewById(R.id.tv_item_order_name);
            tv_item_order_buy_date=(TextView)itemView.findViewById(R.id.tv_item_order_buy_date);
            bt_refund=(Button)itemView.findViewById(R.id.bt_refund);
            tv_teacher_name=(TextView)itemView.findViewById(R.id.tv_teacher_name);
            iv_teacher_img=(ImageView)itemView.findViewById(R.id.iv_teacher_img);
            tv_order_all_clas=(TextView)itemView.findViewById(R.id.tv_order_all_clas);
            tv_order_suted_clas=(TextView)itemView.findViewById(R.id.tv_order_suted_clas);
            tv_order_money=(TextView)itemView.findViewById(R.id.tv_order_money);

        }
        /**
         * Views are recycled, so the listener and the tag are set again on every bind, keeping the
         * tag in step with the row's current position.
         */
        public void refreshData(int position) {
            tv_item_order_name.setText(items.get(position).getName());
            tv_item_order_buy_date.setText("购买时间："+items.get(position).getTransTime());
            bt_refund.setOnClickListener(OrderAdapter.this);
            bt_refund.setTag(R.id.tag_first,position);
            // order status: 1 = refundable, 2 = refund in progress, otherwise refunded
            bt_refund.setText(items.get(position).getOrderStatus()==1?"申请退款":(items.get(position).getOrderStatus()==2?"退款中":"退款成功"));
            tv_teacher_name.setText(items.get(position).getTeacherName());
            // With DiskCacheStrategy.ALL, Glide caches the image on disk for later binds of the
            // same URL.
            Glide.with(mContext).load(items.get(position).getTeacherImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_teacher_img);
            // Appending "" forces the CharSequence overload of setText, so a numeric count is not
            // read as a resource id.
            tv_order_all_clas.setText(items.get(position).getCourseNum()+"");
            tv_order_suted_clas.setText(items.get(position).getStudyNum()+"");
            tv_order_money.setText("￥"+items.get(position).getTotalMoney());

        }
    }

}

/*
 * Feeds a RecyclerView with one flat list of CourseClass items in two row kinds: view type 0 rows
 * show a module title, every other type shows a class name, a feedback link and an unread marker.
 * The owning MyTrystClasFragment receives clicks on the class name and feedback views. Each bind
 * stores the row's position in tag_first, which the fragment uses to look the item up through
 * getItems().
 */
package com.lorsazo.tryst;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.CourseClass;

import java.util.ArrayList;

/**
 * 在线约课课程填充类
 */

public class MyTrystClasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CourseClass> items;
    /**
     * Used only as the click listener for class rows.
     */
    private MyTrystClasFragment mContext;

    public MyTrystClasAdapter(MyTrystClasFragment context, ArrayList<CourseClass> items) {
        mContext = context;
        this.items = items;
    }

    public ArrayList<CourseClass> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on each item picks the layout; the fragment sets 0 for module headings
        // and 1 for classes.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class matches what onCreateViewHolder built for the item's type, so its
        // refreshData reads the matching fields.
        if (holder instanceof ItemTitleViewHolder) {
            ((ItemTitleViewHolder) holder).refreshData(position);
        } else {
            ((ItemViewHolder) holder).refreshData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 gives a title row; any other value, not just 1, gets the class row layout.
        return viewType == 0 ?
                new ItemTitleViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_tryst_title_clas, parent, false)) :
                new ItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_tryst_clas, parent, false));
    }

    class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title_text;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            tv_title_text = (TextView) itemView.findViewById(R.id.tv_title_text);
        }

        public void refreshData(int position) {
            tv_title_text.setText(items.get(position).getModuleTitle());
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_clas_name;
        private TextView tv_feedback;
        private TextView tv_no_read_msg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_clas_name = (TextView) itemView.findViewById(R.id.tv_clas_name);
            // Listeners are set once per holder; since holders are reused, the current position is
            // carried by the tag set in refreshData.
            tv_clas_name.setOnClickListener(mContext);
            tv_feedback = (TextView) itemView.findViewById(R.id.tv_feedback);
            tv_feedback.setOnClickListener(mContext);
            tv_no_read_msg = (TextView) itemView.findViewById(R.id.tv_no_read_msg);
        }

        public void refreshData(int position) {
            tv_clas_name.setText(items.get(position).getClassName());
            // Rewritten on each bind so a recycled view reports its current position: a view first
            // bound at 3 and rebound at 7 now carries 7.
            tv_clas_name.setTag(R.id.tag_first,position);
            tv_feedback.setTag(R.id.tag_first,position);
            // Any getRead value above 0 shows the unread marker; 0 or below hides it.
            tv_no_read_msg.setVisibility(items.get(position).getRead()>0?View.VISIBLE:View.GONE);
            // State 0 shows the name unselected with no feedback link; any other state selects it
            // and shows the link. The fragment also ignores name clicks on state 0 rows.
            if (items.get(position).getState() == 0) {
                tv_clas_name.setSelected(false);
                tv_feedback.setVisibility(View.GONE);
            } else {
                tv_clas_name.setSelected(true);
                tv_feedback.setVisibility(View.VISIBLE);
            }
        }
    }

}

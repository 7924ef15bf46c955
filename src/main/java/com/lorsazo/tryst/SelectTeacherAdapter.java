/*
 * Adapter that shows one row per TeacherTime, filled in by ItemViewHolder.refreshData. Taps on a
 * row's button and on the row itself go to listeners registered through buttonSetOnclick and
 * layoutSetOnclick. Each listener gets the position the row was bound with. The list may be null,
 * and it counts as empty then. setItems only swaps the reference, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tools.GlideRoundTransform;

import java.util.ArrayList;

public class SelectTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * May be null. getItemCount treats null as zero rows, so refreshData is never called on it.
     */
    private ArrayList<TeacherTime> items;
    private ButtonInterface buttonInterface;
    private LayoutInterface layoutInterface;
    public SelectTeacherAdapter(Context context,ArrayList<TeacherTime> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView.
     */
    public void setItems(ArrayList<TeacherTime> items) {
        this.items = items;
    }

    public ArrayList<TeacherTime> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void buttonSetOnclick(ButtonInterface buttonInterface){
        this.buttonInterface = buttonInterface;
    }
    /**
     * Either listener may be left unset, and the click handlers then do nothing.
     */
    public void layoutSetOnclick(LayoutInterface layoutInterface){
        this.layoutInterface = layoutInterface;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is passed on so refreshData can use it for Glide loads.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_teacher_list, parent, false), parent.getContext());
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).refreshData(position);
        ((ItemViewHolder)holder).btnJoinClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one registered after binding still
                // receives clicks.
                if(buttonInterface!=null){
                    // position is captured when the row is bound, not looked up when it is
                    // clicked.
                    buttonInterface.onclick(view,position);
                }
            }
        });
        ((ItemViewHolder)holder).select_list_ll_itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layoutInterface!=null){
                    layoutInterface.onclick(v,position);
                }
            }
        });
    }

    /**
     * Inner class, so refreshData reads the adapter's current items list directly.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTeacherHead;
        private TextView tvTeacherName;
        private TextView tvTeacherZhiCheng;
        private TextView tvEduAge;
        private TextView tvServerPeople;
        private RatingBar rbStar;
        private RelativeLayout  select_list_ll_itemView;
        private Context context;
        private Button btnJoinClass;
        private TextView tvTeacherStyle;
        private ImageView select_image_bg;

        public ItemViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ivTeacherHead = (ImageView) itemView.findViewById(R.id.select_teacher_img);
            tvTeacherName = (TextView) itemView.findViewById(R.id.select_teacher_name);
            tvTeacherZhiCheng = (TextView) itemView.findViewById(R.id.select_teacher_type);
            tvEduAge = (TextView) itemView.findViewById(R.id.select_list_tv_teacher_edu_age);
            tvServerPeople = (TextView) itemView.findViewById(R.id.select_list_tv_teacher_edu_people);
            rbStar = (RatingBar) itemView.findViewById(R.id.select_list_rb_teacher_star_score);
            select_list_ll_itemView = (RelativeLayout) itemView.findViewById(R.id.select_list_ll_itemView);
            btnJoinClass = (Button) itemView.findViewById(R.id.select_teacher_apply);
            tvTeacherStyle = (TextView) itemView.findViewById(R.id.select_teacher_style);
            select_image_bg = (ImageView) itemView.findViewById(R.id.select_image_bg);
        }
        public void refreshData(int position) {
            // The avatar loads with no placeholder, so a recycled row can show the previous image
            // until the new one arrives.
            Glide.with(context).load(items.get(position).getTeacherImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivTeacherHead);
            // The background shows a default drawable while loading and is drawn with
            // GlideRoundTransform at 12.
            Glide.with(context).load(items.get(position).getBgImage()).placeholder(R.drawable.select_defate_bg).diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new GlideRoundTransform(context,12)).into(select_image_bg);
            tvTeacherName.setText(items.get(position).getTeacherName());
            tvTeacherZhiCheng.setText(items.get(position).getPosition());
            // Appending "" turns the value into text, so setText takes it as a string rather than
            // a resource id.
            tvEduAge.setText(items.get(position).getYearsOfWorking()+"");
            tvServerPeople.setText(items.get(position).getServiceNum()+"");
            // intValue drops the fraction, so a score of 4.7 shows as 4 stars.
            rbStar.setRating(items.get(position).getScore().intValue());
            btnJoinClass.setText(items.get(position).getClassNo());
            // Joins the tag names with " | " and leaves no separator after the last one. Tags A, B
            // and C give "A | B | C", and an empty tag list gives "".
            String strStyle = "";
            for (int i = 0; i < items.get(position).getTagList().size(); i++) {
                strStyle += items.get(position).getTagList().get(i).getTagName();
                if(i+1!=items.get(position).getTagList().size()){
                    strStyle += " | " ;
                }
            }

            tvTeacherStyle.setText(strStyle);
        }


    }
    /**
     * Callback for a row's join button; gets the clicked view and the bound position.
     */
    public interface ButtonInterface{
        void onclick (View view,int position);
    }
    /**
     * Callback for a tap anywhere on a row; gets the same arguments as ButtonInterface.
     */
    public interface LayoutInterface{
        void onclick (View view,int position);

    }
}

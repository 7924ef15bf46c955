/*
 * Binds a list of teacher time slots into rows. Each row shows the class time, photo, name, rank,
 * years of work, a people count and a star rating, plus a booking button whose enabled state and
 * label follow the slot's status. The owning fragment is the click listener for each row and its
 * button, and its getType() switches the count field and labels between two modes. Each bind
 * stores the position as a tag so the fragment's onClick can find the item.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tools.Dao;

import java.util.ArrayList;

public class TrystTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TeacherTime> items;
    /**
     * Owning fragment. It must implement View.OnClickListener because it is passed to
     * setOnClickListener, and its getType() is read on every bind.
     */
    private TrystYgmFrament TrystYgmFrament;

    public TrystTeacherAdapter(TrystYgmFrament TrystYgmFrament, ArrayList<TeacherTime> items) {
        super();
        this.TrystYgmFrament = TrystYgmFrament;
        this.items = items;
    }

    /**
     * Replaces the list reference only; callers must notify the adapter themselves.
     */
    public void setItems(ArrayList<TeacherTime> items) {
        this.items = items;
    }

    public ArrayList<TeacherTime> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).refreshData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tryst, parent, false), parent.getContext());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView iv_item_teacher_header_img;
        private TextView tv_item_teacher_name;
        private TextView tv_item_teacher_rank;
        private TextView tv_item_class_time;
        private Button bt_item_tryst;
        private TextView tv_teacher_edu_age;
        private TextView tv_teacher_edu_people;
        private TextView tv_teacher_edu_people_text;
        private LinearLayout ll_itemView;
        private RatingBar rb_teacher_star_score;

        public ItemViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ll_itemView = (LinearLayout) itemView.findViewById(R.id.ll_itemView);
            // Listeners are set once per holder. The current position travels in the tags set by
            // refreshData, so a recycled holder reports the row it now shows.
            ll_itemView.setOnClickListener(TrystYgmFrament);
            tv_item_class_time = (TextView) itemView.findViewById(R.id.tv_item_class_time);

            iv_item_teacher_header_img = (ImageView)itemView.findViewById(R.id.iv_item_teacher_header_img);


            tv_item_teacher_name = (TextView)itemView.findViewById(R.id.tv_item_teacher_name);
            tv_item_teacher_rank = (TextView)itemView.findViewById(R.id.tv_item_teacher_rank);

            bt_item_tryst = (Button)itemView.findViewById(R.id.bt_item_tryst);
            bt_item_tryst.setOnClickListener(TrystYgmFrament);

            tv_teacher_edu_age = (TextView) itemView.findViewById(R.id.tv_teacher_edu_age);
            tv_teacher_edu_people = (TextView) itemView.findViewById(R.id.tv_teacher_edu_people);
            tv_teacher_edu_people_text = (TextView) itemView.findViewById(R.id.tv_teacher_edu_people_text);
            rb_teacher_star_score = (RatingBar) itemView.findViewById(R.id.rb_teacher_star_score);

        }

        public void refreshData(int position) {
            tv_item_class_time.setText("上课时间：" + items.get(position).getStartTime() + "-" + items.get(position).getEndTime());
            Glide.with(context)
                    .load(items.get(position).getTeacherImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv_item_teacher_header_img);

            tv_item_teacher_name.setText(items.get(position).getTeacherName());
            tv_item_teacher_rank.setText(items.get(position).getPosition());
            tv_teacher_edu_age.setText(items.get(position).getYearsOfWorking()+"");
            // Type 0 shows the current student count under the enrolment label; any other type
            // shows the service count under the service label.
            tv_teacher_edu_people.setText(TrystYgmFrament.getType()==0?items.get(position).getCurrStudentNum()+"":items.get(position).getServiceNum()+"");
            tv_teacher_edu_people_text.setText(TrystYgmFrament.getType()==0?"报班人数":"服务人数");


            // Status 0 gives a disabled, unselected button with the full label. Status 1 gives an
            // enabled, unselected sign-up button. Any other status gives an enabled, selected
            // button with the already-signed-up label; for example, status 2 in type 0 shows 已报名.
            if(items.get(position).getStatus() == 0){
                bt_item_tryst.setEnabled(false);
                bt_item_tryst.setSelected(false);
                bt_item_tryst.setText(TrystYgmFrament.getType()==0?"已满":Dao.getResString(R.string.tryst_yked__other));
            }else{
                bt_item_tryst.setEnabled(true);
                bt_item_tryst.setSelected(items.get(position).getStatus() != 1);
                bt_item_tryst.setText(items.get(position).getStatus()==1?(TrystYgmFrament.getType()==0?"报名":Dao.getResString(R.string.tryst_yk_)):(TrystYgmFrament.getType()==0?"已报名":Dao.getResString(R.string.tryst_yked_)));
            }
            bt_item_tryst.setTag(R.id.tag_first, position);
            ll_itemView.setTag(R.id.tag_first,position);
            iv_item_teacher_header_img.setTag(R.id.tag_first,position);

            // intValue drops the fraction, so a score of 4.7 shows as 4 stars.
            rb_teacher_star_score.setRating(items.get(position).getScore().intValue());


        }
    }
}

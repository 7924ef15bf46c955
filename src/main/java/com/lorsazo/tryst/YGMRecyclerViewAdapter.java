/*
 * Binds a list of TeacherTime slots to rows of item_class_ygm, each showing the time range, the
 * seats left and a join button. The button's enabled, selected and label states come from the
 * slot's status and the fragment's type. Both the row and the button report clicks to the same
 * YGMFragment, which can read the row's position from the tag_first tag set on every bind.
 */
package com.lorsazo.tryst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tools.Dao;

import java.util.ArrayList;

public class YGMRecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * May be null, in which case the list shows no rows.
	 */
	private ArrayList<TeacherTime> items;
	private YGMFragment YGMFragment;

	public YGMRecyclerViewAdapter(YGMFragment YGMFragment,
			ArrayList<TeacherTime> items) {
		this.YGMFragment = YGMFragment;
		this.items = items;
	}

	/**
	 * Replaces the list without notifying the RecyclerView, so the caller has to trigger the
	 * refresh.
	 */
	public void setItems(ArrayList<TeacherTime> items) {
		this.items = items;
	}

	public ArrayList<TeacherTime> getItems() {
		return items;
	}

	@Override
	public int getItemCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		((ItemViewHolder) holder).refreshData(position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with attachToRoot false gives the row the parent's layout params while leaving
		// the attaching to the RecyclerView.
		return new ItemViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_class_ygm, parent, false),
				parent.getContext());

	}

	class ItemViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout llLayout;
		private TextView tvJoin;
		private TextView tvTime;
		private TextView tvNum;

		public ItemViewHolder(View view, Context context) {
			super(view);
			llLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_item_class_ygm);
			llLayout.setOnClickListener(YGMFragment);
			tvJoin = ((TextView) itemView.findViewById(R.id.tv_join_in));
			tvJoin.setOnClickListener(YGMFragment);
			tvTime = (TextView) itemView.findViewById(R.id.tv_class_time);
			tvNum = (TextView) itemView.findViewById(R.id.tv_student_number);
		}

		public void refreshData(int position) {
			tvTime.setText(items.get(position).getStartTime() + "-"
					+ items.get(position).getEndTime());
			// Seats left are max minus current, e.g. max 10 and current 7 shows "3"; the
			// subtraction runs before the string concatenation.
			tvNum.setText(items.get(position).getmaxStudentNum()
					- items.get(position).getCurrStudentNum() + "");
			// Status 0 disables the button; status 1 enables it unselected; any other status
			// enables it selected with the joined label.
			if (items.get(position).getStatus() == 0) {
				tvJoin.setEnabled(false);
				tvJoin.setSelected(false);
				tvJoin.setText(YGMFragment.getType() == 0 ? "已满"
						: Dao.getResString(R.string.tryst_yked__other));
			} else {
				tvJoin.setEnabled(true);
				tvJoin.setSelected(items.get(position).getStatus() != 1);
					tvJoin.setText(items.get(position).getStatus() == 1 ? YGMFragment
							.getType() == 0 ? "报名" : Dao
							.getResString(R.string.tryst_yk_) : YGMFragment
							.getType() == 0 ? "已报名" : Dao
							.getResString(R.string.tryst_yked_));
			}

			// Holders are recycled, so the position tags are rewritten on every bind to match the
			// row's current item.
			tvJoin.setTag(R.id.tag_first, position);
			llLayout.setTag(R.id.tag_first, position);
		}
	}
}

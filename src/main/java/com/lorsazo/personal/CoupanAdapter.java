/*
 * Binds a list of Coupon beans to rows inflated from coupan_item. onCreateViewHolder builds a
 * MyViewHolder that looks up the row's three views once. onBindViewHolder then fills them for each
 * position: the row container's selected state follows the coupon status, and the two texts show
 * the amount and a start-to-end date range.
 */
package com.lorsazo.personal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Coupon;

import java.util.ArrayList;

public class CoupanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	ArrayList<Coupon> items;

	public CoupanAdapter(ArrayList<Coupon> items) {
		// Keeps the caller's list as given; getItemCount and every bind read it directly.
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		MyViewHolder myViewHolder = (MyViewHolder) arg0;
		// Status 0 leaves the row unselected and any other value selects it. Setting it on every
		// bind also resets rows that are recycled from other positions.
		myViewHolder.ll_coupan.setSelected(items.get(arg1).getStatus() != 0);
		myViewHolder.tv_coupan_money.setText(items.get(arg1).getMoney());
		// The two dates are joined with "至", e.g. "2020-01-01至2020-02-01".
		myViewHolder.tv_coupan_effective_date.setText(items.get(arg1).getStartDate()
				+ "至" + items.get(arg1).getEndDate());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// attachToRoot is false because RecyclerView adds the row view itself.
		return new MyViewHolder(LayoutInflater.from(arg0.getContext()).inflate(
				R.layout.coupan_item, arg0, false));
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_coupan;
		public TextView tv_coupan_money;
		public TextView tv_coupan_effective_date;

		public MyViewHolder(View arg0) {
			super(arg0);

			ll_coupan = (LinearLayout) arg0.findViewById(R.id.ll_coupan);
			tv_coupan_money = (TextView) arg0.findViewById(R.id.tv_coupan_money);
			tv_coupan_effective_date = (TextView) arg0
					.findViewById(R.id.tv_coupan_effective_date);
		}
	}
}

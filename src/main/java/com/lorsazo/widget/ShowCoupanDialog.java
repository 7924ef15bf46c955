/*
 * Shows an untitled dialog listing coupons, each row giving the amount and a start-to-end validity
 * range, between a header row and a footer row. The coupon list comes from the constructor, and
 * the close button dismisses the dialog. The inner adapter reads that same list directly, so rows
 * show its contents at the time the list view asks for them.
 */
package com.lorsazo.widget;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Coupon;

import java.util.ArrayList;

/**
 * @Description: 查看代金用时的DialogFragment
 */
public class ShowCoupanDialog extends DialogFragment implements
		View.OnClickListener {
	private ListView lv_coupan_dialog;

	private ArrayList<Coupon> list;

	/**
	 * The no-argument form supplies an empty list, so the dialog then shows only the header and
	 * footer.
	 */
	public ShowCoupanDialog() {
		super();
		this.list = new ArrayList<Coupon>();
	}

	public ShowCoupanDialog(ArrayList<Coupon> list) {
		super();
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		View dialogView = inflater.inflate(R.layout.show_coupan_dialog,
				(ViewGroup) window.findViewById(android.R.id.content), false);
		window.setBackgroundDrawable(new ColorDrawable(0));
		// Integer arithmetic sizes the window to 90% of the screen width and 70% of its height; a
		// 1080 by 1920 display gives 972 by 1344 pixels.
		window.setLayout(getActivity().getResources().getDisplayMetrics().widthPixels*9/10, getActivity().getResources().getDisplayMetrics().heightPixels*7/10 );  
		dialogView.findViewById(R.id.ibt_close_dialog).setOnClickListener(this);
		lv_coupan_dialog = (ListView) dialogView
				.findViewById(R.id.lv_coupan_dialog);
		lv_coupan_dialog.addHeaderView(LayoutInflater.from(getActivity())
				.inflate(R.layout.coupan_item_show_header, null));
		lv_coupan_dialog.addFooterView(LayoutInflater.from(getActivity())
				.inflate(R.layout.listview_null_item, null));
		lv_coupan_dialog.setAdapter(new myListAdapter());
		return dialogView;

	}

	public class myListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Counts coupons only; the ListView adds the header and footer rows itself, and they
			// are not part of this count.
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the coupon at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyVh myVh = null;
			// A recycled row already carries its view holder in its tag, so the two text views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				myVh = new MyVh();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.coupan_item_show, null);
				myVh.tv_coupan_money = (TextView) convertView
						.findViewById(R.id.tv_coupan_money);
				myVh.tv_coupan_effective_date = (TextView) convertView
						.findViewById(R.id.tv_coupan_effective_date);
				convertView.setTag(myVh);
			} else {
				myVh = (MyVh)convertView.getTag();
			}
			myVh.tv_coupan_money.setText(list.get(position).getMoney());
			myVh.tv_coupan_effective_date.setText(list.get(position)
					.getStartDate()
					+ "至" + list.get(position).getEndDate());
			
			return convertView;
		}

		class MyVh {
			public TextView tv_coupan_money;
			public TextView tv_coupan_effective_date;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}

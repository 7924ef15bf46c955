/*
 * Supplies the withdrawal-history rows under the account header. getView inflates a row only when
 * there is no view to recycle, stores an ItemHolder in the view's tag, and calls refreshData to
 * fill it from the record at that position.
 */
package com.lorsazo.partner;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Enchashment;

import java.util.ArrayList;

public class XbTiXianNoteAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private ArrayList<Enchashment> items;

	public XbTiXianNoteAdapter(ArrayList<Enchashment> list) {
		items = list;

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_xbpartner_tixian_note, parent, false);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ItemHolder, so findViewById runs once per inflated
			// row.
			holder = (ItemHolder) convertView.getTag();
		}
		holder.refreshData(position);
		return convertView;
	}

	class ItemHolder {
		private TextView tv_tixian_money;
		private TextView tv_tixian_date_time;
		private TextView tv_tixian_status;
		private TextView tv_tixian_remark;

		public ItemHolder(View v) {
			tv_tixian_money = (TextView) v.findViewById(R.id.tv_tixian_money);
			tv_tixian_date_time = (TextView) v
					.findViewById(R.id.tv_tixian_date_time);
			tv_tixian_status = (TextView) v
					.findViewById(R.id.tv_tixian_status);
			tv_tixian_remark = (TextView) v
					.findViewById(R.id.tv_tixian_remark);
		}

		public void refreshData(int position) {
			tv_tixian_money
					.setText(Html.fromHtml("提现<font color=\"#ff9600\" >"
							+ items.get(position).getMoney() + "元</font>"));
			tv_tixian_date_time.setText(items.get(position).getCreateTime());
			// Status 1 reads as in progress, 2 as success, and any other value as failure. The
			// remark is shown only for status 3, so a status of 4 reads as failed with no remark;
			// the remark text is set even when hidden.
			int s = items.get(position).getStatus();
			tv_tixian_status.setText(s == 1 ? "正在提现" : (s == 2 ? "提现成功"
					: "提现失败"));
			tv_tixian_remark.setVisibility(s == 3 ? View.VISIBLE : View.GONE);
			tv_tixian_remark.setText("(" + items.get(position).getRemark()
					+ ")");
		}
	}
}

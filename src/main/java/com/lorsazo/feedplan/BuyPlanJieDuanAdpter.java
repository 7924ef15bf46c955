/*
 * Lists a plan's stages as numbered rows showing a two-digit index and the stage name, reusing row
 * views through a ViewHolder kept in each view's tag. setItems only replaces the list, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.lorsazo.feedplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.PlanStage;

import java.util.ArrayList;

/*
 * 详情适配器
 */
public class BuyPlanJieDuanAdpter extends BaseAdapter
{
	ArrayList<PlanStage> items;
	public BuyPlanJieDuanAdpter(ArrayList<PlanStage> items)
	{
		super();
		this.items = items;
	}
	
	public ArrayList<PlanStage> getItems()
	{
		return items;
	}
	
	public void setItems(ArrayList<PlanStage> items)
	{
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the stage; getView reads stages straight from items.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			parent.getContext();
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_plan_jie_duan_listview_item, parent, false);
			holder.linNum = (TextView) convertView.findViewById(R.id.linNum);
			holder.linText = (TextView) convertView.findViewById(R.id.linText);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Pads the one-based index to two digits: position 0 shows "01.", position 8 shows "09."
		// and position 9 shows "10.".
		holder.linNum.setText(position>8?(position + 1)+".":"0"+(position+1)+".");
		holder.linText.setText(items.get(position).getStageName());
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView linNum;
		TextView linText;
	}
}

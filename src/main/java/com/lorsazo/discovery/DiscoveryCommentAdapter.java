/*
 * Binds a list of PlanDynamic comments to ListView rows, each showing the commenter's avatar,
 * name, creation time and text. getView inflates item_discovery_comment only when no recycled row
 * is given, caches the row's child views in an ItemsViewHolder stored as the row tag, and then has
 * the holder fill the row for the position. The holder reads straight from the adapter's items
 * list, so a list passed to setItems shows up on the next getView pass after the caller notifies
 * the adapter.
 */
package com.lorsazo.discovery;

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
import com.lorsazo.bean.PlanDynamicComment;

import java.util.List;

public class DiscoveryCommentAdapter extends BaseAdapter
{

	private Context mContext;

	private List<PlanDynamicComment> items;

	public DiscoveryCommentAdapter(List<PlanDynamicComment> items, Context mContext)
	{
		super();
		this.items = items;
		this.mContext = mContext;
	}

	public List<PlanDynamicComment> getItems()
	{
		return items;
	}

	public void setItems(List<PlanDynamicComment> items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows until data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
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
		ItemsViewHolder itemsViewHolder;

		if (convertView == null)
		{
			// Passing parent with attachToRoot false resolves the row's layout parameters against
			// the list, while the ListView adds the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_discovery_comment, parent, false);
			itemsViewHolder = new ItemsViewHolder(convertView);
			convertView.setTag(itemsViewHolder);
		} else
		{
			// Every row inflated above gets its holder as tag, so a recycled row always carries
			// one.
			itemsViewHolder = (ItemsViewHolder) convertView.getTag();
		}
		itemsViewHolder.refreshData(position);
		return convertView;
	}

	public class ItemsViewHolder
	{
		private ImageView iv_discovery_comment_user_image;
		private TextView tv_discovery_comment_user_name;
		private TextView tv_discovery_comment_date_time;
		private TextView tv_discovery_comment_text;

		public ItemsViewHolder(View v)
		{
			iv_discovery_comment_user_image = (ImageView) v
					.findViewById(R.id.iv_discovery_comment_user_image);
			tv_discovery_comment_user_name = (TextView) v
					.findViewById(R.id.tv_discovery_comment_user_name);
			tv_discovery_comment_date_time = (TextView) v
					.findViewById(R.id.tv_discovery_comment_date_time);
			tv_discovery_comment_text = (TextView) v
					.findViewById(R.id.tv_discovery_comment_text);
		}

		public void refreshData(int position)
		{
			// Glide loads the avatar asynchronously and caches the transformed result on disk.
			// Loading into a recycled ImageView replaces the request still pending for that row's
			// previous position.
			Glide.with(mContext).load(items.get(position).getUserImageUrl())
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(iv_discovery_comment_user_image);
			tv_discovery_comment_user_name.setText(items.get(position)
					.getCommentUserName());
			tv_discovery_comment_date_time.setText(items.get(position)
					.getCreateTime());
			tv_discovery_comment_text.setText(items.get(position).getContent());
		}
	}

}

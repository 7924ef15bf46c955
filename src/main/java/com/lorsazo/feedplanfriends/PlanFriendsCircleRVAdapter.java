/*
 * Feeds a RecyclerView whose position 0 is a header built from the hosting
 * PlanFriendsCircleActivity's getDynamic() data, followed by one row per PlanDynamic in items.
 * Adapter positions are therefore always list index plus one: getItemCount adds 1, binding
 * subtracts 1, and the notify calls add 1 back. Each row shows the poster, text, images, like
 * count and comments, and a delete button that is visible only on the current user's own posts.
 * One shared click handler dispatches on view id: delete removes the row and posts the id on a
 * background thread, the operation button defers to the activity's popup, and the unread banner
 * opens the unread-message screen. mContext must be a PlanFriendsCircleActivity, because header
 * binding and clicks cast it.
 */
package com.lorsazo.feedplanfriends;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;
import com.lorsazo.bean.PlanDynamic;
import com.lorsazo.bean.PlanDynamicComment;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.MultiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the click listener on row and header views, so onClick tells
 * sources apart only by view id.
 */
public class PlanFriendsCircleRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener {

	/**
	 * Receives the tapped post's full image list together with the index of the tapped image
	 * within it.
	 */
	public interface OnImageItemClickListener {
		void onItemClick(ArrayList<ArticleCommentImage> list, int position);
	}

	/**
	 * View type for data rows; getItemViewType returns this for every position except 0.
	 */
	private int NOTHEADER = -1;
	private int ISHEADER = 0;

	private ArrayList<PlanDynamic> items;
	private Context mContext;
	/**
	 * Stays null until setOnImageItemClickListener is called; while it is null, image taps do
	 * nothing.
	 */
	private OnImageItemClickListener onImageItemClickListener;

	/**
	 * A null list is replaced by an empty one, so getItemCount returns 1 and only the header is
	 * shown.
	 */
	public PlanFriendsCircleRVAdapter(ArrayList<PlanDynamic> items, Context mContext) {
		this.items = items;
		this.mContext = mContext;
		this.items = items == null ? new ArrayList<PlanDynamic>() : items;
	}

	public ArrayList<PlanDynamic> getItems() {
		return items;
	}

	/**
	 * Stores the list as given, so it must not be null: getItemCount calls size() on it.
	 */
	public void setItems(ArrayList<PlanDynamic> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// The extra 1 is the header row, so with 3 posts the count is 4.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ISHEADER;
		}
		return NOTHEADER;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof TrendsItem) {
			// 第0项是头部，数据下标要减1
			position -= 1;
			// From here on, position is the data index, for example adapter position 1 maps to
			// items.get(0).
			TrendsItem Newholder = (TrendsItem) holder;
			Glide.with(mContext).load(items.get(position).getUserImageUrl())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(Newholder.iv_user_header_photo);
			Newholder.tv_user_name.setText(items.get(position).getName());

			Tool.setUserLevel(items.get(position).getUserLevel(),
					Newholder.iv_user_rank_role, Newholder.iv_user_rank);
			Tool.setUserType(items.get(position).getUserType(),
					Newholder.iv_user_role);

			// 文字内容
			Newholder.tv_user_trends_text.setText(items.get(position).getDynamic());

			// 图片
			ArrayList<String> images = new ArrayList<String>();
			// getImageList() must not be null; only the URLs go to MultiImageView, while the tap
			// callback later hands out the original ArticleCommentImage list.
			for (ArticleCommentImage path : items.get(position).getImageList()) {
				images.add(path.getImageUrl());
			}
			setTrendsImage(images, Newholder.ll_user_trends_images, position);

			// 消息时间
			Newholder.tv_user_trends_time
					.setText(items.get(position).getCreateTime());

			// The row's root view and its data index travel with the button, so the receiver of
			// the click in showPopupWindow has both.
			Newholder.ibt_user_trends_operation.setTag(R.id.tag_first,
					Newholder.itemView);
			Newholder.ibt_user_trends_operation.setTag(R.id.tag_second,
					position);
			Newholder.ibt_user_trends_operation.setOnClickListener(this);

			// 当点赞数量小于等于0并且评论数量小于等于0时
			if (items.get(position).getPraiseNum() <= 0
					&& items.get(position).getCommentList().size() <= 0) {
				// The icon appears if there are any likes or any comments, for example 0 likes and
				// 2 comments still shows it.
				Newholder.iv_user_trends_upimg.setVisibility(View.GONE);
			} else {
				Newholder.iv_user_trends_upimg.setVisibility(View.VISIBLE);
			}

			// 当点赞数量小于等于0时
			if (items.get(position).getPraiseNum() <= 0) {
				Newholder.tv_user_trends_like_num.setVisibility(View.GONE);
			} else {
				Newholder.tv_user_trends_like_num.setVisibility(View.VISIBLE);
			}
			// The count text is set even when hidden, so a recycled view never keeps another row's
			// number.
			Newholder.tv_user_trends_like_num.setText(items.get(position)
					.getPraiseNum() + "个赞");

			// getHtmlSplitJoint also sets this TextView to visible or gone, depending on whether
			// there are comments.
			Newholder.tv_user_trends_comment
					.setText(Html.fromHtml(getHtmlSplitJoint(items.get(position)
							.getCommentList(), Newholder.tv_user_trends_comment)));

			// The data index, not the adapter position, is stored here; onClick adds 1 when
			// notifying.
			Newholder.tv_user_trends_del.setTag(R.id.tag_second, position);
			Newholder.tv_user_trends_del.setOnClickListener(this);

			// usid must be non-null, because equals is called on it; the delete button shows only
			// when it matches the poster's id.
			String usid = Tool.getUserInfo(mContext).userId;
			if (!(usid.equals(items.get(position).getUserId()))) {
				Newholder.tv_user_trends_del.setVisibility(View.GONE);
			} else {
				Newholder.tv_user_trends_del.setVisibility(View.VISIBLE);
			}
			
			// Rebinds the nested comment list for this row each time the row is bound.
			Newholder.refreshComment(items.get(position).getCommentList());

			// Returning here keeps a data row from falling through to the header branch.
			return;
		}

		// 头部
		if (holder instanceof HeaderView) {
			HeaderView Newholder = (HeaderView) holder;
			// Header values are read from the activity on every bind, so changes there show on the
			// next rebind.
			Glide.with(mContext)
					.load(((PlanFriendsCircleActivity) mContext).getDynamic()
							.getCover()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(Newholder.iv_bg);
			Glide.with(mContext)
					.load(((PlanFriendsCircleActivity) mContext).getDynamic()
							.getTeacherImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(Newholder.iv_teacher_header_photo);

			Newholder.tv_teacher_name
					.setText(((PlanFriendsCircleActivity) mContext).getDynamic()
							.getTeacherName());

			// When there are no unread messages the banner is hidden and never gets a click
			// listener.
			if (((PlanFriendsCircleActivity) mContext).getDynamic().getUnRead() <= 0) {
				Newholder.ll_unmsg.setVisibility(View.GONE);
			} else {
				Newholder.ll_unmsg.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(((PlanFriendsCircleActivity) mContext).getDynamic()
								.getUnReadImageUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(Newholder.iv_unmsg_user_header_photo);
				// The unread count is prefixed to the R.string.un_msg text, for example 3 followed
				// by that string.
				Newholder.tv_unmsg_num.setText(((PlanFriendsCircleActivity) mContext).getDynamic()
						.getUnRead() +mContext.getResources().getString(R.string.un_msg).toString());
				Newholder.ll_unmsg.setOnClickListener(this);
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_user_trends_del:

				// With no network or a null list the click does nothing.
				if (!Tool.IsClinInternet(mContext)) {
				} else if (items == null) {
				} else {
					System.out.println(Integer.parseInt(view.getTag(R.id.tag_second).toString())+"");
					// The dynamicId is read before the removal, because removing first would shift
					// the index to a different post.
					getDelTrend(items.get(Integer.parseInt(view.getTag(R.id.tag_second).toString())).getDynamicId());
					items.remove(Integer.parseInt(view.getTag(R.id.tag_second).toString()));
					// Adding 1 turns the data index into an adapter position; the following range
					// change rebinds every row so their stored tag indexes match the shifted list.
					notifyItemRemoved(Integer.parseInt(view.getTag(R.id.tag_second).toString()) + 1);
					notifyItemRangeChanged(0, items.size()+1);
				}

				break;
			case R.id.ibt_user_trends_operation:
				((PlanFriendsCircleActivity) mContext).showPopupWindow(view);
				break;
			case R.id.ll_unmsg:
				// Opens the unread screen for this plan, then sets unread to 0 and hides the
				// banner, so a later header rebind keeps it hidden.
				Intent intent=new Intent(mContext, PlanFriendsCircleUnMsgActivity.class);
				intent.putExtra("planId", ((PlanFriendsCircleActivity) mContext).getPlanId());
				mContext.startActivity(intent);
				((PlanFriendsCircleActivity) mContext).getDynamic().setUnRead(0);
				view.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * True prepends newer posts and false appends older ones; a null list is ignored.
	 */
	public void AddItems(boolean isNewOrMore, List<PlanDynamic> addItems) {
		if (addItems != null) {
			if (isNewOrMore) {
				// 下拉数据
				items.addAll(0, addItems);
				// New posts start at adapter position 1, just below the header.
				notifyItemRangeInserted(1, addItems.size());
				// 第一个参数 从哪个item开始
				// 第二个参数 一共有多少个item执行改变
				notifyItemRangeChanged(0, items.size() + 1);
			} else {
				// 上拉数据
				items.addAll(addItems);
				// With 10 items and 5 appended, items holds 15, so the insert starts at 15 - 5 + 1
				// = 11 and covers adapter positions 11 to 15.
				notifyItemRangeInserted(items.size() - addItems.size() + 1, addItems.size());
				// 第一个参数 从哪个item开始
				// 第二个参数 一共有多少个item执行改变
				notifyItemRangeChanged(0, items.size() + 1);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int type) {

		// Matches the two types returned by getItemViewType: 0 inflates the header layout and -1 a
		// post row.
		if (type == ISHEADER) {
			return new HeaderView(LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.friendcircle_header, viewGroup, false));
		} else if (type == NOTHEADER) {
			return new TrendsItem(LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.friendcircle_trends, viewGroup, false));
		}

		return null;
	}


	/**
	 * 头部
	 */
	public class HeaderView extends RecyclerView.ViewHolder {
		// user_header_photo
		public ImageView iv_bg, iv_teacher_header_photo, iv_unmsg_user_header_photo;
		// user_name
		public TextView tv_teacher_name, tv_unmsg_num;
		// 未读消息
		public LinearLayout ll_unmsg;

		/**
		 * Caches the header's child views once per holder, so binding needs no lookups.
		 */
		public HeaderView(View view) {
			super(view);

			iv_bg = (ImageView) view.findViewById(R.id.iv_bg);

			iv_teacher_header_photo = (ImageView) view
					.findViewById(R.id.iv_teacher_header_photo);
			tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);

			ll_unmsg = (LinearLayout)view.findViewById(R.id.ll_unmsg);
			iv_unmsg_user_header_photo = (ImageView)view.findViewById(R.id.iv_unmsg_user_header_photo);
			tv_unmsg_num = (TextView)view.findViewById(R.id.tv_unmsg_num);
		}

	}

	/**
	 * Holds one post row's views plus that post's comments, which the nested CommentAdapter reads.
	 */
	public class TrendsItem extends RecyclerView.ViewHolder {

		// user_header_photo
		public ImageView iv_user_header_photo, iv_user_role, iv_user_rank,
				iv_user_rank_role, iv_user_trends_upimg;
		// user_name
		public TextView tv_user_name;
		public TextView tv_user_trends_text;
		// user_trends_img
		public MultiImageView ll_user_trends_images;
		// user_trends_time
		public TextView tv_user_trends_time;
		// user_trends_operation
		public ImageButton ibt_user_trends_operation;

		public TextView tv_user_trends_like_num;
		public TextView tv_user_trends_comment;
		public TextView tv_user_trends_del;
		public RecyclerView rv_user_trends_comment;
		
		/**
		 * Shared with CommentAdapter, whose count and binding read it directly.
		 */
		List<PlanDynamicComment> comments;

		public TrendsItem(View view) {
			super(view);
			iv_user_header_photo = (ImageView) view
					.findViewById(R.id.iv_user_header_photo);

			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);

			iv_user_role = (ImageView) view.findViewById(R.id.iv_user_role);
			iv_user_rank = (ImageView) view.findViewById(R.id.iv_user_rank);
			iv_user_rank_role = (ImageView) view
					.findViewById(R.id.iv_user_rank_role);

			tv_user_trends_text = (TextView) view
					.findViewById(R.id.tv_user_trends_text);

			ll_user_trends_images = (MultiImageView) view
					.findViewById(R.id.ll_user_trends_images);
			
			tv_user_trends_time = (TextView) view
					.findViewById(R.id.tv_user_trends_time);
			ibt_user_trends_operation = (ImageButton) view
					.findViewById(R.id.ibt_user_trends_operation);
			
			iv_user_trends_upimg = (ImageView) view.findViewById(R.id.iv_user_trends_upimg);
			tv_user_trends_like_num = (TextView)view.findViewById(R.id.tv_user_trends_like_num);
			tv_user_trends_comment = (TextView)view.findViewById(R.id.tv_user_trends_comment);
			
			tv_user_trends_del = (TextView)view.findViewById(R.id.tv_user_trends_del);
			
			rv_user_trends_comment=(RecyclerView)view.findViewById(R.id.rv_user_trends_comment);

		}
		
		/**
		 * A new layout manager and a new adapter are attached on every bind, so the nested list
		 * always reflects the comments just passed in.
		 */
		public void refreshComment(List<PlanDynamicComment> comments) {
			this.comments = comments;
			MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mContext);
	        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	        rv_user_trends_comment.setLayoutManager(linearLayoutManager);
	        CommentAdapter adapter=new CommentAdapter();
	        rv_user_trends_comment.setAdapter(adapter);
		}
		
		/**
		 * 评论Adapter
		 */
		private class CommentAdapter extends RecyclerView.Adapter<TrendCommentItem> {

			@Override
			public int getItemCount() {
				// comments must be non-null, since refreshComment passes the post's list straight
				// through.
				return comments.size();
			}

			@Override
			public void onBindViewHolder(TrendCommentItem holder, int position) {
				// The name and content are escaped before being wrapped in the font tag, so user
				// text is shown literally rather than parsed as markup.
				holder.tv_comment_text.setText(Html.fromHtml("<font color=\"#5c6a8b\" >" + htmlText(comments.get(position).getCommentUserName()) + "：</font>" + htmlText(comments.get(position).getContent())));
			}

			@Override
			public TrendCommentItem onCreateViewHolder(ViewGroup parent, int viewType) {
				return new TrendCommentItem(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.trend_comment_item, parent, false));
			}
			
		}
		
		private class TrendCommentItem extends RecyclerView.ViewHolder {

			public TextView tv_comment_text;

			public TrendCommentItem(View itemView) {
				super(itemView);
				tv_comment_text = (TextView) itemView.findViewById(R.id.tv_comment_text);
			}
		}
		
	}
	
	/**
	 * Joins comments into one HTML string, with each comment as a colored name, a colon and its
	 * content, separated by <br/> with none after the last. For two comments it yields A ：x<br/>B
	 * ：y, each name inside a font tag; a null or empty list returns "" and hides the view.
	 */
	private String getHtmlSplitJoint(List<PlanDynamicComment> arrayList, View view) {
		String strHtm = "";

		if (arrayList != null && arrayList.size() > 0) {
			view.setVisibility(View.VISIBLE);
			for (int i = 0; i < arrayList.size(); i++) {
				if (i == arrayList.size() - 1) {
					strHtm += "<font color=\"#5c6a8b\" >"
							+ htmlText(arrayList.get(i).getCommentUserName()) + " ："
							+ "</font>" + htmlText(arrayList.get(i).getContent());
				} else {
					strHtm += "<font color=\"#5c6a8b\">"
							+ htmlText(arrayList.get(i).getCommentUserName()) + " ："
							+ "</font>" + htmlText(arrayList.get(i).getContent())
							+ "<br/>";
				}

			}
		} else {
			view.setVisibility(View.GONE);
		}

		return strHtm;
	}

	private static String htmlText(Object value) {
		// String.valueOf turns a null into the text "null"; htmlEncode escapes characters such as
		// < and & so Html.fromHtml does not treat them as tags.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * position is the data index; the tap listener reads items.get(position) at tap time rather
	 * than using the URL list.
	 */
	private void setTrendsImage(final ArrayList<String> images, MultiImageView multivView, final int position) {
		if (images != null && images.size() > 0) {
			multivView.setVisibility(View.VISIBLE);
			multivView.setList(images);
			multivView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int pos) {
					if (onImageItemClickListener != null) {
						onImageItemClickListener.onItemClick((ArrayList<ArticleCommentImage>) items.get(position).getImageList(), pos);
					}

				}
			});
			// Returning skips the hide branch, so a post with images keeps the view visible.
			return;
		} else {
			multivView.setVisibility(View.GONE);
		}
	}

	public void setOnImageItemClickListener(
			OnImageItemClickListener onImageItemClickListener) {
		this.onImageItemClickListener = onImageItemClickListener;
	}
	

	/**
	 * Sends a JSON body of the form {"dynamicId": id} through Tool.getPostRequest on a new thread,
	 * keeping the network call off the caller's thread; the response is only printed.
	 */
	public void getDelTrend(final String dynamicId) {
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("dynamicId", dynamicId);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://www.app-host.example/Plan/deleteDynamic");

					if (datastr != null) {
						System.out.println("返回：" + datastr);
					}

				} catch (Exception e) {

				}
			}
		}.start();
	}

}

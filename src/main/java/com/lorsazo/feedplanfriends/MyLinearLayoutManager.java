/*
 * Adds nothing to LinearLayoutManager; its one constructor passes the Context on, giving the
 * default vertical list.
 */
package com.lorsazo.feedplanfriends;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 动态评论列表的LayoutManager；RecyclerView 28的LinearLayoutManager自己会按内容测量高度
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

	public MyLinearLayoutManager(Context context) {
		super(context);
	}
}

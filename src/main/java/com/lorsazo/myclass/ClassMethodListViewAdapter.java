/*
 * Shows each Method as a row with its name, its introduction and an action button whose selected
 * state records whether the method is already on the user's study list. Tapping the button sends a
 * logged-out user to LoginActivity for a result with request code 800. Otherwise it opens
 * LearnMethodDetailsActivity for a selected button, or calls getSend for an unselected one.
 * getSend posts methodId and userId on a background thread. When the reply's message is 2008, it
 * marks the item as added, sets two Constants flags and refreshes the list on the UI thread. The
 * adapter reads and changes the caller's items list directly.
 */
package com.lorsazo.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Method;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.learn.LearnMethodDetailsActivity;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class ClassMethodListViewAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because the click handler casts it for startActivityForResult and
	 * getSend casts it for runOnUiThread.
	 */
	Context context;
	ArrayList<Method> items;

	public ClassMethodListViewAdapter(Context context, ArrayList<Method> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is inflated only when the ListView has none to recycle, and its holder is
		// kept as the tag so reused rows skip the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.class_details_listview_method_add_item, parent,
					false);
			holder.method_add = (TextView) convertView
					.findViewById(R.id.method_add);
			holder.method_name = (TextView) convertView
					.findViewById(R.id.method_name);
			holder.method_jj = (TextView) convertView
					.findViewById(R.id.method_jj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled view may still be selected from an earlier row; only
		// getIsAddStudy() == 1 selects it again.
		holder.method_add.setSelected(false);
		if(items.get(position).getIsAddStudy() == 1){			
			holder.method_add.setText("去学习");
			holder.method_add.setSelected(true);
		}else{
			holder.method_add.setText("添加");
		}
		// The row position rides on the button so onClick can read it back with parseInt of the
		// tag's toString.
		holder.method_add.setTag(position);
		holder.method_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = Integer.parseInt(v.getTag().toString());
				if (Tool.getUserInfo(context).userId == null
						|| "".equals(Tool.getUserInfo(context).userId)) {
					// 跳转至登陆界面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					((Activity) context).startActivityForResult(loginIntent, 800);
				} else {
					// The selected state set in getView decides between opening the details screen
					// and adding the method to the study list.
					if (v.isSelected()){
						Intent intent = new Intent(context,LearnMethodDetailsActivity.class);
						intent.putExtra("methodId", items.get(index).getMethodId());
						context.startActivity(intent);
					}
					else {
						getSend(items.get(index).getMethodId(),index);												
					}								

				}

			}
		});
		holder.method_name.setText(items.get(position).getMethodName());
		holder.method_jj.setText(items.get(position).getMethodIntroduction());
		return convertView;
	}

	public class ViewHolder {
		public TextView method_add, method_name, method_jj;
	}
	
	/**
	 * Nothing happens when Tool.IsClinInternet returns false: no request is sent and the button
	 * stays as it is.
	 */
	public void getSend(final String methodId,final  int index) {
		if (Tool.IsClinInternet(context)) {
			new Thread() {
				@Override
				public void run() {

					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("methodId",
							methodId);
					jsonObject.addProperty("userId",
							Tool.getUserInfo(context).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"https://www.courses.example/Home/AddToStudyList");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							// Any other message code, a null reply or an exception leaves the item
							// and both flags unchanged.
							if (base.message == 2008) {
								// 更新列表为可以学习
								Constants.isAddLearn = true;
								Constants.isHomeAddLearn = true;
								// getView checks this value, so the refresh below redraws this row
								// with the selected button.
								items.get(index).setIsAddStudy(1);
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										// notifyDataSetChanged must run on the UI thread, which is
										// why it is posted with runOnUiThread from this background
										// thread.
										notifyDataSetChanged();
									}
								});
							}
						}
					} catch (Exception e) {

					}
				}
			}.start();
		}
	}

}

/*
 * Shows a list of video recommendations in a ListView with a fixed footer, fetched once when the
 * activity is created. getSend posts the user's id, when there is one, on a worker thread and
 * sends the parsed response to handler. The handler builds the adapter the first time and replaces
 * its items after that. The back button in the title finishes the activity.
 */
package com.lorsazo.feedresource;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Recommend;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class FeedResourceVedioActivity extends Activity implements View.OnClickListener{


	private ImageButton title_back;
	private TextView title_text;
	
	private ListView content_listview;
	ArrayList<Recommend> vedioList;
	FeedResourceAdapter feedResourceAdapter;

	private View footer;
	private TextView footerText;

	/**
	 * Code 2048 carries the list; -2 and 2015 are dropped silently, and any other code shows the
	 * network-error toast, including 1234132 from a null reply or an exception.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 2048:
				Gson gson=new Gson();
				ResponseBean base=(ResponseBean) msg.obj;
				// The untyped result is re-serialized and parsed with a TypeToken, so Gson yields
				// an ArrayList<Recommend> instead of generic maps.
				String json=gson.toJson(base.result).toString();
				vedioList=gson.fromJson(json, new TypeToken<ArrayList<Recommend>>(){}.getType());
				if(feedResourceAdapter==null)
				{
					feedResourceAdapter=new FeedResourceAdapter(FeedResourceVedioActivity.this,vedioList);
					// The footer is added before setAdapter, the order ListView requires on older
					// platform versions, and its text is set only this once.
					content_listview.addFooterView(footer);
					content_listview.setAdapter(feedResourceAdapter);
					footerText.setText(getResources().getString(R.string.no_care).toString());
					footerText.setVisibility(View.VISIBLE);
				}
				else
				{
					// Later responses replace the whole list rather than appending to it.
					feedResourceAdapter.setItmes(vedioList);
					feedResourceAdapter.notifyDataSetChanged();
				}
				break;
			case -2:
			case 2015:
				break;
			default:
				Tool.ShowToast(getApplicationContext(), R.string.netErro);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_resource_vedio);
		title_back=(ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.videotext).toString());
		
		content_listview=(ListView) findViewById(R.id.content_listview);
		footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText=(TextView) footer.findViewById(R.id.footerText);
		getSend();
		}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_back:
			finish();
			break;
		}
		
	}
	
	public void getSend(){
		// With no connection, nothing is sent and nothing is shown to the user.
		if(Tool.IsClinInternet(this))
			{
				Thread thread= new Thread(){
					@Override
					public void run() {
						Gson gson=new Gson();
						JsonObject jo=new JsonObject();
						// userId is sent only when it is non-null and non-empty; otherwise the
						// body is the empty object {}.
						if(Tool.getUserInfo(FeedResourceVedioActivity.this).userId!=null&&!"".equals(Tool.getUserInfo(FeedResourceVedioActivity.this).userId))
						jo.addProperty("userId", Tool.getUserInfo(FeedResourceVedioActivity.this).userId);
						String jsonstr=jo.toString();
						
						System.out.println("发送："+jo.toString());
						String datastr;
						try {
							datastr=Tool.getPostRequest(jsonstr, "http://api.example/NewHome/videoList");
							if(datastr!=null)
							{
								System.out.println("返回："+datastr);
								ResponseBean base=gson.fromJson(datastr, ResponseBean.class);
								Message me=new Message();
								me.arg1=base.message;
								me.obj=base;
								System.out.println(base.message);
								handler.sendMessage(me);
							}
							else
							{
								Message me=new Message();
								me.arg1=1234132;
								handler.sendMessage(me);
							}
						} catch (Exception e) {
							Message me=new Message();
							me.arg1=1234132;
							handler.sendMessage(me);
						}
					}
				};
			
			thread.start();
		}
	}
}

/*
 * Shows the details of one subscription team. getSend posts the "teamId" extra on a background
 * thread, and the parsed reply comes back through handler on the main thread. Only a reply with
 * message code 2141 fills the views and attaches the click listeners, so the team-dependent
 * branches of onClick run only after team is set.
 */
package com.lorsazo.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;
import com.lorsazo.bean.ReferenceTeam;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

public class SubscriptionedIntroductionActivity extends Activity implements View.OnClickListener {
	private ImageButton title_back;
	private TextView title_text;
	private TextView tv_team_intro;
	private TextView tv_team_year;
	private Button bt_team_adv;
	private Button bt_team_cus;
	
	private String teamId;
	private ReferenceTeam team;
	private TextView tv_team_look_his_art;
	private ImageView iv_item_sub_team_img;
	private TextView tv_item_sub_team_name;
	private TextView tv_item_sub_team_pay_num;
	/**
	 * Set in onDestroy and checked first in handleMessage, because the request thread can reply
	 * after the activity is finished.
	 */
	private boolean destroyed;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * arg1 carries the server's message code and obj the whole ResponseBean.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(destroyed){
				return;
			}
			switch (msg.arg1) {
			case 2141:
				Gson gson=new Gson();
				ResponseBean base=(ResponseBean) msg.obj;
				// Re-serialises the first element of result and parses it as ReferenceTeam,
				// turning Gson's generic element into the typed bean; result must hold at least
				// one element.
				team=gson.fromJson(gson.toJson(base.result.get(0)).toString(), ReferenceTeam.class);
				Glide.with(SubscriptionedIntroductionActivity.this).load(team.getTeacherImageUrl()).
				diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_item_sub_team_img);
				tv_item_sub_team_name.setText(team.getTeamName());
				tv_item_sub_team_pay_num.setText(team.getDyNum()+"人订阅");
				
				tv_team_intro.setText(team.getIntroduction());
				tv_team_year.setText(team.getExp());
				// Listeners are attached only here, after team is assigned, so the bt_team_cus
				// branch never reads a null team.
				tv_team_look_his_art.setOnClickListener(SubscriptionedIntroductionActivity.this);
				bt_team_adv.setOnClickListener(SubscriptionedIntroductionActivity.this);
				bt_team_cus.setOnClickListener(SubscriptionedIntroductionActivity.this);
				
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptioned_introduction);
		
		teamId=getIntent().getStringExtra("teamId");
		
		title_back=(ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText(Dao.getResString(R.string.class_details_title));
		iv_item_sub_team_img=(ImageView) findViewById(R.id.iv_item_sub_team_img);
		tv_item_sub_team_name=(TextView) findViewById(R.id.tv_item_sub_team_name);
		tv_item_sub_team_pay_num=(TextView) findViewById(R.id.tv_item_sub_team_pay_num);
		tv_team_intro=(TextView)findViewById(R.id.tv_team_intro);
		tv_team_year=(TextView) findViewById(R.id.tv_team_year);
		tv_team_look_his_art=(TextView) findViewById(R.id.tv_team_look_his_art);
		
		bt_team_adv=(Button) findViewById(R.id.bt_team_adv);
		
		bt_team_cus=(Button) findViewById(R.id.bt_team_cus);
		
		// Runs last, after every view field is assigned, because the reply handler writes to them.
		getSend();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Closes this screen and also the SubAudioDetailActivity held in that class's static
		// field, when there is one.
		case R.id.tv_team_look_his_art:
			finish();
			if(SubAudioDetailActivity.activity!=null){
				SubAudioDetailActivity.activity.finish();
			}
			break;
		case R.id.bt_team_cus:
			Intent intent1=new Intent();			
			intent1.setClass(this, FragmentHostActivity.class);
			intent1.putExtra(FragmentHostActivity.FRAGMENT, SubCusFragment.class.getName());
			// Uses the id from the loaded team rather than the intent extra.
			intent1.putExtra("teamId", team.getTeamId());
			startActivity(intent1);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		destroyed=true;
		super.onDestroy();
	}
	/**
	 * Every outcome goes to handler: a parsed reply sends its message code as arg1, while a null
	 * body or any exception sends 1234132, which handleMessage has no case for and ignores.
	 */
	public void getSend() {
		new Thread(){
			public void run() {
				Gson gson=new Gson();
				JsonObject jsonObject=new JsonObject();
				jsonObject.addProperty("teamId", teamId);
				String jsonstr=jsonObject.toString();
			
				System.out.println("发送："+jsonObject.toString());
				ResponseBean base;
				try {
					String datastr=Tool.getPostRequest(jsonstr, "http://api.example/teamdet");
					if(datastr!=null){
						System.out.println("返回："+datastr);
						base=gson.fromJson(datastr, ResponseBean.class);
						Message msg=new Message();
						msg.arg1=base.message;
						msg.obj=base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.arg1=1234132;
						handler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					Message msg=new Message();
					msg.arg1=1234132;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
}

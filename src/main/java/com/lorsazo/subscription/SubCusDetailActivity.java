/*
 * Shows the details of one Plan received in the launching Intent under "plan" and lets the user go
 * on to book it. onCreate reads the Plan once and fills the cover image and five text views from
 * its getters. The back button closes the screen. The booking button shows a toast if the plan is
 * already bought; otherwise it wraps the plan's fields in a single Reference and opens
 * SubscriptionPayActivity. A static field exposes the live instance so SubCusPayOkActivity can
 * close this screen after a successful payment.
 */
package com.lorsazo.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.Reference;
import com.lorsazo.tools.Dao;

import java.util.ArrayList;

public class SubCusDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy. It is null when no instance is alive, so readers
     * such as SubCusPayOkActivity must check for null before calling finish() on it.
     */
    public static SubCusDetailActivity cusDetailActivity;
    private ImageButton title_back;
    private TextView title_text;
    private ImageView iv_sub_team_introduction_image;
    private TextView tv_sub_team_introduction_title;
    private TextView tv_sub_team_introduction_title2;
    private TextView tv_sub_team_introduction_text;
    private TextView tv_sub_team_introduction_pay_text;
    private TextView tv_sub_team_introduction_pay_konw;
    private Button bt_cus_now;
    /**
     * Read once in onCreate and used again by the booking branch of onClick. The launching Intent
     * must carry a Plan under "plan", because plan.getCover() is dereferenced right away.
     */
    private Plan plan;

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this instance, so destroying an older
        // instance after a newer one has registered does not wipe the newer reference.
        if (cusDetailActivity == this) {
            cusDetailActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cus_detail);
        cusDetailActivity = this;
        plan = (Plan) getIntent().getSerializableExtra("plan");
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(Dao.getResString(R.string.class_details_title));

        iv_sub_team_introduction_image = (ImageView) findViewById(R.id.iv_sub_team_introduction_image);
        // Glide is given the application context, so the load is not tied to this Activity's
        // lifecycle. RESULT caches only the decoded and transformed image on disk, not the source.
        Glide.with(MyApplication.context)
                .load(plan.getCover())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(iv_sub_team_introduction_image);

        tv_sub_team_introduction_title = (TextView) findViewById(R.id.tv_sub_team_introduction_title);
        tv_sub_team_introduction_title.setText(plan.getPlanName());

        tv_sub_team_introduction_title2 = (TextView) findViewById(R.id.tv_sub_team_introduction_title2);
        tv_sub_team_introduction_title2.setText(plan.getIntroduction());

        tv_sub_team_introduction_text = (TextView) findViewById(R.id.tv_sub_team_introduction_text);
        tv_sub_team_introduction_text.setText(plan.getOrderDesc());

        tv_sub_team_introduction_pay_text = (TextView) findViewById(R.id.tv_sub_team_introduction_pay_text);
        tv_sub_team_introduction_pay_text.setText(plan.getOrderFlow());

        tv_sub_team_introduction_pay_konw = (TextView) findViewById(R.id.tv_sub_team_introduction_pay_konw);
        tv_sub_team_introduction_pay_konw.setText(plan.getOrderNotice());

        bt_cus_now = (Button) findViewById(R.id.bt_cus_now);
        bt_cus_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_cus_now:
                // When getIsBuy() returns exactly 1, only the toast is shown and nothing is
                // launched; any other value, including 0, continues to payment.
                if (plan.getIsBuy() == 1) {
                    Toast.makeText(this, "您已预定了该方案，请到工具页查看！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SubscriptionPayActivity.class);
                    Bundle bundle = new Bundle();
                    // The payment screen gets a list holding exactly one Reference. Note the index
                    // shift: Reference price1 comes from plan.getPrice() and price2 from
                    // plan.getPrice1().
                    ArrayList<Reference> arrayList = new ArrayList<>();
                    Reference reference = new Reference();
                    reference.setReferenceId(plan.getPlanId());
                    reference.setPrice1(plan.getPrice());
                    reference.setPrice2(plan.getPrice1());
                    reference.setImage1(plan.getTeacherImageUrl());
                    reference.setTeamName(plan.getTeamName());
                    reference.setDyNum(plan.getDyNum());
                    reference.setNotice(plan.getOrderNotice());
                    arrayList.add(reference);
                    bundle.putSerializable("buy_list", arrayList);
                    intent.putExtras(bundle);
                    // This path differs from SubCusDetailActivity2 and SubCusFragment, which put
                    // the Plan itself under "plan". Here the extras are "buy_list" plus the
                    // boolean "isCusFlg" set to true.
                    intent.putExtra("isCusFlg",true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}

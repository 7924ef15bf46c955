/*
 * Hosts two swipeable pages, an introduction and the subscribed audio list, under a pair of title
 * tabs that also select pages. Tab selection and pager position are kept in step both ways:
 * onClick moves the pager, and onPageSelected leaves exactly one tab selected. The back button
 * closes the activity.
 */
package com.lorsazo.subscription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.base.BaseFragment;

import java.util.ArrayList;

//订阅
public class SubscriptionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ImageButton title_back;
    private ViewPager vp_sub_view;
    private TextView tv_title_text_introduction,tv_title_text_subed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_subscription);
        title_back = (ImageButton)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        tv_title_text_introduction = (TextView) findViewById(R.id.tv_title_text_introduction);
        // Page 0 is shown first, so its tab starts selected.
        tv_title_text_introduction.setSelected(true);
        tv_title_text_introduction.setOnClickListener(this);
        tv_title_text_subed = (TextView) findViewById(R.id.tv_title_text_subed);
        tv_title_text_subed.setOnClickListener(this);

        vp_sub_view = (ViewPager) findViewById(R.id.vp_sub_view);
        // List order fixes the page index: 0 is the introduction and 1 is the audio list, matching
        // the index checks in onPageSelected and onClick.
        ArrayList<BaseFragment> fmItems=new ArrayList<BaseFragment>();
        fmItems.add(new SubscriptionIntroductionFragment());
        fmItems.add(new SubedAudioListFragment());
        vp_sub_view.addOnPageChangeListener(this);
        vp_sub_view.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fmItems));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Setting both tabs from the index keeps exactly one selected, whether the page changed by
        // a swipe or by a tab click.
        tv_title_text_introduction.setSelected(arg0==0);
        tv_title_text_subed.setSelected(arg0==1);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }else if(!v.isSelected()){
            v.setSelected(true);
            // Any id other than the introduction tab maps to page 1.
            vp_sub_view.setCurrentItem(v.getId()==R.id.tv_title_text_introduction?0:1);
        }
    }
    /**
     * Serves the fixed fragment list by index; its size sets the page count.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fmItems;
        public MyViewPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fmItems) {
            super(fm);
            this.fmItems = fmItems;
        }
        @Override
        public Fragment getItem(int position) {
            return fmItems.get(position);
        }
        @Override
        public int getCount() {
            return fmItems.size();
        }
    }
}

/*
 * Supplies the pages of a home pager, one per Study, each inflated when the pager asks for it. A
 * page shows the lesson name, description, schedule, a student-count line, a background image and
 * up to seven student avatars. The inflated page view is also the key object returned to the
 * pager, so isViewFromObject compares by identity and destroyItem removes that same view.
 * instantiateItem casts the container to MyLearnHomeViewPager and registers each page with it
 * through setObjectForPosition, so the adapter works only inside that pager. Each page view is
 * tagged with its position, and onClick uses that tag to open LearnMethodsListViewActivity with
 * the lesson id.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Study;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.MyLearnHomeViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class LearnHomeViewPagerAdpter extends PagerAdapter implements
		View.OnClickListener {
	private ArrayList<Study> studyList;
	private Context context;
	DisplayImageOptions options;

	public LearnHomeViewPagerAdpter(ArrayList<Study> studyList, Context context) {
		super();
		this.studyList = studyList;
		options = Tool.initoptions();
		this.context = context;
	}

	@Override
	public int getCount() {
		return studyList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the view that instantiateItem returned, so an identity check is enough.
		return view == object;
	}

	/**
	 * Removes the page the pager no longer keeps near the current one; it is inflated again if the
	 * user swipes back.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The default returns null, so pages have no titles.
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {// 滑动时实例化无需记住所有视图
		Study study = studyList.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_main_learn_viewpager_item, null);
		// onClick reads this position back to choose which Study to open.
		view.setTag(position);
		view.setOnClickListener(this);
		ImageView learn_home_bg = (ImageView) view
				.findViewById(R.id.learn_home_bg);
		TextView learn_home_class_title = (TextView) view
				.findViewById(R.id.learn_home_class_title);
		TextView learn_home_class_jj = (TextView) view
				.findViewById(R.id.learn_home_class_jj);
		TextView learn_home_class_triangl = (TextView) view
				.findViewById(R.id.learn_home_class_triangl);
		TextView learn_home_class_num = (TextView) view
				.findViewById(R.id.learn_home_class_num);
		CircleImageView user_img1 = (CircleImageView) view
				.findViewById(R.id.user_img1);
		CircleImageView user_img2 = (CircleImageView) view
				.findViewById(R.id.user_img2);
		CircleImageView user_img3 = (CircleImageView) view
				.findViewById(R.id.user_img3);
		CircleImageView user_img4 = (CircleImageView) view
				.findViewById(R.id.user_img4);
		CircleImageView user_img5 = (CircleImageView) view
				.findViewById(R.id.user_img5);
		CircleImageView user_img6 = (CircleImageView) view
				.findViewById(R.id.user_img6);
		CircleImageView user_img7 = (CircleImageView) view
				.findViewById(R.id.user_img7);

		learn_home_class_title.setText(study.getLessonName());
		learn_home_class_jj.setText(study.getDescription());
		learn_home_class_triangl.setText(study.getSchedule());
		// The count line is skipped when the count is an empty string; for a count of "12" the
		// text is R.string.text_yiyou, then "12", then R.string.text_zaikan.
		if (!"".equals(study.getStudentNum())) {
			learn_home_class_num.setText(new StringBuilder(context
					.getResources().getString(R.string.text_yiyou).toString())
					.append(study.getStudentNum())
					.append(context.getResources()
							.getString(R.string.text_zaikan).toString())
					.toString());
		}
		if (!"".equals(study.getStudyImageUrl())) {
			// Passing false tells the loader not to measure the view's actual size when decoding.
			ImageAware imageAware = new ImageViewAware(learn_home_bg, false);
			ImageLoader.getInstance().displayImage(study.getStudyImageUrl(),
					imageAware, options);
		}
		// Slots fill in order: student i goes to user_img(i+1) only when the list has more than i
		// entries. With three students, slots 1 to 3 are loaded, slots 4 to 7 keep their layout
		// default, and students beyond the seventh are not shown.
		if (study.getStudentList().size() > 0) {
			ImageAware imageAware1 = new ImageViewAware(user_img1, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(0)).imageUrl, imageAware1,
					options);
		}
		if (study.getStudentList().size() > 1) {
			ImageAware imageAware2 = new ImageViewAware(user_img2, false);
			// Only this second slot skips a null imageUrl; the other slots pass the value to the
			// loader as it is.
			if (((UserBean) study.getStudentList().get(1)).imageUrl != null)
				ImageLoader.getInstance().displayImage(
						((UserBean) study.getStudentList().get(1)).imageUrl, imageAware2,
						options);
		}
		if (study.getStudentList().size() > 2) {
			ImageAware imageAware3 = new ImageViewAware(user_img3, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(2)).imageUrl, imageAware3,
					options);
		}
		if (study.getStudentList().size() > 3) {
			ImageAware imageAware4 = new ImageViewAware(user_img4, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(3)).imageUrl, imageAware4,
					options);
		}
		if (study.getStudentList().size() > 4) {
			ImageAware imageAware5 = new ImageViewAware(user_img5, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(4)).imageUrl, imageAware5,
					options);
		}
		if (study.getStudentList().size() > 5) {
			ImageAware imageAware6 = new ImageViewAware(user_img6, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(5)).imageUrl, imageAware6,
					options);
		}
		if (study.getStudentList().size() > 6) {
			ImageAware imageAware7 = new ImageViewAware(user_img7, false);
			ImageLoader.getInstance().displayImage(
					((UserBean) study.getStudentList().get(6)).imageUrl, imageAware7,
					options);
		}
		// The page must be added to the container before it is returned, and the cast below
		// requires the pager to be a MyLearnHomeViewPager.
		container.addView(view);
		((MyLearnHomeViewPager) container).setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag set in instantiateItem gives the page index into studyList.
		int index = Integer.parseInt(v.getTag().toString());
		Intent intent = new Intent(context, LearnMethodsListViewActivity.class);
		intent.putExtra("LessonId", studyList.get(index).getLessonId());
		context.startActivity(intent);
	}
}

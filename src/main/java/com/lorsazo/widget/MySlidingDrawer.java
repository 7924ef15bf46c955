/*
 * A SlidingDrawer that lets touches on one chosen child view pass through to that child instead of
 * being intercepted by the drawer. setId records that child's id, and on each touch event
 * onInterceptTouchEvent looks the child up and compares the touch's raw screen coordinates with
 * the child's on-screen bounds.
 */
package com.lorsazo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/*
 * 自定义SlidingDrawer
 * */
public class MySlidingDrawer extends SlidingDrawer {
	// 不拦截触摸事件的控件id
	private int id;

	/**
	 * Stores the id of the child whose screen area is exempt from interception; it has to name a
	 * descendant of this drawer before touches arrive.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/*
	 * 获取View在屏幕上的区域
	 */

	public Rect getRectOnScreen(View view) {
		// getHitRect gives bounds in the parent's coordinates; offsetTo keeps the width and height
		// but moves the corner to the screen position.
		Rect rect = new Rect();
		int[] location = new int[2];
		View parent = view;
		parent.getLocationOnScreen(location);
		view.getHitRect(rect);
		rect.offsetTo(location[0], location[1]);
		return rect;  
	}

	/*
	 * 点击在控件上时不拦截事件，点击其它区域则拦截
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean f = true;
		int eventX = (int) event.getRawX();     //点击的x轴坐标
		int eventY = (int) event.getRawY();     //点击的y轴坐标
		View view = this.findViewById(id);   // 点击控件的id
		int[] button = new int[2];
		view.getLocationOnScreen(button);
		int buttontMinX = button[0];//按钮的X轴最小位置
		int buttontMinY = button[1];//按钮的y轴最小位置
		int viewWidth = view.getWidth();//控件的宽度
		int viewHeight = view.getHeight();//空间的高度
		// Bounds are inclusive at both ends: a child at screen (100, 200) sized 50 by 40 covers x
		// 100..150 and y 200..240, so a touch at (120, 210) returns false and the child gets it,
		// while (160, 210) returns true and the drawer intercepts.
		int buttontMaxX = buttontMinX + viewWidth;//按钮的X轴的最大位置为控件的最小位置加上控件的宽度
		int buttontMaxY = buttontMinY + viewHeight;
			
		/*
		 * 也就是说出点击在控件的宽度内f为false
		 * 并且点击在控件的高度内为false
		 * 则为多x轴和y轴都在控件范围内（也就是说他只点击在控件上），点击其他地方则不在控件范围了
		 * */           
		f = !(buttontMinX <= eventX && buttontMaxX >= eventX                                   
				&& buttontMinY <= eventY && buttontMaxY >= eventY);
		System.out.println("buttontMinX  " + buttontMinX + "  eventX  "
				+ eventX + "   buttontMaxX：   " + buttontMaxX);

		System.out.println("buttontMinY  " + buttontMinY + "  eventY  "
				+ eventY + "   buttontMaxY：  " + buttontMaxY);
		System.out.println(f);
		return f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}

/*
 * Draws a set of concentric ring tracks and, over each, a coloured arc that starts at twelve
 * o'clock and grows clockwise. setArcAngleList stores the target sweep angles and seeds a parallel
 * list of current angles at zero. startCircleCharViewAni then sends a handler message every 10 ms,
 * and each step moves every current angle a share of the way to its target and triggers a redraw.
 * onDraw reads the current angles, and the view's size is fixed by the radius and stroke width.
 */
package com.lorsazo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.valletro.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CircleCharView extends View {
	int scaleup;
	private int DEFAULT_Circle_R = 350;// 最大圆的半径
	private int DEFAULT_Circle_JianJu = 10;// 每个圆之间的间距
	private int DEFAULT_Circle_StrokeWidth = 10;// 线的宽度
	private int DEFAULT_Circle_Num = 1;// 圆的个数
	private int DEFAULT_Circle_color = 0x20ffffff;
	/**
	 * Overwritten in the constructor, where the centre is derived from the radius and stroke
	 * width.
	 */
	private int DEFAULT_Circle_O_X = 405 - 50;
	private int DEFAULT_Circle_O_Y = 405 - 50;
	private int Circle_R = DEFAULT_Circle_R;// 最大圆的半径
	private int Circle_JianJu = DEFAULT_Circle_JianJu;// 每个圆之间的间距
	private int Circle_StrokeWidth = DEFAULT_Circle_StrokeWidth;// 线的宽度
	private int Circle_Num = DEFAULT_Circle_Num;// 圆的个数
	private int Circle_color = DEFAULT_Circle_color;
	private int Circle_O_X = DEFAULT_Circle_O_X;
	private int Circle_O_Y = DEFAULT_Circle_O_Y;
	private float DEFAULT_ArcAngle = ((float)0);// 默认角度
	private float ArcAngle = DEFAULT_ArcAngle;// 角度
	private int Duration_Time = 500;// 动画持续的时间 单位毫秒
	private ArrayList<Float> ArcAngleList;// 原始角度列表（与圆一一对应）
	private ArrayList<Float> AniArcAngleList;// 当前角度列表（与圆一一对应）
	private ArrayList<Integer> colors;
	Float zeroAngle = 0f;
	boolean isAnimating = true;
	private int aniStep = 0;
	/**
	 * Largest target angle; it alone sets how many steps the animation takes.
	 */
	Float aniAMax = 0f;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Steps = largest angle × duration / 360 / 10, e.g. 180° with 500 ms gives 25 steps of
			// 10 ms, so a full 360° would last the whole duration.
			Float needTimes = aniAMax * Duration_Time / 360 / 10f;
			// Each step adds target/steps, e.g. 90° over 25 steps adds 3.6°; add-then-remove
			// replaces entry j in place.
			for (int j = 0; aniStep < needTimes && j < ArcAngleList.size(); j++) {
				AniArcAngleList.add(	j,
						AniArcAngleList.get(j)+ 
								ArcAngleList.get(j) / needTimes);
				AniArcAngleList.remove(j+1);
			}
			// After the last step isAnimating turns false and no further message is scheduled,
			// leaving every arc at its target.
			if (aniStep < needTimes) {
				invalidate();
				aniStep++;
			} else {
				isAnimating = false;
			}
			// 如果允许动画继续的话
			if (isAnimating) {
				// 0.01秒后继续发送消息，达到循环绘制的目的
				handler.sendEmptyMessageDelayed(aniStep, 10);
			}

		};
	};
	private int color1 = 0xFFFF5992;
	private int color2 = 0xFFFEC947;
	private int color3 = 0xFFF13DFF;
	private int color4 = 0xFF38B3FE;
	private int color5 = 0xFFFF49AF;
	private int color6 = 0xFF2EE572;
	private Paint paint = null;
	RectF rect = null;

	public CircleCharView(Context context) {
		this(context, null);
	}

	public CircleCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获得我们输入的样式
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircleCharView);
		// The attributes are read by index in the order declared for the CircleCharView styleable.
		Circle_R = ta.getDimensionPixelSize(0,
				DEFAULT_Circle_R);
		Circle_JianJu = ta.getDimensionPixelSize(1,
				DEFAULT_Circle_JianJu);
		Circle_StrokeWidth = ta.getDimensionPixelSize(2,
				DEFAULT_Circle_StrokeWidth);
		Circle_Num = ta.getInteger(3, DEFAULT_Circle_Num);
		Circle_color = ta.getColor(4, DEFAULT_Circle_color);
		// The centre is offset by half the stroke so the outer ring's stroke stays inside the
		// measured box, e.g. radius 350 and stroke 10 put it at 355 in a 710-pixel view.
		Circle_O_X = Circle_R + Circle_StrokeWidth / 2;
		Circle_O_Y = Circle_R + Circle_StrokeWidth / 2;
		System.out.println("Circle_R" + Circle_R);
		// Arcs take these colours in turn, repeating after the sixth ring.
		colors = new ArrayList<Integer>();
		colors.add(color1);
		colors.add(color2);
		colors.add(color3);
		colors.add(color4);
		colors.add(color5);
		colors.add(color6);
		ta.recycle();
	}

	public int getDuration_Time() {
		return Duration_Time;
	}

	public void setDuration_Time(int duration_Time) {
		Duration_Time = duration_Time;
	}

	public ArrayList<Float> getArcAngleList() {
		return ArcAngleList;
	}

	/**
	 * 设置原始角度列表（与圆一一对应）
	 */
	public void setArcAngleList(ArrayList<Float> ArcAngleList) {
		// Call this before startCircleCharViewAni. Each call appends one zero per angle to the
		// current list, and aniAMax only ever grows.
		this.ArcAngleList = ArcAngleList;
		if (AniArcAngleList == null) {
			AniArcAngleList = new ArrayList<Float>();
		}

		for (Float f : ArcAngleList) {
			if (aniAMax < f)
				aniAMax = f;
			AniArcAngleList.add(zeroAngle);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 System.out.println("onDraw");
		if (paint == null) {
			paint = new Paint();
		}
		paint.setStrokeWidth(Circle_StrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		/* 去抖动 */
		paint.setDither(true);
		/* 定义线段断点形状为圆弧 */
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setColor(Circle_color);

		for (int i = 0; i < Circle_Num; i++) {
			// Ring i has radius R − (gap + stroke) × i, e.g. 350, 330, 310 for the defaults.
			canvas.drawCircle(Circle_O_X, Circle_O_Y, Circle_R - (Circle_JianJu + Circle_StrokeWidth)
					* i, paint);
		}
		if (rect == null) {
			rect = new RectF();
		}
		for (int i = 0; i < Circle_Num; i++) {
			scaleup = (Circle_R - (Circle_JianJu + Circle_StrokeWidth) * i);
			rect.set(Circle_O_X - scaleup, Circle_O_Y - scaleup, Circle_O_X + scaleup,
					Circle_O_Y + scaleup);
			paint.setColor(colors.get(i % colors.size()));
			if (ArcAngleList != null && ArcAngleList.size() > 0) {
				if (AniArcAngleList != null && AniArcAngleList.size() > 0) {
					// Requires at least Circle_Num entries; without a list ArcAngle keeps its
					// previous value, which starts at 0 and draws no arc.
					ArcAngle = AniArcAngleList.get(i);
					System.out.println(ArcAngle);
				}
			}
			// A start of −90° is twelve o'clock, and the positive sweep runs clockwise.
			canvas.drawArc(rect, -90, ArcAngle, false, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed at diameter plus stroke, whatever the parent's measure specs allow.
		setMeasuredDimension(Circle_R * 2 + Circle_StrokeWidth,
				Circle_R * 2 + Circle_StrokeWidth);
	}

	public void startCircleCharViewAni() {
		// The first message starts the loop; the handler ignores the message's what value.
		handler.sendEmptyMessage(1);
	}
}

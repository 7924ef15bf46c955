package com.lorsazo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，交给de.hdodenhof的CircleImageView（civ_*属性也是它的）
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

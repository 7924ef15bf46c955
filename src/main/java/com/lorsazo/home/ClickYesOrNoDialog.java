/*
 * A titleless dialog fragment with a transparent background and two image buttons for a yes or no
 * choice. The caller may set pointType before showing to preselect one button (LIKE or DISLIKE),
 * and any other value selects neither. A tap flips that button's selected state and reports the
 * button's constant and its new state to an optional listener. The dialog then dismisses itself.
 */
package com.lorsazo.home;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valletro.R;

public class ClickYesOrNoDialog extends DialogFragment implements View.OnClickListener {
	private ImageButton no_agree_ibt,yes_agree_ibt;
	
    public static final int DISLIKE = 0;
    public static final int LIKE = 1;
    public static final int ZL = 2;
    
    /**
     * Defaults to ZL, which matches neither LIKE nor DISLIKE, so neither button starts selected.
     */
    int pointType = 2;
	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	public ImageButton getYes_agree_ibt() {
		return yes_agree_ibt;
	}

	public void setYes_agree_ibt(ImageButton yes_agree_ibt) {
		this.yes_agree_ibt = yes_agree_ibt;
	}

	public ImageButton getNo_agree_ibt() {
		return no_agree_ibt;
	}

	public void setNo_agree_ibt(ImageButton no_agree_ibt) {
		this.no_agree_ibt = no_agree_ibt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run before the dialog's content is set, which onCreateView comes before.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = getDialog().getWindow();
		// The content frame supplies layout parameters only; with attachToRoot false the returned
		// view becomes the dialog content.
		View view = inflater.inflate(R.layout.click_yes_or_no_dialog, (ViewGroup)window.findViewById(android.R.id.content), false);
		// A fully transparent background leaves only the inflated layout visible.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		yes_agree_ibt = (ImageButton) view.findViewById(R.id.yes_agree_ibt);
		yes_agree_ibt.setOnClickListener(this);
		no_agree_ibt = (ImageButton) view.findViewById(R.id.no_agree_ibt);
		no_agree_ibt.setOnClickListener(this);
		
		yes_agree_ibt.setSelected(pointType == LIKE ? true : false);
		no_agree_ibt.setSelected(pointType == DISLIKE ? true : false);
		
		return view;
	}
	
	/**
	 * -1 means no known button was tapped; the listener is skipped in that case.
	 */
	int index = -1;
	boolean yes_or_no = false;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.yes_agree_ibt:
			index = LIKE;
			break;
		case R.id.no_agree_ibt:
			index = DISLIKE;
			break;
			default:
				break;
		}
		// The selected state is toggled. For example, with pointType LIKE, tapping yes unselects
		// it and the listener receives LIKE with false.
		v.setSelected(!v.isSelected() ? true : false);
		
		yes_or_no = v.isSelected() ? true : false;
		if (myOnClickItemListener != null && index != -1) {
			myOnClickItemListener.onClickItemFinishDialog(index, yes_or_no);
		}
		// The dialog dismisses after every tap, whether or not a listener is set.
		dismiss();
	}
	
	/**
	 * Receives the tapped button's constant (LIKE or DISLIKE) and whether that button is selected
	 * after the tap.
	 */
	public static interface myOnClickItemListener{
		public void onClickItemFinishDialog(int flag,boolean yesOrno);
	}
	
	private myOnClickItemListener myOnClickItemListener;

	public myOnClickItemListener getMyOnClickItemListener() {
		return myOnClickItemListener;
	}

	public void setMyOnClickItemListener(myOnClickItemListener myOnClickItemListener) {
		this.myOnClickItemListener = myOnClickItemListener;
	}

	
}

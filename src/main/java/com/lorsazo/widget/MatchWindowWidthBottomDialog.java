/*
 * Bottom sheet listing audio methods: a DialogFragment whose window spans the screen width and
 * three fifths of its height, anchored to the bottom with no dimming. setItemsList and setIndex
 * must be called before the view is created, because onCreateView reads them to build the adapter.
 * A tapped row's position is passed to the registered listener and the sheet then closes.
 */
package com.lorsazo.widget;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valletro.R;
import com.lorsazo.bean.Method;
import com.lorsazo.myclass.ClassMethodsAudioPlayerActivityListViewAdapter;

import java.util.ArrayList;

public class MatchWindowWidthBottomDialog extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton audio_list_finish;
	private ListView audio_list_listView;
	private ClassMethodsAudioPlayerActivityListViewAdapter classMethodsAudioPlayerActivityListViewAdapter;
	private ArrayList<Method> audioList;
	private myOnClickItemListener myOnClickItemListener;
	/**
	 * Given to the adapter only when it is created, so a later setIndex does not affect an adapter
	 * already built.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		View view = inflater.inflate(R.layout.match_window_width_bottom_dialog,
				(ViewGroup) window.findViewById(android.R.id.content), false);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Height example: a 1920 px tall screen gives 1920 * 3 / 5 = 1152 px; the width set here
		// is replaced by MATCH_PARENT in the attributes just below.
		window.setLayout(getActivity().getResources().getDisplayMetrics().widthPixels,
				getActivity().getResources().getDisplayMetrics().heightPixels * 3 / 5);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;// 底部
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		audio_list_finish = (ImageButton) view.findViewById(R.id.audio_list_finish);
		audio_list_finish.setOnClickListener(this);
		audio_list_listView = (ListView) view.findViewById(R.id.audio_list_listView);
		// Without a list the ListView stays empty and rows cannot be tapped; the adapter is built
		// once and kept when the view is created again.
		if (audioList != null) {
			if (classMethodsAudioPlayerActivityListViewAdapter == null) {
				classMethodsAudioPlayerActivityListViewAdapter = new ClassMethodsAudioPlayerActivityListViewAdapter(
						getActivity(), audioList, index);
			}
			audio_list_listView.setAdapter(classMethodsAudioPlayerActivityListViewAdapter);
			audio_list_listView.setOnItemClickListener(this);
		}

		return view;

	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	// 数据
	public void setItemsList(ArrayList<Method> items) {
		this.audioList = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener is optional; without one a tap only closes the sheet.
		if (myOnClickItemListener != null) {
			myOnClickItemListener.onOnClickItemFinishDialog(position);
		}
		dismiss();
	}

	public myOnClickItemListener getMyOnClickItemListener() {
		return myOnClickItemListener;
	}

	public void setMyOnClickItemListener(myOnClickItemListener myOnClickItemListener) {
		this.myOnClickItemListener = myOnClickItemListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public interface myOnClickItemListener {
		public void onOnClickItemFinishDialog(int index);
	}

}

/*
 * Builds TrystVideoActivity2 for a class with three slide images and drives it by calling its
 * private RTC and signalling handlers through reflection. One view appears first, and a remote
 * user joining adds a second. A teacher message moves the slide counter, and hanging up after
 * confirming the dialog finishes with result 1789.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lorsazo.bean.ClasssBean;
import com.lorsazo.tryst.TrystVideoActivity2;
import com.valletro.R;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The live class over the Agora stand-in: join, the teacher's video and signalling, hang up. */
public class TrystVideoActivity2Test extends TrystHarness {

	/**
	 * Reads a private field by name from the object's own class only, so the handler fields must
	 * be declared on TrystVideoActivity2 itself.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void joinFollowTheTeachersSignalsAndHangUp() throws Exception {
		user();
		ClasssBean c = new Gson().fromJson("{\"timeId\":\"1234\",\"state\":3,\"courseImageList\":"
				+ "[\"http://img.example/p1.png\",\"http://img.example/p2.png\",\"http://img.example/p3.png\"]}", ClasssBean.class);
		TrystVideoActivity2 a = Robolectric.buildActivity(TrystVideoActivity2.class, new Intent().putExtra("vla", c)).setup().get();
		LinearLayout root = a.findViewById(R.id.root);
		waitFor(() -> root.getChildCount() == 1);
		((IRtcEngineEventHandler) field(a, "engineEventHandler")).onUserJoined(1235, 0);
		waitFor(() -> root.getChildCount() == 2);
		// The counter shows the current slide over the number of courseImageList entries.
		assertEquals("1/3", text(a.getWindow().getDecorView(), R.id.tv_view_pptnum));
		((NativeAgoraAPI.CallBack) field(a, "icBackEventHandler")).onMessageChannelReceive("1234", "teacher", 0,
				"{\"operationType\":2,\"operation\":2,\"studentSignalId\":0}");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_view_pptnum).equals("3/3"));
		a.findViewById(R.id.iv_finish).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals(1789, shadowOf(a).getResultCode());
	}
}

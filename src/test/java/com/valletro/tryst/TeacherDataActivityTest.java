/*
 * Opens TeacherDataActivity for teacher 302 and checks that the profile text and two comments load
 * into the list. It then adds a third comment to the shared store and calls onRefresh directly,
 * waiting until three comments show and the refresh spinner has stopped.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorsazo.tryst.TeacherDataActivity;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A teacher's profile and comments (teacherinfo), pull to refresh. */
public class TeacherDataActivityTest extends TrystHarness {

	@Test
	public void theProfileAndCommentsShowAndARefreshBringsNewComments() {
		TeacherDataActivity a = Robolectric.buildActivity(TeacherDataActivity.class,
				new Intent().putExtra("teacherId", "302")).setup().get();
		ListView list = a.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		String texts = texts(a);
		assertTrue(texts, texts.contains("周老师 | 儿童心理咨询师"));
		assertTrue(texts, texts.contains("先处理情绪，再处理问题。"));
		assertEquals("朵朵妈妈", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_username));
		// The new comment is a deep copy of an existing one with only the name changed, so it has
		// every field the list reads; it is removed in finally because the comment store is shared
		// across tests.
		JsonObject c = TrystCalls.store.comments.get(2).deepCopy();
		c.addProperty("name", "新评论的家长");
		TrystCalls.store.comments.add(c);
		try {
			SwipeRefreshLayout srl = a.findViewById(R.id.srl_view);
			a.onRefresh();
			waitFor(() -> list.getAdapter().getCount() == 3 && !srl.isRefreshing());
			assertEquals("新评论的家长", text(list.getAdapter().getView(2, null, list), R.id.tv_comment_username));
		} finally {
			TrystCalls.store.comments.remove(c);
		}
	}
}

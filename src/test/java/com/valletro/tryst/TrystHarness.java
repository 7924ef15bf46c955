package com.valletro.tryst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.bean.UserBean;
import com.valletro.AppHarness;
import com.valletro.server.TrystCalls;

/** Helpers of the course centre's tests: a user who has chosen a teacher, the rows of a list. */
public abstract class TrystHarness extends AppHarness {
	private static int users;

	/** A new logged-in user (each test gets its own, so bookings don't carry over). */
	protected static UserBean user() {
		return loggedIn("1390000" + String.format("%04d", ++users), "secret1");
	}

	/** A new logged-in user with a booking of teacher 301 (classes 11-16 in states 5,4,3,2,1,0; 21 in state 6). */
	protected static UserBean booked() {
		UserBean u = user();
		TrystCalls.store.book(u.userId, TrystCalls.store.teachers.get(0), new JsonObject());
		return u;
	}

	protected static JsonObject classOf(UserBean u, int courseClassId) {
		for (var m : TrystCalls.store.bookings.get(u.userId).getAsJsonArray("course")) {
			for (var c : m.getAsJsonObject().getAsJsonArray("classs")) {
				if (c.getAsJsonObject().get("courseClassId").getAsInt() == courseClassId) {
					return c.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The text of a TextView in a row. */
	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row view at a position of a list, scrolled into view. */
	protected static View row(RecyclerView rv, int position) {
		rv.scrollToPosition(position);
		waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}
}

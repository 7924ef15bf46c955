package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valletro.server.Backend.Reply;

/**
 * The course centre's calls: teachers and their comments, recommenders, the booking a user makes by choosing a
 * teacher (its classes get a schedule from the seed, and their states 0-6 are computed from it and the clock),
 * plans, reasons to take a class again, refunds, month cards, class feedback and the time slots of a date.
 */
public class TrystCalls {

	/** The store of the backend started last (tests read and change it). */
	public static TrystCalls store;

	public final List<JsonObject> teachers, comments, customers, plans, reasons, cards, slots;
	/** Bookings by userId: {teacherId, childeName, remark, customerId, classes:[...], feedbacks:[...]}. */
	public final Map<String, JsonObject> bookings = new HashMap<>();
	/** Refund requests by orderId: {userId, remark, status (2 processing, 1 cancelled)}. */
	public final Map<String, JsonObject> refunds = new HashMap<>();
	/** Slot sign-ups: "date|teacherId|startTime" -> userIds. */
	public final Map<String, List<String>> joins = new HashMap<>();
	private final Backend b;

	private TrystCalls(Backend b) {
		this.b = b;
		teachers = b.seedList("tryst", "teachers");
		comments = b.seedList("tryst", "comments");
		customers = b.seedList("tryst", "customers");
		plans = b.seedList("tryst", "plans");
		reasons = b.seedList("tryst", "reasons");
		cards = b.seedList("tryst", "monthCards");
		slots = b.seedList("tryst", "slots");
	}

	static void register(Backend b) {
		TrystCalls t = store = new TrystCalls(b);
		b.router("apmhome", r -> t.home(r.get("userId")));
		b.router("teacherList", r -> t.teachers.isEmpty() ? Reply.of(2218) : Reply.list(2217, t.teachers));
		b.router("teacherinfo", r -> {
			JsonObject teacher = t.find(t.teachers, "teacherId", r.get("teacherId"));
			if (teacher == null) {
				return Reply.of(2211);
			}
			JsonObject info = teacher.deepCopy();
			JsonArray list = new JsonArray();
			for (JsonObject c : t.comments) {
				if (c.get("teacherId").getAsString().equals(r.get("teacherId"))) {
					list.add(c);
				}
			}
			info.add("commentList", list);
			return Reply.of(2210, info);
		});
		b.router("customerList", r -> t.customers.isEmpty() ? Reply.of(6034) : Reply.list(6033, t.customers));
		b.router("selectTeacher", r -> {
			JsonObject teacher = t.find(t.teachers, "teacherId", r.get("teacherId"));
			if (b.userById(r.get("userId")) == null || teacher == null || r.get("childeName").isEmpty()
					|| t.find(t.customers, "id", r.get("customerId")) == null) {
				return Reply.of(2228);
			}
			if (t.bookings.containsKey(r.get("userId"))) {
				return Reply.of(2227);
			}
			t.book(r.get("userId"), teacher, r.data);
			return Reply.of(2226);
		});
		b.router("planList", r -> {
			JsonObject ret = new JsonObject();
			ret.add("planList", Backend.GSON.toJsonTree(t.plans));
			JsonArray seedCoupon = b.seed.getAsJsonObject("tryst").getAsJsonArray("coupons");
			ret.add("coupons", seedCoupon == null || seedCoupon.isEmpty() ? null : seedCoupon.get(0));
			return Reply.of(2186, ret);
		});
		b.router("applyReasonList", r -> Reply.list(5082, t.reasons));
		b.router("applyStudy", r -> {
			JsonObject c = t.classOf(r.get("userId"), r.get("timeId"));
			if (c == null || t.state(c) != 4) {
				return Reply.of(5086);
			}
			// Taken again: the class waits for the teacher to schedule it anew.
			c.remove("startAt");
			c.addProperty("reason", r.get("reason"));
			return Reply.of(5085);
		});
		b.router("refundapm", r -> {
			JsonObject refund = t.refunds.get(r.get("orderId"));
			if (refund != null && refund.get("status").getAsInt() == 2) {
				return Reply.of(6027);
			}
			refund = new JsonObject();
			refund.addProperty("userId", r.get("userId"));
			refund.addProperty("remark", r.get("remark"));
			refund.addProperty("status", 2);
			t.refunds.put(r.get("orderId"), refund);
			return Reply.of(6026);
		});
		b.router("canclerefund", r -> {
			JsonObject refund = t.refunds.get(r.get("orderId"));
			if (refund == null || refund.get("status").getAsInt() != 2) {
				return Reply.of(6030);
			}
			refund.addProperty("status", 1);
			return Reply.of(6029);
		});
		b.router("useMonthCard", r -> {
			JsonObject card = t.find(t.cards, "cardNo", r.get("cardNo").trim());
			if (b.userById(r.get("userId")) == null) {
				return Reply.of(5071);
			}
			if (card == null) {
				return Reply.of(5072);
			}
			if (card.get("used").getAsInt() >= card.get("times").getAsInt()) {
				return Reply.of(5073);
			}
			card.addProperty("used", card.get("used").getAsInt() + 1);
			return Reply.of(5070);
		});
		b.router("commentapm", r -> {
			JsonObject booking = t.bookings.get(r.get("userId"));
			JsonObject c = t.classOf(r.get("userId"), r.get("timeId"));
			if (c == null || r.get("content").isEmpty()) {
				return Reply.of(2207);
			}
			JsonObject user = b.userById(r.get("userId"));
			JsonObject comment = new JsonObject();
			comment.addProperty("teacherId", booking.get("teacherId").getAsString());
			comment.addProperty("imageUrl", user.get("imageUrl").getAsString());
			comment.addProperty("name", user.get("name").getAsString());
			comment.addProperty("createTime", LocalDate.now().toString());
			comment.addProperty("className", c.get("className").getAsString());
			comment.addProperty("content", r.get("content"));
			for (String k : new String[] {"score", "effectScore", "serverScore"}) {
				comment.addProperty(k, r.getInt("score", 5));
			}
			t.comments.add(0, comment);
			c.addProperty("commented", true);
			JsonObject teacher = new JsonObject();
			teacher.add("teacherId", comment.get("teacherId"));
			return Reply.of(2206, teacher);
		});
		b.router("course", r -> {
			JsonObject booking = t.bookings.get(r.get("userId"));
			if (booking == null) {
				return Reply.of(5057);
			}
			JsonObject course = new JsonObject();
			JsonArray modulars = new JsonArray();
			for (JsonElement m : booking.getAsJsonArray("course")) {
				JsonObject modular = new JsonObject();
				modular.add("modularName", m.getAsJsonObject().get("modularName"));
				JsonArray classs = new JsonArray();
				for (JsonElement e : m.getAsJsonObject().getAsJsonArray("classs")) {
					JsonObject c = e.getAsJsonObject(), row = new JsonObject();
					row.addProperty("id", c.get("courseClassId").getAsString());
					row.add("className", c.get("className"));
					row.addProperty("read", t.feedbacks(booking, row.get("id").getAsString(), true).size());
					int state = t.state(c);
					row.addProperty("state", state == 3 || state == 4 || state == 5 ? 1 : 0);
					classs.add(row);
				}
				modular.add("classs", classs);
				modulars.add(modular);
			}
			course.add("modulars", modulars);
			return Reply.of(5056, course);
		});
		b.router("feedbackList", r -> {
			JsonObject booking = t.bookings.get(r.get("userId"));
			List<JsonObject> list = booking == null ? new ArrayList<>() : t.feedbacks(booking, r.get("classId"), false);
			list.forEach(f -> f.addProperty("unread", false));
			return list.isEmpty() ? Reply.of(5062) : Reply.list(5061, list);
		});
		b.router("classTimeList", r -> t.slots(r, false));
		b.router("joinClass", r -> t.slots(r, true));
	}

	/** 2166: the booking intro for a user with no teacher yet; 2167: the booking's classes with their states. */
	private Reply home(String userId) {
		if (b.userById(userId) == null) {
			return Reply.of(2168);
		}
		JsonObject booking = bookings.get(userId);
		if (booking == null) {
			return Reply.of(2166, b.seed.getAsJsonObject("tryst").getAsJsonObject("intro"));
		}
		JsonObject home = new JsonObject();
		home.add("planId", plans.get(0).get("planId"));
		JsonArray course = booking.getAsJsonArray("course").deepCopy();
		boolean waiting = false;
		for (JsonElement m : course) {
			for (JsonElement e : m.getAsJsonObject().getAsJsonArray("classs")) {
				JsonObject c = e.getAsJsonObject();
				int state = state(c);
				// Only the first unscheduled class waits for the teacher; the later ones show no button yet.
				if (state == 1 && waiting) {
					state = 0;
				}
				waiting |= state == 1;
				long now = System.currentTimeMillis();
				c.addProperty("state", state);
				c.addProperty("time", state == 2 ? c.get("startAt").getAsLong() - now
						: state == 3 ? c.get("startAt").getAsLong() + c.get("minutes").getAsLong() * 60000 - now : 0);
			}
		}
		home.add("course", course);
		return Reply.of(2167, home);
	}

	/** 6 not bought, 1 not scheduled, 2 before class, 3 in class, 4 over, 5 over and commented. */
	int state(JsonObject c) {
		if (!c.get("paid").getAsBoolean()) {
			return 6;
		}
		if (!c.has("startAt")) {
			return 1;
		}
		long now = System.currentTimeMillis(), start = c.get("startAt").getAsLong();
		if (now < start) {
			return 2;
		}
		if (now < start + c.get("minutes").getAsLong() * 60000) {
			return 3;
		}
		return c.has("commented") ? 5 : 4;
	}

	/** Makes the user's booking: the seed course, each class scheduled by its startIn (minutes from now). */
	public JsonObject book(String userId, JsonObject teacher, JsonObject data) {
		JsonObject booking = data.deepCopy();
		booking.add("teacherId", teacher.get("teacherId"));
		JsonArray course = b.seed.getAsJsonObject("tryst").getAsJsonArray("course").deepCopy();
		JsonArray feedbacks = new JsonArray();
		for (JsonElement m : course) {
			for (JsonElement e : m.getAsJsonObject().getAsJsonArray("classs")) {
				JsonObject c = e.getAsJsonObject();
				c.addProperty("timeId", b.newId());
				if (c.has("startIn")) {
					c.addProperty("startAt", System.currentTimeMillis() + c.get("startIn").getAsLong() * 60000);
				}
				if (c.has("feedback")) {
					for (JsonElement f : c.getAsJsonArray("feedback")) {
						JsonObject fb = f.getAsJsonObject().deepCopy();
						fb.addProperty("classId", c.get("courseClassId").getAsString());
						fb.addProperty("unread", true);
						feedbacks.add(fb);
					}
				}
			}
		}
		booking.add("course", course);
		booking.add("feedbacks", feedbacks);
		bookings.put(userId, booking);
		teacher.addProperty("serviceNum", teacher.get("serviceNum").getAsInt() + 1);
		return booking;
	}

	/** The user's feedback on a booked class (courseClassId): the class is commented and lists the feedback. */
	void classFeedback(JsonObject user, String classId, String words, JsonArray images) {
		JsonObject booking = bookings.get(user.get("userId").getAsString());
		for (JsonElement m : booking == null ? new JsonArray() : booking.getAsJsonArray("course")) {
			JsonObject c = find(m.getAsJsonObject().getAsJsonArray("classs"), "courseClassId", classId);
			if (c != null) {
				c.addProperty("commented", true);
				JsonObject f = new JsonObject();
				f.add("imageUrl", user.get("imageUrl"));
				f.add("userName", user.get("name"));
				f.addProperty("feedbackWords", words);
				f.addProperty("createTime", LocalDate.now().toString());
				f.addProperty("type", 1);
				JsonArray pictures = new JsonArray();
				for (JsonElement i : images) {
					JsonObject p = new JsonObject();
					p.add("smallImage", i.getAsJsonObject().get("imageUrl"));
					pictures.add(p);
				}
				f.add("pictureList", pictures);
				f.addProperty("classId", c.get("courseClassId").getAsString());
				f.addProperty("unread", false);
				booking.getAsJsonArray("feedbacks").add(f);
			}
		}
	}

	private List<JsonObject> feedbacks(JsonObject booking, String classId, boolean unreadOnly) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : booking.getAsJsonArray("feedbacks")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("classId").getAsString().equals(classId) && (!unreadOnly || f.get("unread").getAsBoolean())) {
				list.add(f);
			}
		}
		return list;
	}

	private JsonObject classOf(String userId, String timeId) {
		JsonObject booking = bookings.get(userId);
		if (booking != null) {
			for (JsonElement m : booking.getAsJsonArray("course")) {
				JsonObject c = find(m.getAsJsonObject().getAsJsonArray("classs"), "timeId", timeId);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * The slots of a date (seed slots, Monday to Saturday, up to 14 days ahead), or a sign-up for one of them
	 * (at most 2 per user and date).
	 */
	private Reply slots(Backend.Request r, boolean join) {
		LocalDate date;
		try {
			date = LocalDate.parse(r.get("date"));
		} catch (Exception e) {
			return Reply.of(2179);
		}
		if (date.isBefore(LocalDate.now())) {
			return Reply.of(join ? 2183 : 2179);
		}
		if (date.isAfter(LocalDate.now().plusDays(14))) {
			return Reply.of(2176);
		}
		if (date.getDayOfWeek() == DayOfWeek.SUNDAY || slots.isEmpty()) {
			return Reply.of(2178);
		}
		String userId = r.get("userId");
		List<JsonObject> list = new ArrayList<>();
		JsonObject chosen = null;
		int mine = 0;
		for (JsonObject s : slots) {
			JsonObject slot = s.deepCopy();
			JsonObject teacher = find(teachers, "teacherId", s.get("teacherId").getAsString());
			for (String k : new String[] {"teacherName", "teacherImageUrl", "position", "yearsOfWorking", "serviceNum", "score"}) {
				slot.add(k, teacher.get(k));
			}
			String key = date + "|" + s.get("teacherId").getAsString() + "|" + s.get("startTime").getAsString();
			List<String> users = joins.computeIfAbsent(key, k -> new ArrayList<>());
			slot.addProperty("timeId", key);
			slot.addProperty("currStudentNum", s.get("currStudentNum").getAsInt() + users.size());
			slot.addProperty("status", users.contains(userId) ? 2
					: slot.get("currStudentNum").getAsInt() >= s.get("maxStudentNum").getAsInt() ? 0 : 1);
			mine += users.contains(userId) ? 1 : 0;
			if (s.get("teacherId").getAsString().equals(r.get("teacherId")) && s.get("startTime").getAsString().equals(r.get("startTime"))) {
				chosen = slot;
			}
			list.add(slot);
		}
		if (!join) {
			return Reply.list(2177, list);
		}
		if (chosen == null || chosen.get("status").getAsInt() == 2) {
			return Reply.of(2182);
		}
		if (chosen.get("status").getAsInt() == 0) {
			return Reply.of(2181);
		}
		if (mine >= 2) {
			return Reply.of(2184);
		}
		joins.get(chosen.get("timeId").getAsString()).add(userId);
		return Reply.of(2180, chosen);
	}

	private JsonObject find(Iterable<?> list, String key, String value) {
		for (Object o : list) {
			JsonObject j = o instanceof JsonObject ? (JsonObject) o : ((JsonElement) o).getAsJsonObject();
			if (j.has(key) && j.get(key).getAsString().replaceAll("\\.0$", "").equals(value.replaceAll("\\.0$", ""))) {
				return j;
			}
		}
		return null;
	}
}

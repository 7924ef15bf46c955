package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valletro.server.Backend.Reply;
import static com.valletro.server.Backend.find;
import static com.valletro.server.Backend.now;

/**
 * Feeding plans and the plan circle: plans with their stages and audio items, orders (kept unpaid until the pay
 * platform's notice, which tests play by setting "paid"), listening records, reminders, plan comments, the circle's
 * posts with likes and comments, the messages they leave to a post's owner, and class feedback.
 */
public class PlanCalls {
	/** The circle shows this many posts per page. */
	static final int PAGE = 3;
	public static final List<JsonObject> plans = new ArrayList<>(), comments = new ArrayList<>(),
			dynamics = new ArrayList<>(), messages = new ArrayList<>(), orders = new ArrayList<>(),
			feedbacks = new ArrayList<>();
	/** stageInfoIds heard, and reminder times, by userId + ":" + plan or stage id. */
	public static final Map<String, Set<String>> heard = new HashMap<>();
	static final Map<String, String> reminds = new HashMap<>();

	static void register(Backend b) throws Exception {
		for (List<?> l : new List<?>[] { plans, comments, dynamics, messages, orders, feedbacks }) {
			l.clear();
		}
		heard.clear();
		reminds.clear();
		for (String name : new String[] { "plans", "comments", "dynamics" }) {
			for (JsonObject o : b.seedList("plan", name)) {
				((List<JsonObject>) PlanCalls.class.getField(name).get(null)).add(o.deepCopy());
			}
		}
		Backend.Call others = b.pathCall("/MethodHandle/AddMethodCommentImage");

		b.path("/NewHome/PlanInfo", r -> {
			JsonObject plan = find(plans, "planId", r.get("planId"));
			return plan == null ? Reply.of(2061) : Reply.of(2060, planFor(b, plan, r.get("userId")));
		});
		b.path("/NewHome/editRemind", r -> {
			String time = r.get("remindTime"), key = r.get("stageId").isEmpty() ? r.get("planId") : r.get("stageId");
			if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d") || r.get("userId").isEmpty() || !exists(key)) {
				return Reply.of(2067);
			}
			reminds.put(r.get("userId") + ":" + key, time);
			return Reply.of(2066);
		});
		b.path("/Plan/record", r -> {
			JsonObject plan = find(plans, "planId", r.get("planId"));
			if (plan == null || info(plan, r.get("stageInfoId")) == null || r.get("userId").isEmpty()) {
				return Reply.of(2093);
			}
			heard.computeIfAbsent(r.get("userId") + ":" + r.get("planId"), k -> new HashSet<>()).add(r.get("stageInfoId"));
			return Reply.of(2092);
		});
		b.path("/Plan/article", r -> {
			for (JsonObject plan : plans) {
				JsonObject info = info(plan, r.get("stageInfoId"));
				if (info != null) {
					return Reply.of(2091, info);
				}
			}
			return Reply.of(2090);
		});
		b.path("/Plan/unreadMessage", r -> {
			int n = unread(r.get("userId"), r.get("planId")).size();
			return n == 0 ? Reply.of(2095) : Reply.of(2094, n);
		});
		// A plan's comment (the same call as a method's comment: other practice ids go to the learning calls).
		b.path("/MethodHandle/AddMethodCommentImage", r -> {
			JsonObject plan = find(plans, "planId", r.get("practiceId"));
			if (plan == null && others != null) {
				return others.answer(r);
			}
			JsonObject user = b.userById(r.get("userId"));
			int score = r.getInt("score", 0);
			if (plan == null || user == null || r.get("commentDetail").trim().isEmpty() || score < 1 || score > 5) {
				return Reply.of(3009);
			}
			JsonObject c = new JsonObject();
			c.addProperty("planId", plan.get("planId").getAsString());
			c.addProperty("userId", r.get("userId"));
			c.addProperty("name", user.get("name").getAsString());
			c.addProperty("score", score);
			c.addProperty("commentDetail", r.get("commentDetail"));
			c.add("imageList", images(r));
			comments.add(c);
			return Reply.of(3021);
		});
		b.path("/H5/PlanComment", r -> {
			StringBuilder sb = new StringBuilder("<html><body>");
			for (JsonObject c : comments) {
				if (c.get("planId").getAsString().equals(r.param("planId"))) {
					sb.append("<p>").append(c.get("name").getAsString()).append(" ").append(c.get("score").getAsInt())
							.append("分：").append(c.get("commentDetail").getAsString()).append("</p>");
				}
			}
			return sb.append("</body></html>").toString();
		});
		b.path("/Order/BuyPlan", r -> {
			JsonObject plan = find(plans, "planId", r.get("planId"));
			String pay = r.get("payType");
			if (plan == null || b.userById(r.get("userId")) == null || !(pay.equals("weixin") || pay.equals("alipay"))) {
				return Reply.of(6007);
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", b.newId());
			o.addProperty("userId", r.get("userId"));
			o.addProperty("planId", r.get("planId"));
			o.addProperty("price", plan.get("price").getAsString());
			o.addProperty("payType", pay);
			o.addProperty("paid", false);
			orders.add(o);
			if (pay.equals("alipay")) {
				// The order string carries no sign or sign_type, unlike Alipay's app payment,
				// which requires a signed order string before it accepts the request.
				return Reply.of(6008, "out_trade_no=\"" + o.get("orderId").getAsString() + "\"&subject=\""
						+ plan.get("planName").getAsString() + "\"&total_fee=\"" + plan.get("price").getAsString() + "\"");
			}
			JsonObject wx = new JsonObject();
			wx.addProperty("appid", "wx-app");
			wx.addProperty("partnerid", "partner");
			wx.addProperty("prepayid", "prepay" + o.get("orderId").getAsString());
			wx.addProperty("noncestr", b.newId());
			wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is a fixed string and no package field is sent, unlike WeChat Pay's app
			// payment, which needs a package value and a sign computed over these fields with the
			// merchant key and rejects the payment otherwise.
			wx.addProperty("sign", "unsigned");
			return Reply.of(6006, wx);
		});

		// The plan circle, newest first: page 0 without createTime is the first page, page 0 with it what is newer,
		// page 1 what is older (one page).
		b.path("/Plan/dynamicList", r -> {
			JsonObject plan = find(plans, "planId", r.get("planId"));
			if (plan == null) {
				return Reply.of(2078);
			}
			String userId = r.get("userId"), from = r.get("createTime");
			boolean newer = r.getInt("page", 0) == 0;
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject d : dynamics) {
				String t = d.get("createTime").getAsString();
				if (d.get("planId").getAsString().equals(r.get("planId"))
						&& (from.isEmpty() || (newer ? t.compareTo(from) > 0 : t.compareTo(from) < 0))) {
					mine.add(d);
				}
			}
			mine.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
			JsonArray list = new JsonArray();
			for (JsonObject d : mine.subList(0, newer && !from.isEmpty() ? mine.size() : Math.min(PAGE, mine.size()))) {
				JsonObject out = d.deepCopy();
				JsonArray praisers = out.remove("praisers").getAsJsonArray();
				out.addProperty("praiseNum", praisers.size());
				out.addProperty("isPraise", praisers.contains(new JsonPrimitive(userId)) ? 1 : 0);
				list.add(out);
			}
			List<JsonObject> unread = unread(userId, r.get("planId"));
			JsonObject dyn = new JsonObject();
			dyn.addProperty("cover", plan.get("cover").getAsString());
			dyn.addProperty("teacherImageUrl", plan.get("teacherImageUrl").getAsString());
			dyn.addProperty("teacherName", plan.get("teacherName").getAsString());
			dyn.addProperty("unRead", unread.size());
			dyn.addProperty("unReadImageUrl", unread.isEmpty() ? "" : unread.get(0).get("userImageUrl").getAsString());
			dyn.add("dynamicList", list);
			return Reply.of(list.size() == 0 ? 2077 : 2076, dyn);
		});
		b.path("/Plan/praiseDynamic", r -> {
			JsonObject d = find(dynamics, "dynamicId", r.get("dynamicId"));
			JsonObject user = b.userById(r.get("commentUserId"));
			if (d == null || user == null) {
				return Reply.of(2080);
			}
			JsonArray praisers = d.getAsJsonArray("praisers");
			if (!praisers.remove(new JsonPrimitive(r.get("commentUserId")))) {
				praisers.add(r.get("commentUserId"));
				message(d, user, 1, "");
			}
			return Reply.of(2079);
		});
		b.path("/Plan/commentDynamic", r -> {
			JsonObject d = find(dynamics, "dynamicId", r.get("dynamicId"));
			JsonObject user = b.userById(r.get("commentUserId"));
			if (d == null || user == null || r.get("content").trim().isEmpty()) {
				return Reply.of(2083);
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentUserName", user.get("name").getAsString());
			c.addProperty("content", r.get("content"));
			c.addProperty("userImageUrl", user.get("imageUrl").getAsString());
			c.addProperty("createTime", now());
			d.getAsJsonArray("commentList").add(c);
			message(d, user, 2, r.get("content"));
			return Reply.of(2082, c);
		});
		b.path("/Plan/deleteDynamic", r -> Reply.of(dynamics.remove(find(dynamics, "dynamicId", r.get("dynamicId"))) ? 2084 : 2085));
		// The messages that others' likes and comments left on the user's posts in a plan's circle; reading marks them read.
		b.path("/Plan/messageList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject m : messages) {
				if (m.get("toUserId").getAsString().equals(r.get("userId")) && m.get("planId").getAsString().equals(r.get("planId"))) {
					list.add(0, m.deepCopy());
					m.addProperty("read", true);
				}
			}
			return list.isEmpty() ? Reply.of(2097) : Reply.list(2096, list);
		});

		// Class feedback; one on a booked course-centre class marks it commented and is listed with it;
		// one sent from a plan's circle (with its planId) is a post in that circle.
		TrystCalls tryst = TrystCalls.store;
		b.path("/Course/feedback", r -> {
			JsonObject user = b.userById(r.get("userId"));
			if (user == null || r.get("feedbackWords").trim().isEmpty()) {
				return Reply.of(5060);
			}
			JsonObject f = r.data.deepCopy();
			f.add("imageList", images(r));
			f.addProperty("createTime", now());
			feedbacks.add(f);
			tryst.classFeedback(user, r.get("classId"), r.get("feedbackWords"), f.getAsJsonArray("imageList"));
			if (find(plans, "planId", r.get("planId")) != null) {
				JsonObject d = new JsonObject();
				d.addProperty("dynamicId", b.newId());
				d.addProperty("planId", r.get("planId"));
				d.addProperty("userId", r.get("userId"));
				d.addProperty("name", user.get("name").getAsString());
				d.addProperty("userImageUrl", user.get("imageUrl").getAsString());
				d.add("userLevel", user.get("userLevel"));
				d.add("userType", user.get("userType"));
				d.addProperty("dynamic", r.get("feedbackWords"));
				d.add("imageList", f.get("imageList"));
				d.addProperty("createTime", now());
				d.add("praisers", new JsonArray());
				d.add("commentList", new JsonArray());
				dynamics.add(d);
			}
			return Reply.of(5059);
		});
	}

	/** The plan as the given user sees it: bought or not, progress, reminders, unread messages, learners. */
	static JsonObject planFor(Backend b, JsonObject plan, String userId) {
		JsonObject p = plan.deepCopy();
		String planId = plan.get("planId").getAsString();
		boolean bought = false;
		JsonArray learners = new JsonArray();
		for (JsonObject o : orders) {
			if (o.get("planId").getAsString().equals(planId) && o.get("paid").getAsBoolean()) {
				bought |= o.get("userId").getAsString().equals(userId);
				learners.add(b.userById(o.get("userId").getAsString()));
			}
		}
		int total = 0, sum = 0, good = 0, n = 0;
		for (JsonElement s : p.getAsJsonArray("stageList")) {
			JsonObject stage = s.getAsJsonObject();
			total += stage.getAsJsonArray("infoList").size();
			String remind = reminds.get(userId + ":" + stage.get("stageId").getAsString());
			if (remind != null) {
				stage.addProperty("remindTime", remind);
			}
		}
		for (JsonObject c : comments) {
			if (c.get("planId").getAsString().equals(planId)) {
				n++;
				sum += c.get("score").getAsInt();
				good += c.get("score").getAsInt() >= 4 ? 1 : 0;
			}
		}
		Set<String> done = heard.getOrDefault(userId + ":" + planId, new HashSet<>());
		p.addProperty("isBuy", bought ? 1 : 0);
		p.addProperty("studyNum", p.get("studyNum").getAsInt() + learners.size());
		p.add("studyList", learners);
		p.addProperty("schedule", total == 0 ? 0 : done.size() * 100 / total);
		p.addProperty("remindTime", reminds.getOrDefault(userId + ":" + planId, p.get("remindTime").getAsString()));
		p.addProperty("unRead", unread(userId, planId).size());
		p.addProperty("commentNum", n);
		p.addProperty("score", n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0);
		p.addProperty("praise", n == 0 ? 100 : good * 100 / n);
		return p;
	}

	/** Leaves the post's owner a message about a like (1) or a comment (2) by someone else. */
	static void message(JsonObject d, JsonObject from, int type, String content) {
		if (d.get("userId").getAsString().equals(from.get("userId").getAsString())) {
			return;
		}
		JsonObject m = new JsonObject();
		m.add("toUserId", d.get("userId"));
		m.add("planId", d.get("planId"));
		m.add("dynamicId", d.get("dynamicId"));
		m.add("name", from.get("name"));
		m.add("userImageUrl", from.get("imageUrl"));
		m.addProperty("type", type);
		m.addProperty("content", content);
		m.addProperty("createTime", now());
		m.add("dynamic", d.get("dynamic"));
		JsonArray images = d.getAsJsonArray("imageList");
		if (images.size() > 0) {
			m.add("imageUrl", images.get(0).getAsJsonObject().get("imageUrl"));
		}
		m.addProperty("read", false);
		messages.add(m);
	}

	/** The user's unread messages in a plan's circle, newest first. */
	static List<JsonObject> unread(String userId, String planId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : messages) {
			if (m.get("toUserId").getAsString().equals(userId) && m.get("planId").getAsString().equals(planId)
					&& !m.get("read").getAsBoolean()) {
				list.add(0, m);
			}
		}
		return list;
	}

	static JsonObject info(JsonObject plan, String stageInfoId) {
		for (JsonElement s : plan.getAsJsonArray("stageList")) {
			JsonObject info = find(list(s.getAsJsonObject().getAsJsonArray("infoList")), "stageInfoId", stageInfoId);
			if (info != null) {
				return info;
			}
		}
		return null;
	}

	/** A plan or a stage with this id. */
	static boolean exists(String id) {
		for (JsonObject plan : plans) {
			if (plan.get("planId").getAsString().equals(id)
					|| find(list(plan.getAsJsonArray("stageList")), "stageId", id) != null) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** The uploaded photos, as the URLs they are served under. */
	static JsonArray images(Backend.Request r) {
		JsonArray a = new JsonArray();
		for (String name : r.files.keySet()) {
			JsonObject i = new JsonObject();
			i.addProperty("imageUrl", "http://img.example/upload/" + name);
			a.add(i);
		}
		return a;
	}
}

package com.valletro.server;

import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static com.valletro.server.Backend.Reply;

/**
 * The personal tab's calls: the parents' live class, WeChat binding, version, avatar and nickname, orders, coupons,
 * notices, my courses, the help page. Orders, coupons and courses belong to a user by userId or by the mobile the
 * operator entered them for; a booking bought elsewhere may add to {@link #orders}; refunds are tryst's.
 */
public class PersonalCalls {

	/** Live classes of the day ("HH:mm" start and end). */
	public static List<JsonObject> lives;
	/** Orders: "userId" or "mobile" names the owner; orderStatus 1 paid, 2 refunding, 3 refunded. */
	public static List<JsonObject> orders;
	static List<JsonObject> coupons, courses, systemNotices, studyNotices;
	static JsonObject version;

	static void register(Backend b) {
		lives = b.seedList("personal", "lives");
		orders = b.seedList("personal", "orders");
		coupons = b.seedList("personal", "coupons");
		courses = b.seedList("personal", "courses");
		systemNotices = b.seedList("personal", "systemNotices");
		studyNotices = b.seedList("personal", "studyNotices");
		version = b.seed.getAsJsonObject("personal").getAsJsonObject("version");

		b.router("liveBroadcasting", r -> {
			String now = LocalTime.now().toString().substring(0, 5);
			for (JsonObject live : lives) {
				String start = live.get("startTime").getAsString(), end = live.get("endTime").getAsString();
				if (start.compareTo(now) <= 0 && now.compareTo(end) < 0) {
					return Reply.of(2220, live);
				}
			}
			return Reply.of(2221);
		});
		b.router("wxState", r -> {
			JsonObject u = b.userById(r.get("userId"));
			return Reply.of(u != null && u.has("weixin") ? 5080 : 5081);
		});
		b.router("version", r -> Reply.of(2223, version));
		b.path("/PersonalCenter/uploadUserLogo", r -> {
			JsonObject u = b.userById(r.get("userId"));
			if (u == null || r.get("userName").isEmpty()) {
				return Reply.of(5009);
			}
			u.addProperty("name", r.get("userName"));
			String url = u.get("imageUrl").getAsString();
			for (byte[] file : r.files.values()) {
				if (file.length > 0) {
					url = "http://img.example/avatar/" + u.get("userId").getAsString() + "_" + b.newId() + ".png";
				}
			}
			u.addProperty("imageUrl", url);
			JsonObject img = new JsonObject();
			img.addProperty("directory", url.substring(0, url.lastIndexOf('/') + 1));
			img.addProperty("imgname", url.substring(url.lastIndexOf('/') + 1));
			img.addProperty("imgtype", "");
			return Reply.of(5008, img);
		});
		b.router("userorder", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject o : owned(b, orders, r.get("userId"))) {
				// a refund asked for (tryst's refundapm) is in progress (2) until cancelled (back to 1)
				JsonObject refund = TrystCalls.store.refunds.get(o.get("orderId").getAsString());
				o = o.deepCopy();
				if (refund != null && o.get("orderStatus").getAsInt() != 3) {
					o.addProperty("orderStatus", refund.get("status").getAsInt());
				}
				mine.add(o);
			}
			return mine.isEmpty() ? Reply.of(5017) : Reply.list(5016, mine);
		});
		b.path("/PersonalCenter/myCoupon", r -> {
			JsonObject u = b.users.get(r.get("mobile"));
			return u == null ? Reply.of(5013) : Reply.list(5012, owned(b, coupons, u.get("userId").getAsString()));
		});
		b.path("/PersonalCenter/MyCourse6", r -> {
			if (b.userById(r.get("userId")) == null) {
				return Reply.of(5003);
			}
			List<JsonObject> mine = owned(b, courses, r.get("userId"));
			return mine.isEmpty() ? Reply.of(5002) : Reply.list(5001, mine);
		});
		b.path("/PersonalCenter/Notify", r -> {
			List<JsonObject> study = b.userById(r.get("userId")) == null ? new ArrayList<>() : studyNotices;
			if (systemNotices.isEmpty() && study.isEmpty()) {
				return Reply.of(5006);
			}
			JsonObject n = new JsonObject();
			n.add("systemNotifyList", Backend.GSON.toJsonTree(systemNotices));
			n.add("studyNotifyList", Backend.GSON.toJsonTree(study));
			return Reply.of(5005, n);
		});
		b.path("/H5/Help", r -> b.seed.getAsJsonObject("personal").get("helpPage").getAsString());
	}

	/** The items whose "userId" is this user's or whose "mobile" is this user's mobile. */
	static List<JsonObject> owned(Backend b, List<JsonObject> items, String userId) {
		List<JsonObject> mine = new ArrayList<>();
		JsonObject u = b.userById(userId);
		for (JsonObject o : items) {
			if (o.has("userId") ? o.get("userId").getAsString().equals(userId)
					: u != null && o.has("mobile") && o.get("mobile").getAsString().equals(u.get("mobile").getAsString())) {
				mine.add(o);
			}
		}
		return mine;
	}
}

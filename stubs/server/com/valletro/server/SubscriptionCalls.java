package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.valletro.server.Backend.Reply;

/**
 * Subscriptions: the offers (references) with their teams and audio articles, comments, the custom plans, promo
 * codes and orders. A user's orders are kept on the user ("orders"); they are stored unpaid (status 0): only the
 * payment provider's notice would set status 1, and a paid order is what makes its ids subscribed.
 */
class SubscriptionCalls {

	static void register(Backend b) {
		List<JsonObject> refs = b.seedList("subscription", "references");
		List<JsonObject> teams = b.seedList("subscription", "teams");
		List<JsonObject> articles = b.seedList("subscription", "articles");
		List<JsonObject> plans = b.seedList("subscription", "plans");
		List<JsonObject> codes = b.seedList("subscription", "promoCodes");
		// the course centre's plans and coupons are bought on the same order page
		List<JsonObject> trystPlans = TrystCalls.store.plans, coupons = b.seedList("tryst", "coupons");

		// an empty articleId (the tab of the subscription screen) answers the first offer
		b.path("/booklist", r -> {
			for (JsonObject o : refs) {
				if (r.get("articleId").isEmpty() || r.get("articleId").equals(o.get("articleId").getAsString())) {
					return Reply.of(2154, o);
				}
			}
			return Reply.of(2155);
		});
		b.path("/pay", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject o : refs) {
				if (paid(b.userById(r.get("userId")), o.get("referenceId").getAsString())) {
					JsonObject row = o.deepCopy();
					row.addProperty("unRead", of(articles, "referenceId", o.get("referenceId").getAsString()).size());
					mine.add(row);
				}
			}
			return Reply.list(mine.isEmpty() ? 2127 : 2126, mine);
		});
		b.path("/unpay", r -> {
			List<JsonObject> rest = new ArrayList<>();
			for (JsonObject o : refs) {
				if (!paid(b.userById(r.get("userId")), o.get("referenceId").getAsString())) {
					rest.add(o);
				}
			}
			return Reply.list(rest.isEmpty() ? 2130 : 2129, rest);
		});
		b.path("/artlist", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : articles) {
				if (paid(b.userById(r.get("userId")), a.get("referenceId").getAsString())
						&& (r.get("referenceId").isEmpty() || r.get("referenceId").equals(a.get("referenceId").getAsString()))) {
					list.add(a);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("articleList", list);
			return list.size() == 0 ? Reply.of(2133) : Reply.of(2132, answer);
		});
		b.path("/artdet", r -> {
			List<JsonObject> found = of(articles, "articleId", r.get("articleId"));
			if (found.isEmpty()) {
				return Reply.of(2136);
			}
			JsonObject a = found.get(0).deepCopy();
			a.addProperty("commentNum", a.getAsJsonArray("commentList").size());
			return Reply.of(2135, a);
		});
		b.path("/artcom", r -> {
			JsonObject u = b.userById(r.get("userId"));
			List<JsonObject> found = of(articles, "articleId", r.get("articleId"));
			if (u == null || found.isEmpty() || r.get("content").trim().isEmpty()) {
				return Reply.of(2139);
			}
			JsonObject c = new JsonObject();
			c.addProperty("imageUrl", u.get("imageUrl").getAsString());
			c.addProperty("name", u.get("name").getAsString());
			c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.addProperty("content", r.get("content"));
			JsonArray list = new JsonArray();
			list.add(c);
			list.addAll(found.get(0).getAsJsonArray("commentList"));
			found.get(0).add("commentList", list);
			return Reply.of(2138, c);
		});
		b.path("/teamdet", r -> {
			List<JsonObject> found = of(teams, "teamId", r.get("teamId"));
			return found.isEmpty() ? Reply.of(2142) : Reply.of(2141, found.get(0));
		});
		b.path("/check", r -> of(codes, "code", r.get("code")).isEmpty() ? Reply.of(2145) : Reply.of(2144));
		b.path("/Plan/buycase", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : plans) {
				if (!r.get("teamId").isEmpty() && !r.get("teamId").equals(p.get("teamId").getAsString())) {
					continue;
				}
				JsonObject row = p.deepCopy();
				row.addProperty("isBuy", paid(b.userById(r.get("userId")), p.get("planId").getAsString()) ? 1 : 0);
				list.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.add("planList", list);
			answer.addProperty("unRead", 0);
			return Reply.of(2160, answer);
		});
		b.path("/Plan/casedet", r -> {
			List<JsonObject> found = of(plans, "planId", r.get("planId"));
			if (found.isEmpty()) {
				return Reply.of(2164);
			}
			List<Object> images = new ArrayList<>();
			found.get(0).getAsJsonArray("images").forEach(images::add);
			return Reply.list(2163, images);
		});
		Backend.Call buy = r -> {
			JsonObject u = b.userById(r.get("userId"));
			String ids = r.data.has("id") ? r.get("id") : r.get("planId");
			if (u == null || ids.isEmpty() || !Arrays.asList("alipay", "weixin").contains(r.get("payType"))) {
				return Reply.of(6022);
			}
			double money = 0;
			for (String id : ids.split(",")) {
				if (paid(u, id)) {
					return Reply.of(6021);
				}
				for (JsonObject o : refs) {
					money += id.equals(o.get("referenceId").getAsString()) ? o.get("price1").getAsDouble() : 0;
				}
				for (List<JsonObject> list : Arrays.asList(plans, trystPlans)) {
					for (JsonObject o : list) {
						money += id.equals(o.get("planId").getAsString()) ? o.get("price1").getAsDouble() : 0;
					}
				}
			}
			JsonObject coupon = Backend.find(coupons, "couponId", r.get("couponId"));
			money -= coupon == null ? 0 : coupon.get("money").getAsDouble();
			JsonObject order = new JsonObject();
			order.addProperty("orderId", b.newId());
			order.addProperty("ids", ids);
			order.addProperty("couponId", r.get("couponId"));
			order.addProperty("payType", r.get("payType"));
			order.addProperty("money", String.format("%.2f", money));
			order.addProperty("status", 0);
			if (!u.has("orders")) {
				u.add("orders", new JsonArray());
			}
			u.getAsJsonArray("orders").add(order);
			String no = order.get("orderId").getAsString();
			if (r.get("payType").equals("alipay")) {
				return Reply.of(6008, "out_trade_no=\"" + no + "\"&subject=\"订阅\"&total_fee=\"" + order.get("money").getAsString() + "\"");
			}
			JsonObject wx = new JsonObject();
			wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
			wx.addProperty("partnerid", "1900000109");
			// The prepay id here is made locally from the order id, with no call to WeChat Pay; in
			// the real service it is returned by the payment platform when the order is placed.
			wx.addProperty("prepayid", "wx" + no);
			wx.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
			wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign here is the upper-case hex of the Java hash code of the order id and
			// amount. WeChat Pay signs these parameters with the merchant's key over the sorted
			// parameter string, so this value would not match a real signature.
			wx.addProperty("sign", Integer.toHexString((no + money).hashCode()).toUpperCase());
			return Reply.of(6006, wx);
		};
		b.router("buyapm", buy);
		b.router("buyrenewal", buy);
	}

	/** Whether the user has a paid order that holds this id. */
	static boolean paid(JsonObject user, String id) {
		if (user == null || !user.has("orders")) {
			return false;
		}
		for (JsonElement e : user.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("status").getAsInt() == 1 && Arrays.asList(o.get("ids").getAsString().split(",")).contains(id)) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> of(List<JsonObject> list, String field, String value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : list) {
			if (o.get(field).getAsString().equals(value)) {
				found.add(o);
			}
		}
		return found;
	}
}

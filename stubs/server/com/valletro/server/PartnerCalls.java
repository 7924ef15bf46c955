package com.valletro.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.valletro.server.Backend.Reply;

/**
 * The partner calls: applying, the figures, members and orders by level (type 1 direct, 2 indirect, 3 separate),
 * the account (income = commissions, used = withdrawals not failed), withdrawals and bank cards. Members and
 * orders belong to a partner by "partnerId" (userId) or by the "partnerMobile" the operator entered.
 */
public class PartnerCalls {

	public static List<JsonObject> partners, members, orders, withdrawals, cards;

	static void register(Backend b) {
		partners = b.seedList("partner", "partners");
		members = b.seedList("partner", "members");
		orders = b.seedList("partner", "orders");
		withdrawals = new ArrayList<>();
		cards = new ArrayList<>();

		b.router("applypartner", r -> {
			JsonObject u = b.userById(r.get("userId"));
			if (u == null) {
				return Reply.of(5021);
			}
			if (partner(b, r.get("userId")) != null) {
				return Reply.of(5022);
			}
			JsonObject p = new JsonObject();
			p.addProperty("partnerMobile", u.get("mobile").getAsString());
			p.addProperty("createTime", now());
			partners.add(p);
			return Reply.of(5020);
		});
		b.router("partnerinfo", r -> {
			if (b.userById(r.get("userId")) == null) {
				return Reply.of(5027);
			}
			String userId = r.get("userId");
			double today = 0;
			int todayOrder = 0;
			for (JsonObject o : byPartner(b, orders, userId)) {
				if (o.get("date").getAsString().equals(LocalDate.now().toString())) {
					today += o.get("commission").getAsDouble();
					todayOrder++;
				}
			}
			JsonObject p = info(b, userId);
			p.addProperty("todayIncome", money(today));
			p.addProperty("todayOrder", todayOrder);
			p.addProperty("directMember", level(b, members, userId, 1).size());
			p.addProperty("indirectMember", level(b, members, userId, 2).size());
			p.addProperty("divideMember", level(b, members, userId, 3).size());
			return Reply.of(partner(b, userId) != null ? 5025 : 5026, p);
		});
		b.router("subuser", r -> {
			List<JsonObject> list = level(b, members, r.get("userId"), r.getInt("type", 0));
			JsonObject p = info(b, r.get("userId"));
			p.add("subList", Backend.GSON.toJsonTree(list));
			return Reply.of(list.isEmpty() ? 5031 : 5030, p);
		});
		b.router("suborder", r -> {
			List<JsonObject> list = level(b, orders, r.get("userId"), r.getInt("type", 0));
			return list.isEmpty() ? Reply.of(5036) : Reply.list(5035, list);
		});
		b.router("usereninfo", r -> {
			String userId = r.get("userId");
			JsonObject p = info(b, userId);
			List<JsonObject> tx = PersonalCalls.owned(b, withdrawals, userId);
			p.add("txList", Backend.GSON.toJsonTree(tx));
			p.add("cardList", Backend.GSON.toJsonTree(PersonalCalls.owned(b, cards, userId)));
			p.addProperty("used", money(income(b, userId) - balance(b, userId)));
			p.addProperty("unUse", money(balance(b, userId)));
			return Reply.of(5040, p);
		});
		b.router("cash", r -> {
			String userId = r.get("userId");
			double amount;
			try {
				amount = Double.parseDouble(r.get("money"));
			} catch (NumberFormatException e) {
				return Reply.of(5045);
			}
			boolean ownCard = false;
			for (JsonObject c : PersonalCalls.owned(b, cards, userId)) {
				ownCard |= c.get("bankCardId").getAsString().equals(r.get("bankCardId"));
			}
			if (!ownCard || amount <= 0 || amount > balance(b, userId) + 1e-9) {
				return Reply.of(5045);
			}
			JsonObject w = new JsonObject();
			w.addProperty("userId", userId);
			w.addProperty("money", money(amount));
			w.addProperty("bankCardId", r.get("bankCardId"));
			w.addProperty("createTime", now());
			w.addProperty("status", 1);
			w.addProperty("remark", "");
			withdrawals.add(0, w);
			return Reply.of(5044);
		});
		b.router("getCard", r -> {
			List<JsonObject> list = PersonalCalls.owned(b, cards, r.get("userId"));
			return list.isEmpty() ? Reply.of(5054) : Reply.list(5053, list);
		});
		b.router("addCard", r -> {
			String no = r.get("bankCardNo");
			if (b.userById(r.get("userId")) == null || no.length() < 16 || r.get("bankCardName").isEmpty()
					|| r.get("cardholderName").isEmpty()) {
				return Reply.of(5048);
			}
			JsonObject c = new JsonObject();
			c.addProperty("bankCardId", b.newId());
			c.addProperty("userId", r.get("userId"));
			c.addProperty("bankCardName", r.get("bankCardName"));
			c.addProperty("bankCardNo", no);
			c.addProperty("cardholderName", r.get("cardholderName"));
			cards.add(c);
			return Reply.of(5047);
		});
	}

	/** The partner record of this user, or null when the user is not a partner. */
	static JsonObject partner(Backend b, String userId) {
		JsonObject u = b.userById(userId);
		for (JsonObject p : partners) {
			if (u != null && p.get("partnerMobile").getAsString().equals(u.get("mobile").getAsString())) {
				return p;
			}
		}
		return null;
	}

	/** The Partner the client reads: ids, invitation page and total income. */
	static JsonObject info(Backend b, String userId) {
		JsonObject p = new JsonObject();
		JsonObject rec = partner(b, userId);
		p.addProperty("partnerId", userId);
		p.addProperty("userId", userId);
		p.addProperty("createTime", rec == null ? "" : rec.get("createTime").getAsString());
		p.addProperty("h5url", "http://www.app-host.example/H5/Invite?partnerId=" + userId);
		p.addProperty("allIncome", money(income(b, userId)));
		return p;
	}

	static List<JsonObject> level(Backend b, List<JsonObject> items, String userId, int type) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : byPartner(b, items, userId)) {
			if (o.get("type").getAsInt() == type) {
				list.add(o);
			}
		}
		return list;
	}

	static List<JsonObject> byPartner(Backend b, List<JsonObject> items, String userId) {
		List<JsonObject> list = new ArrayList<>();
		JsonObject u = b.userById(userId);
		for (JsonObject o : items) {
			if (u != null && o.get("partnerMobile").getAsString().equals(u.get("mobile").getAsString())) {
				list.add(o);
			}
		}
		return list;
	}

	static double income(Backend b, String userId) {
		double sum = 0;
		for (JsonObject o : byPartner(b, orders, userId)) {
			sum += o.get("commission").getAsDouble();
		}
		return sum;
	}

	/** Income less the withdrawals that have not failed (status 3). */
	static double balance(Backend b, String userId) {
		double left = income(b, userId);
		for (JsonObject w : PersonalCalls.owned(b, withdrawals, userId)) {
			if (w.get("status").getAsInt() != 3) {
				left -= w.get("money").getAsDouble();
			}
		}
		return left;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}

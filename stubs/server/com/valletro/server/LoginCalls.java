package com.valletro.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static com.valletro.server.Backend.Reply;

/** Login and account calls: users register at run time and are kept by mobile; SMS codes are kept per mobile. */
class LoginCalls {

	static void register(Backend b) {
		for (JsonObject s : b.seedList("login", "users")) {
			b.addUser(s.get("mobile").getAsString(), s.get("password").getAsString()).addProperty("name",
					s.get("name").getAsString());
		}
		Random random = new Random();
		// Mobiles whose code was verified: a password reset or an SMS login takes one such verification.
		Set<String> verified = new HashSet<>();
		b.path("/UserLogin", r -> {
			JsonObject u = b.users.get(r.get("mobile"));
			if (u == null) {
				return Reply.of(1006);
			}
			return u.get("password").getAsString().equals(r.get("password")) ? Reply.of(1001, u) : Reply.of(1003);
		});
		b.path("/UserRegister", r -> {
			if (b.users.containsKey(r.get("mobile"))) {
				return Reply.of(1002);
			}
			return Reply.of(1004, b.addUser(r.get("mobile"), r.get("password")));
		});
		// A platform account becomes a user of its own on its first sign-in.
		b.path("/ThirdPartyLogin", r -> {
			if (r.get("userId").isEmpty()) {
				return Reply.of(1003);
			}
			String key = r.get("platformType") + ":" + r.get("userId");
			JsonObject u = b.users.get(key);
			if (u == null) {
				u = b.addUser(key, "");
				u.addProperty("mobile", "");
				u.addProperty("platformType", r.get("platformType"));
			}
			u.addProperty("name", r.get("name"));
			u.addProperty("imageUrl", r.get("imageUrl"));
			return Reply.of(1001, u);
		});
		b.path("/ResetPassword", r -> {
			JsonObject u = b.users.get(r.get("mobile"));
			if (u == null) {
				return Reply.of(1006);
			}
			if (!verified.remove(r.get("mobile"))) {
				return Reply.of(1019);
			}
			u.addProperty("password", r.get("password"));
			return Reply.of(1010, u);
		});
		b.path("/MsgLogin", r -> {
			JsonObject u = b.users.get(r.get("mobile"));
			if (u == null) {
				return Reply.of(1006);
			}
			return verified.remove(r.get("mobile")) ? Reply.of(1005, u) : Reply.of(1019);
		});
		b.router("sendMsgCode", r -> {
			String mobile = r.get("mobile");
			Long last = b.smsTimes.get(mobile);
			if (last != null && System.currentTimeMillis() - last < 60000) {
				return Reply.of(1023);
			}
			String code = String.format("%04d", random.nextInt(10000));
			b.smsCodes.put(mobile, code);
			b.smsTimes.put(mobile, System.currentTimeMillis());
			System.out.println("backend: SMS code for " + mobile + ": " + code);
			return Reply.of(1022);
		});
		b.router("verificationCode", r -> {
			String mobile = r.get("mobile");
			if (!r.get("code").equals(b.smsCodes.get(mobile))) {
				return Reply.of(1019);
			}
			if (System.currentTimeMillis() - b.smsTimes.get(mobile) > 5 * 60000) {
				return Reply.of(1020);
			}
			verified.add(mobile);
			return Reply.of(1021);
		});
		b.router("relationWx", r -> {
			JsonObject u = b.userById(r.get("userId"));
			if (u == null || r.get("weixin").isEmpty()) {
				return Reply.of(5078);
			}
			u.addProperty("weixin", r.get("weixin"));
			return Reply.of(5077);
		});
		// WeChat's code-for-token exchange (api.weixin.qq.com): the openid stands for the WeChat account of the code.
		b.path("/sns/oauth2/access_token", r -> {
			String code = r.param("code");
			if (code.isEmpty()) {
				return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			}
			// The answer has only access_token and openid, every non-empty code succeeds, and
			// appid, secret and grant_type are ignored; WeChat itself checks those parameters,
			// rejects a code that is used or expired, and also returns expires_in, refresh_token
			// and scope.
			JsonObject t = new JsonObject();
			t.addProperty("access_token", "token-" + code);
			t.addProperty("openid", "openid-" + code);
			return t.toString();
		});
	}
}

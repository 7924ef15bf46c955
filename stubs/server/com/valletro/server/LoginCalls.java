package com.valletro.server;

import com.google.gson.JsonObject;

import static com.valletro.server.Backend.Reply;

/** Login and account calls: users register at run time and are kept by mobile. */
class LoginCalls {

	static void register(Backend b) {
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
	}
}

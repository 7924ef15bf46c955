package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valletro.server.Backend.Reply;
import static com.valletro.server.Backend.now;

/**
 * The follow feed (trends with a cover and a voice note, of the users one follows), a user's space, comments; the
 * discovery posts (photos, likes, comments); the older home page (pages of audio, articles and videos, the practice
 * notice, the version); the baby's growing tree (pages of days around today).
 */
public class FollowCalls {

	static final int PAGE = 5;

	/** The store of the backend started last (tests read and change it). */
	public static FollowCalls store;

	public final List<JsonObject> authors, trends, discoveries;
	/** The home page; each user's growing tree by mobile ({treeHead, days}). */
	public final JsonObject home, trees;
	/** Whom each user follows (userId -> authors' ids); a user seen first follows every author. */
	public final Map<String, Set<String>> follows = new HashMap<>();
	private final Backend b;

	private FollowCalls(Backend b) {
		this.b = b;
		authors = b.seedList("follow", "authors");
		trends = b.seedList("follow", "trends");
		discoveries = b.seedList("follow", "discoveries");
		home = b.seed.getAsJsonObject("follow").getAsJsonObject("home");
		trees = b.seed.getAsJsonObject("follow").getAsJsonObject("trees");
	}

	static void register(Backend b) {
		FollowCalls f = store = new FollowCalls(b);
		b.path("/NewHome/concernDynamic", r -> {
			JsonObject me = b.userById(r.get("userId"));
			if (!r.data.has("page")) {
				// The older reader: the user's own header.
				return me == null ? Reply.of(2042) : Reply.of(2041, f.info(me, null));
			}
			if (me == null) {
				return Reply.of(2117);
			}
			Set<String> ids = f.followsOf(r.get("userId"));
			List<JsonObject> page = f.page(f.trends, t -> ids.contains(t.get("userId").getAsString())
					|| t.get("userId").getAsString().equals(r.get("userId")), r, me);
			return page.isEmpty() ? Reply.of(2116) : Reply.list(2115, page);
		});
		b.path("/NewHome/userDynamic", r -> {
			JsonObject other = f.person(r.get("otherId"));
			if (other == null) {
				return Reply.of(2040);
			}
			JsonObject info = f.info(other, r.get("selfId"));
			List<JsonObject> page = f.page(f.trends, t -> t.get("userId").getAsString().equals(r.get("otherId")), r,
					b.userById(r.get("selfId")));
			info.add("dynamicList", Backend.GSON.toJsonTree(page));
			return Reply.of(page.isEmpty() ? 2039 : 2038, info);
		});
		b.path("/NewHome/dynamicDetail", r -> {
			JsonObject t = find(f.trends, r.get("dynamicId"));
			return t == null ? Reply.of(2119) : Reply.of(2118, f.trend(t, b.userById(r.get("userId"))));
		});
		// The detail screen's handler reads the answer: it gets the post again, with the new comment.
		b.path("/NewHome/addDynamicComment", r -> {
			JsonObject t = find(f.trends, r.get("dynamicId"));
			JsonObject me = b.userById(r.get("commentUserId"));
			if (t == null || me == null || r.get("content").trim().isEmpty()) {
				return Reply.of(2120);
			}
			JsonObject c = new JsonObject();
			c.addProperty("type", r.getInt("type", 1));
			c.addProperty("commentUserName", me.get("name").getAsString());
			JsonObject reply = f.person(r.get("replyUserId"));
			c.addProperty("replyUserName", reply == null ? "" : reply.get("name").getAsString());
			c.addProperty("content", r.get("content").trim());
			t.getAsJsonArray("commentList").add(c);
			return Reply.of(2118, f.trend(t, me));
		});
		b.path("/NewHome/addDynamic", r -> {
			JsonObject me = b.userById(r.get("userId"));
			if (me == null || r.get("dynamic").trim().isEmpty() || r.files.size() < 2) {
				return Reply.of(2104);
			}
			JsonObject t = f.newPost(me, r.get("dynamic").trim());
			t.addProperty("imagePath", "http://img.example/follow/d" + t.get("dynamicId").getAsString() + ".jpg");
			t.addProperty("voicePath", "http://audio.example/follow/d" + t.get("dynamicId").getAsString() + ".3gp");
			f.trends.add(t);
			return Reply.of(2103);
		});
		b.router("dynamiclist", r -> {
			JsonObject me = b.userById(r.get("userId"));
			List<JsonObject> page = f.page(f.discoveries, d -> true, r, me);
			return page.isEmpty() ? Reply.of(2077) : Reply.list(2076, page);
		});
		b.router("dynamicdetail", r -> {
			JsonObject d = find(f.discoveries, r.get("dynamicId"));
			return d == null ? Reply.of(2089) : Reply.of(2088, f.discovery(d, b.userById(r.get("userId"))));
		});
		b.router("praisedynamic", r -> {
			JsonObject d = find(f.discoveries, r.get("dynamicId"));
			if (d == null || b.userById(r.get("commentUserId")) == null) {
				return Reply.of(2080);
			}
			JsonArray praisers = d.getAsJsonArray("praisers");
			JsonElement id = new com.google.gson.JsonPrimitive(r.get("commentUserId"));
			if (!praisers.remove(id)) {
				praisers.add(id);
			}
			return Reply.of(2079);
		});
		b.router("commentdynamic", r -> {
			JsonObject d = find(f.discoveries, r.get("dynamicId"));
			JsonObject me = b.userById(r.get("commentUserId"));
			if (d == null || me == null || r.get("content").trim().isEmpty()) {
				return Reply.of(2083);
			}
			JsonObject c = new JsonObject();
			c.addProperty("userImageUrl", me.get("imageUrl").getAsString());
			c.addProperty("commentUserName", me.get("name").getAsString());
			c.addProperty("createTime", now());
			c.addProperty("content", r.get("content").trim());
			d.getAsJsonArray("commentList").add(c);
			return Reply.of(2082);
		});
		b.path("/Plan/addDynamicImage", r -> {
			JsonObject me = b.userById(r.get("userId"));
			if (me == null || r.get("dynamic").trim().isEmpty() || r.files.size() > 6) {
				return Reply.of(2071);
			}
			JsonObject d = f.newPost(me, r.get("dynamic").trim());
			JsonArray images = new JsonArray();
			for (int i = 0; i < r.files.size(); i++) {
				images.add("http://img.example/discovery/" + d.get("dynamicId").getAsString() + "-" + i + ".jpg");
			}
			d.add("images", images);
			f.discoveries.add(d);
			return Reply.of(2070);
		});
		b.path("/Home/XueBeiHome", r -> {
			int p = r.getInt("pageNum", 0);
			JsonObject bean = new JsonObject();
			boolean any = false;
			for (String name : new String[] {"voiceList", "articleList", "contentList"}) {
				JsonArray all = f.home.getAsJsonArray(name), part = new JsonArray();
				for (int i = p * 2; p >= 0 && i < Math.min(all.size(), p * 2 + 2); i++) {
					part.add(all.get(i));
				}
				any |= part.size() > 0;
				bean.add(name, part);
			}
			if (!any) {
				return Reply.of(2006);
			}
			bean.add("practiceList", b.userById(r.get("userId")) == null ? new JsonArray()
					: f.home.getAsJsonArray("practiceList"));
			JsonArray versions = new JsonArray();
			versions.add(f.home.getAsJsonObject("version"));
			bean.add("versionList", versions);
			return Reply.of(2005, bean).page(p);
		});
		// The pages that the older home page's rows open and share: the home item of the id in the query
		String[][] pages = { { "/H5/ArticleFindOne", "articleList", "articleId", "articleName", "articleDescription" },
				{ "/H5/FindOneVideo", "contentList", "contentId", "name", "introduction" },
				{ "/H5/VoiceFindOneDraft", "voiceList", "voiceId", "voiceName", "voiceIntroduction" },
				{ "/H5/FindOneVoice", "voiceList", "voiceId", "voiceName", "voiceIntroduction" } };
		for (String[] page : pages) {
			b.path(page[0], r -> {
				for (JsonElement e : f.home.getAsJsonArray(page[1])) {
					JsonObject x = e.getAsJsonObject();
					if (x.get(page[2]).getAsString().equals(r.param(page[2]))) {
						return FeedCalls.page(x.get(page[3]).getAsString(), "<p>" + x.get(page[4]).getAsString() + "</p>");
					}
				}
				return FeedCalls.page("内容不存在", "");
			});
		}
		// The package that the home page's version names: a plain placeholder file
		JsonObject version = f.home.getAsJsonObject("version");
		b.path(URI.create(version.get("resourcePath").getAsString()).getPath(),
				r -> "placeholder package of version " + version.get("versionName").getAsString());
		b.path("/NewHome/badGrowingTree", r -> {
			int p = r.getInt("pageNum", 0);
			JsonObject me = b.userById(r.get("userId"));
			JsonObject tree = me == null ? null : f.trees.getAsJsonObject(me.get("mobile").getAsString());
			List<JsonObject> days = new ArrayList<>();
			for (JsonElement d : tree == null ? new JsonArray() : tree.getAsJsonArray("days")) {
				if (d.getAsJsonObject().get("page").getAsInt() == p) {
					days.add(d.getAsJsonObject());
				}
			}
			if (days.isEmpty()) {
				return Reply.of(p < 0 ? 7001 : 7003);
			}
			JsonObject growing = new JsonObject();
			growing.add("treeHead", tree.get("treeHead"));
			growing.add("treeBody", Backend.GSON.toJsonTree(days));
			return Reply.of(p < 0 ? 7000 : 7002, growing).page(p);
		});
	}

	interface Test {
		boolean ok(JsonObject o);
	}

	/**
	 * A page of posts, newest first: page 0 gives the newest ones (or those newer than createTime), page 1 those older
	 * than createTime.
	 */
	List<JsonObject> page(List<JsonObject> all, Test test, Backend.Request r, JsonObject me) {
		List<JsonObject> sorted = new ArrayList<>();
		for (JsonObject o : all) {
			if (test.ok(o)) {
				sorted.add(o);
			}
		}
		sorted.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
		String anchor = r.get("createTime");
		boolean older = r.getInt("page", 0) == 1;
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject o : sorted) {
			int c = o.get("createTime").getAsString().compareTo(anchor);
			if (page.size() < PAGE && (anchor.isEmpty() || (older ? c < 0 : c > 0))) {
				page.add(all == discoveries ? discovery(o, me) : trend(o, me));
			}
		}
		return page;
	}

	Set<String> followsOf(String userId) {
		Set<String> ids = follows.get(userId);
		if (ids == null) {
			ids = new HashSet<>();
			for (JsonObject a : authors) {
				ids.add(a.get("userId").getAsString());
			}
			follows.put(userId, ids);
		}
		return ids;
	}

	/** An author of the seed or a registered user. */
	JsonObject person(String userId) {
		for (JsonObject a : authors) {
			if (a.get("userId").getAsString().equals(userId)) {
				return a;
			}
		}
		return b.userById(userId);
	}

	/** H5UserInfo: the person's header; isCon tells whether selfId follows them. */
	JsonObject info(JsonObject person, String selfId) {
		JsonObject info = new JsonObject();
		String id = person.get("userId").getAsString();
		for (String k : new String[] {"imageUrl", "name", "userLevel", "userType"}) {
			info.add(k, person.get(k));
		}
		int fans = 0;
		for (String u : follows.keySet()) {
			fans += follows.get(u).contains(id) ? 1 : 0;
		}
		info.addProperty("fans", person.has("fans") ? person.get("fans").getAsInt() + fans : fans);
		info.addProperty("exp", person.has("exp") ? person.get("exp").getAsInt() : 0);
		info.addProperty("service", person.has("service") ? person.get("service").getAsInt() : 0);
		info.addProperty("isCon", selfId != null && b.userById(selfId) != null && followsOf(selfId).contains(id) ? 1 : 0);
		return info;
	}

	/** UserDynamic as the client reads it. */
	JsonObject trend(JsonObject t, JsonObject me) {
		JsonObject o = t.deepCopy();
		JsonObject author = person(t.get("userId").getAsString());
		o.add("name", author.get("name"));
		o.add("imageUrl", author.get("imageUrl"));
		o.addProperty("shareUrl", "http://share.example/H5/dynamic?dynamicId=" + t.get("dynamicId").getAsString());
		praise(o, me);
		return o;
	}

	/** PlanDynamic as the client reads it. */
	JsonObject discovery(JsonObject d, JsonObject me) {
		JsonObject o = d.deepCopy();
		JsonObject author = person(d.get("userId").getAsString());
		o.add("name", author.get("name"));
		o.add("userImageUrl", author.get("imageUrl"));
		o.addProperty("formatCreateTime", d.get("createTime").getAsString().substring(5, 16));
		JsonArray images = new JsonArray();
		for (JsonElement url : d.getAsJsonArray("images")) {
			JsonObject image = new JsonObject();
			image.add("imageUrl", url);
			images.add(image);
		}
		o.add("imageList", images);
		o.remove("images");
		praise(o, me);
		return o;
	}

	private static void praise(JsonObject o, JsonObject me) {
		JsonArray praisers = o.getAsJsonArray("praisers");
		o.addProperty("praiseNum", praisers.size());
		o.addProperty("isPraise", me != null && praisers.contains(me.get("userId")) ? 1 : 0);
		o.remove("praisers");
	}

	JsonObject newPost(JsonObject me, String text) {
		JsonObject t = new JsonObject();
		t.addProperty("dynamicId", b.newId());
		t.add("userId", me.get("userId"));
		t.addProperty("dynamic", text);
		t.addProperty("createTime", now());
		t.add("praisers", new JsonArray());
		t.add("commentList", new JsonArray());
		return t;
	}

	static JsonObject find(List<JsonObject> list, String dynamicId) {
		for (JsonObject o : list) {
			if (o.get("dynamicId").getAsString().equals(dynamicId)) {
				return o;
			}
		}
		return null;
	}
}

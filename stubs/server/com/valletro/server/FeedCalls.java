/*
 * Registers the resources-tab calls on a Backend, over seed lists held in memory: likes, dislikes,
 * readers, new comments and study-list entries go into maps and lists captured by the handlers, so
 * they last only as long as that Backend. The list calls share page(), which keeps up to PAGE
 * items newer or older than the given createTime string, newest first, and answers 2015 only when
 * an anchor was given and nothing matched. ArticleDetail also records the caller as a reader, so
 * repeated calls by new users raise readNum, and likeNum adds every stored like or dislike to the
 * seed count.
 */
package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valletro.server.Backend.Reply;
import com.valletro.server.Backend.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import static com.valletro.server.Backend.find;

/** The backend's calls of one area of the app (see Backend): the resources tab, its articles, videos and comments. */
class FeedCalls {

	static final int PAGE = 4;

	static void register(Backend b) {
		List<JsonObject> banners = b.seedList("feed", "banners");
		List<JsonObject> items = b.seedList("feed", "items");
		List<JsonObject> recommends = b.seedList("feed", "recommends");
		List<JsonObject> comments = b.seedList("feed", "comments");
		// like (1) / dislike (0) / none (2) per "userId|targetId" (an article's recommendId or a commentId)
		Map<String, Integer> points = new HashMap<>();
		// readers of each article, by recommendId
		Map<String, Set<String>> readers = new HashMap<>();
		Map<String, Set<String>> studyLists = new HashMap<>();

		b.router("homepage", r -> {
			Reply reply = page(r, recommends, x -> true);
			if (reply.message == 2016) {
				JsonObject res = (JsonObject) reply.result.get(0);
				res.add("bannerList", Backend.GSON.toJsonTree(banners));
				res.add("itemList", Backend.GSON.toJsonTree(items));
			}
			return reply;
		});
		b.router("itemlist", r -> page(r, recommends, x -> x.get("itemId").getAsString().equals(r.get("itemId"))));

		b.path("/search", r -> {
			String q = r.body == null ? "" : r.body.trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject x : recommends) {
				if (!q.isEmpty() && (text(x, "articleName").contains(q) || text(x, "articleDescriotion").contains(q))) {
					found.add(brief(x));
				}
			}
			return found.isEmpty() ? Reply.of(2191) : Reply.list(2190, found);
		});

		b.path("/NewHome/videoList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject x : recommends) {
				if (x.get("type").getAsInt() == 2) {
					JsonObject v = brief(x);
					v.addProperty("isRead", readers.getOrDefault(text(x, "recommendId"), Set.of()).contains(r.get("userId")) ? 1 : 0);
					list.add(v);
				}
			}
			return list.isEmpty() ? Reply.of(2015) : Reply.list(2048, list);
		});

		b.path("/NewHome/ArticleDetail", r -> {
			JsonObject x = find(recommends, "recommendId", r.get("recommendId"));
			if (x == null) {
				return Reply.of(2019);
			}
			String userId = r.get("userId");
			String id = text(x, "recommendId");
			Set<String> read = readers.computeIfAbsent(id, k -> new LinkedHashSet<>());
			if (!userId.isEmpty()) {
				read.add(userId);
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "recommendId", "articleName", "path", "voiceLength", "articleBody",
					"articleCoverImageUrl", "name", "userImageUrl", "formatCreateTime" }) {
				d.addProperty(k, text(x, k));
			}
			d.addProperty("articleDescription", text(x, "articleDescriotion"));
			d.addProperty("userId", text(x, "authorId"));
			d.addProperty("isCon", 0);
			d.addProperty("pointType", points.getOrDefault(userId + "|" + id, 2));
			d.addProperty("likeNum", x.get("likeNum").getAsInt() + votes(points, id));
			d.addProperty("readNum", x.get("readNum").getAsInt() + read.size());
			JsonArray readList = new JsonArray();
			for (String u : read) {
				JsonObject reader = new JsonObject();
				JsonObject user = b.userById(u);
				reader.addProperty("imageUrl", user == null ? "" : text(user, "imageUrl"));
				readList.add(reader);
			}
			d.add("readList", readList);
			JsonArray commentList = new JsonArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JsonObject c = comments.get(i);
				if (text(c, "recommendId").equals(id)) {
					commentList.add(comment(c, points, userId));
				}
			}
			d.add("commentList", commentList);
			d.addProperty("commentNumber", commentList.size());
			// the related plan is one of the plans' area (the course card links to its purchase screen)
			JsonArray planList = new JsonArray();
			JsonObject plan = find(b.seedList("plan", "plans"), "planId", text(x, "planId"));
			if (plan != null) {
				JsonObject card = new JsonObject();
				for (String k : new String[] { "planId", "planName", "description", "teacherName" }) {
					card.addProperty(k, text(plan, k));
				}
				planList.add(card);
			}
			d.add("planList", planList);
			return Reply.of(2018, d);
		});

		b.path("/NewHome/PointComment", r -> {
			int pointType = r.getInt("pointType", 2);
			if (b.userById(r.get("userId")) == null || pointType < 0 || pointType > 2) {
				return Reply.of(2024);
			}
			points.put(r.get("userId") + "|" + r.get("commentId"), pointType);
			return Reply.of(2023);
		});

		b.path("/NewHome/ArticleComment", r -> {
			JsonObject user = b.userById(r.get("userId"));
			String content = r.get("content").trim();
			if (user == null || content.isEmpty() || find(recommends, "recommendId", r.get("recommendId")) == null) {
				return Reply.of(2022);
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentId", b.newId());
			c.addProperty("recommendId", r.get("recommendId"));
			c.addProperty("userId", r.get("userId"));
			c.addProperty("name", text(user, "name"));
			c.addProperty("userImageUrl", text(user, "imageUrl"));
			c.addProperty("content", content);
			c.addProperty("formatCreateTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			comments.add(c);
			return Reply.of(2021, comment(c, points, r.get("userId")));
		});

		b.path("/Home/AddToStudyList", r -> {
			if (b.userById(r.get("userId")) == null || r.get("methodId").isEmpty()) {
				return Reply.of(2009);
			}
			studyLists.computeIfAbsent(r.get("userId"), k -> new LinkedHashSet<>()).add(r.get("methodId"));
			return Reply.of(2008);
		});

		// The web pages the screens open (banners) or share (articles, videos)
		for (JsonObject banner : banners) {
			b.path("/H5/act2/" + text(banner, "resourceId"),
					r -> page(text(banner, "title"), "<img src='" + text(banner, "imageUrl") + "'/><p>" + text(banner, "content") + "</p>"));
		}
		Backend.Call article = r -> {
			JsonObject x = find(recommends, "recommendId", r.param("recommendId"));
			return x == null ? page("内容不存在", "") : page(text(x, "articleName"), text(x, "articleBody") + "<p>" + text(x, "path") + "</p>");
		};
		b.path("/H5/ArticleDetail", article);
		b.path("/H5/VideoDetail", article);
	}

	/** One page of the recommended list: the first page, the items newer (pageType 0) or older (1) than createTime. */
	static Reply page(Request r, List<JsonObject> all, Predicate<JsonObject> filter) {
		String anchor = r.get("createTime");
		boolean newer = r.getInt("pageType", 0) == 0;
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject x : all) {
			String t = text(x, "createTime");
			if (filter.test(x) && (anchor.isEmpty() || (newer ? t.compareTo(anchor) > 0 : t.compareTo(anchor) < 0))) {
				list.add(brief(x));
			}
		}
		list.sort((p, q) -> text(q, "createTime").compareTo(text(p, "createTime")));
		if (!anchor.isEmpty() && list.isEmpty()) {
			return Reply.of(2015);
		}
		JsonObject res = new JsonObject();
		res.add("voiceList", Backend.GSON.toJsonTree(list.subList(0, Math.min(PAGE, list.size()))));
		return Reply.of(2016, res);
	}

	/** A Recommend as the lists show it. */
	static JsonObject brief(JsonObject x) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "recommendId", "type", "articleName", "articleDescriotion", "articleCoverImageUrl",
				"tagName", "createTime" }) {
			o.add(k, x.get(k));
		}
		return o;
	}

	static JsonObject comment(JsonObject c, Map<String, Integer> points, String userId) {
		JsonObject o = c.deepCopy();
		o.addProperty("pointType", points.getOrDefault(userId + "|" + text(c, "commentId"), 2));
		o.addProperty("likeNum", votes(points, text(c, "commentId")));
		return o;
	}

	/** How many users liked or disliked the target. */
	static int votes(Map<String, Integer> points, String targetId) {
		int n = 0;
		for (Map.Entry<String, Integer> e : points.entrySet()) {
			if (e.getKey().endsWith("|" + targetId) && e.getValue() != 2) {
				n++;
			}
		}
		return n;
	}

	static String text(JsonObject x, String key) {
		return x.has(key) && !x.get(key).isJsonNull() ? x.get(key).getAsString() : "";
	}

	static String page(String title, String body) {
		return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}

package com.valletro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valletro.server.Backend.GSON;
import static com.valletro.server.Backend.Reply;
import static com.valletro.server.Backend.find;

/**
 * The lessons and methods (myclass and learn): the catalogue, lesson and method details, comments, teachers, and
 * per user: bought lessons (orders stay unpaid until the pay provider notifies), joined lessons, likes, the study
 * list, and each method's practice plan (reminder, practice days and their notes).
 */
class LearnCalls {

	static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	static void register(Backend b) {
		LearnCalls c = new LearnCalls(b);
		List<JsonObject> lessons = c.lessons, methods = c.methods, teachers = c.teachers, comments = c.comments;
		Map<String, Set<String>> bought = c.bought, joined = c.joined, likes = c.likes, studyList = c.studyList;
		b.path("/Course/findCourse", r -> {
			JsonObject data = new JsonObject();
			data.add("advertList", GSON.toJsonTree(c.adverts));
			for (String category : new String[] {"mental", "habit", "explore", "moral", "body"}) {
				JsonArray list = new JsonArray();
				for (JsonObject lesson : lessons) {
					if (category.equals(lesson.get("category").getAsString())) {
						list.add(c.lesson(lesson, null));
					}
				}
				data.add(category + "List", list);
			}
			return Reply.of(4001, data);
		});
		b.path("/Course/findCourseDetail", r -> {
			JsonObject lesson = find(lessons, "lessonId", r.get("lessonId"));
			if (lesson == null) {
				return Reply.of(2008);
			}
			JsonObject study = c.lesson(lesson, r.get("userId"));
			JsonArray list = new JsonArray();
			for (JsonObject method : c.methodsOf(lesson)) {
				JsonObject m = c.method(method, r.get("userId"));
				m.addProperty("isAddStudy", set(studyList, r.get("userId")).contains(method.get("methodId").getAsString()) ? 1 : 0);
				list.add(m);
			}
			study.add("methodList", list);
			study.addProperty("studentNum", String.valueOf(study.getAsJsonArray("studentList").size()));
			return Reply.of(4004, study);
		});
		b.path("/Course/findCourseDetail6", r -> {
			JsonObject lesson = find(lessons, "lessonId", r.get("lessonId"));
			if (lesson == null) {
				return Reply.of(2008);
			}
			JsonObject l = c.lesson(lesson, r.get("userId"));
			l.add("methodList", c.methodList(lesson, r.get("userId")));
			return Reply.of(4004, l);
		});
		b.path("/Study/findLessonList", r -> {
			JsonObject lesson = find(lessons, "lessonId", r.get("lessonId"));
			if (lesson == null || !c.owns(r.get("userId"), lesson)) {
				return Reply.of(3029);
			}
			if (!r.get("userId").isEmpty()) {
				set(joined, r.get("userId")).add(lesson.get("lessonId").getAsString());
			}
			JsonObject l = c.lesson(lesson, r.get("userId"));
			l.add("methodList", c.methodList(lesson, r.get("userId")));
			return Reply.of(3028, l);
		});
		b.path("/Study/methodDianZan", r -> {
			if (r.get("userId").isEmpty() || find(methods, "methodId", r.get("methodId")) == null) {
				return Reply.of(3032);
			}
			Set<String> liked = set(likes, r.get("userId"));
			if (!liked.remove(r.get("methodId"))) {
				liked.add(r.get("methodId"));
			}
			return Reply.of(3031);
		});
		// the home screen's methods are the feed calls' (registered earlier)
		Backend.Call home = b.pathCall("/Home/AddToStudyList");
		b.path("/Home/AddToStudyList", r -> {
			JsonObject method = find(methods, "methodId", r.get("methodId"));
			if (method == null && home != null) {
				return home.answer(r);
			}
			if (b.userById(r.get("userId")) == null || method == null) {
				return Reply.of(2009);
			}
			set(studyList, r.get("userId")).add(r.get("methodId"));
			// the lesson joins the user's lessons only where the user may open it (free or bought)
			if (c.owns(r.get("userId"), find(lessons, "lessonId", method.get("lessonId").getAsString()))) {
				set(joined, r.get("userId")).add(method.get("lessonId").getAsString());
			}
			return Reply.of(2008);
		});
		b.path("/Study/findHome", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject lesson : lessons) {
				if (set(joined, r.get("userId")).contains(lesson.get("lessonId").getAsString())) {
					mine.add(c.lesson(lesson, r.get("userId")));
				}
			}
			return mine.isEmpty() ? Reply.of(3002) : Reply.list(3001, mine);
		});
		b.path("/Study/findMethodList", r -> {
			JsonObject lesson = find(lessons, "lessonId", r.get("lessonId"));
			return lesson == null ? Reply.of(3005) : Reply.list(3004, c.methodList(lesson, r.get("userId")).asList());
		});
		b.path("/Study/getDetail", r -> {
			JsonObject method = find(methods, "methodId", r.get("methodId"));
			if (method == null) {
				return Reply.of(3008);
			}
			JsonObject lesson = find(lessons, "lessonId", method.get("lessonId").getAsString());
			List<JsonObject> list = c.commentsOf(r.get("methodId"));
			double sum = 0;
			for (JsonObject comment : list) {
				sum += comment.get("score").getAsInt();
			}
			JsonObject d = new JsonObject();
			d.addProperty("methodId", r.get("methodId"));
			d.addProperty("lessonId", lesson.get("lessonId").getAsString());
			d.add("detailList", array(method.get("detail")));
			d.add("teacherInfo", array(find(teachers, "userId", lesson.get("teacherId").getAsString())));
			d.add("studentList", c.students(lesson));
			d.add("commentList", GSON.toJsonTree(list));
			d.addProperty("commentUsers", list.size());
			d.addProperty("avgCommentScore", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
			d.addProperty("price", String.format("%.2f", lesson.get("price").getAsDouble()));
			d.addProperty("isBuy", set(bought, r.get("userId")).contains(lesson.get("lessonId").getAsString()) ? 1 : 0);
			return Reply.of(3007, d);
		});
		b.path("/Study/findMethodComment", r -> Reply.list(3014, c.commentsOf(r.get("methodId"))));
		b.path("/Study/findTeacherDetail", r -> {
			JsonObject teacher = find(teachers, "userId", r.get("teacherId"));
			if (teacher == null) {
				return Reply.of(3012);
			}
			JsonObject info = new JsonObject();
			info.add("teacherInfo", array(teacher));
			info.add("imageList", teacher.get("imageList"));
			JsonArray list = new JsonArray();
			for (JsonObject lesson : lessons) {
				if (lesson.get("teacherId").getAsString().equals(r.get("teacherId"))) {
					list.add(c.lesson(lesson, null));
				}
			}
			info.add("lessonList", list);
			return Reply.of(3011, info);
		});
		b.path("/Study/FindMehotdDetail", r -> {
			JsonObject plan = c.plan(r.get("userId"), r.get("methodId"));
			if (plan == null) {
				return Reply.of(4009);
			}
			JsonObject method = find(methods, "methodId", r.get("methodId"));
			JsonObject vo = c.progress(plan);
			for (String key : new String[] {"methodId", "methodName", "methodIntroduction", "methodImageUrl", "executes"}) {
				vo.add(key, method.get(key));
			}
			for (String key : new String[] {"isStart", "isRemind", "remindTime", "practiceList"}) {
				vo.add(key, plan.get(key));
			}
			vo.addProperty("isAddStudy", set(studyList, r.get("userId")).contains(r.get("methodId")) ? 1 : 0);
			return Reply.of(4010, vo);
		});
		b.path("/MethodHandle/EditRemindByUserIdAndMethodId", r -> {
			JsonObject plan = c.plan(r.get("userId"), r.get("methodId"));
			if (plan == null || r.getInt("isRemind", -1) < 0 || r.getInt("isRemind", -1) > 1) {
				return Reply.of(4012);
			}
			plan.addProperty("isRemind", r.getInt("isRemind", 0));
			return Reply.of(4011);
		});
		b.path("/MethodHandle/EditRemindTimeByUserIdAndMethodId", r -> {
			JsonObject plan = c.plan(r.get("userId"), r.get("methodId"));
			if (plan == null || !r.get("remindTime").matches("([01]\\d|2[0-3]):[0-5]\\d")) {
				return Reply.of(4015);
			}
			plan.addProperty("remindTime", r.get("remindTime"));
			return Reply.of(4016);
		});
		b.path("/MethodHandle/EditPracticeTimeByPracticeId", r -> {
			JsonArray changes = GSON.fromJson(r.body, JsonArray.class);
			for (JsonElement e : changes) {
				JsonObject day = c.practice(e.getAsJsonObject().get("practiceId").getAsString());
				String time = e.getAsJsonObject().get("practiceTime").getAsString();
				if (day == null || !time.matches("\\d{4}-\\d{2}-\\d{2}")) {
					return Reply.of(4014);
				}
			}
			for (JsonElement e : changes) {
				JsonObject day = c.practice(e.getAsJsonObject().get("practiceId").getAsString());
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(e.getAsJsonObject().get("practiceTime").getAsString());
				day.addProperty("practiceTime", new SimpleDateFormat("yyyy-MM-dd").format(date));
				day.addProperty("week", WEEK[date.getDay()]);
			}
			return Reply.of(4013);
		});
		b.path("/MethodHandle/FindMethodExecuteByMethodId", r -> {
			JsonObject plan = c.plan(r.get("userId"), r.get("methodId"));
			if (plan == null) {
				return Reply.of(4023);
			}
			plan.addProperty("isStart", 1);
			JsonObject baby = new JsonObject();
			baby.addProperty("completeDay", c.progress(plan).get("schedule").getAsString());
			baby.addProperty("totalDay", plan.getAsJsonArray("practiceList").size() + "");
			baby.add("executeList", find(methods, "methodId", r.get("methodId")).get("executes"));
			return Reply.of(4022, baby);
		});
		b.path("/MethodHandle/AddMethodCommentImage", r -> {
			JsonObject day = c.practice(r.get("practiceId"));
			JsonObject user = b.userById(r.get("userId"));
			JsonObject plan = day == null ? null : c.plans.get(r.get("userId") + "/" + day.get("methodId").getAsString());
			int score = r.getInt("score", 0);
			if (plan == null || !plan.getAsJsonArray("practiceList").contains(day) || r.get("commentDetail").trim().isEmpty() || score < 1 || score > 5) {
				return Reply.of(3022);
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("methodCommentId", b.newId());
			comment.addProperty("methodId", day.get("methodId").getAsString());
			comment.addProperty("userId", r.get("userId"));
			comment.addProperty("score", score);
			comment.addProperty("commentDetail", r.get("commentDetail"));
			comment.addProperty("userImageUrl", user.get("imageUrl").getAsString());
			comment.addProperty("commentUserName", user.get("name").getAsString());
			comment.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			JsonArray images = new JsonArray();
			for (String file : r.files.keySet()) {
				JsonObject image = new JsonObject();
				image.addProperty("methodCommentImageId", b.newId());
				image.addProperty("methodCommentImageUrl", "http://img.example/learn/upload/" + file);
				images.add(image);
			}
			comment.add("commentImageList", images);
			comments.add(0, comment);
			day.getAsJsonArray("methodCommentList").add(comment);
			day.addProperty("status", 1);
			return Reply.of(3021, c.progress(plan));
		});
		b.path("/Order/BuyLesson", r -> {
			JsonObject lesson = find(lessons, "lessonId", r.get("lessonId"));
			if (b.userById(r.get("userId")) == null || lesson == null || !r.get("payType").matches("weixin|alipay")) {
				return Reply.of(6002);
			}
			if (c.owns(r.get("userId"), lesson)) {
				return Reply.of(6004);
			}
			JsonObject order = new JsonObject();
			order.addProperty("orderId", b.newId());
			order.addProperty("userId", r.get("userId"));
			order.addProperty("lessonId", r.get("lessonId"));
			order.addProperty("payType", r.get("payType"));
			order.addProperty("price", String.format("%.2f", lesson.get("price").getAsDouble()));
			order.addProperty("status", "unpaid");
			c.orders.add(order);
			if ("alipay".equals(r.get("payType"))) {
				return Reply.of(6008, "out_trade_no=\"" + order.get("orderId").getAsString() + "\"&subject=\""
						+ lesson.get("lessonName").getAsString() + "\"&total_fee=\"" + order.get("price").getAsString() + "\"");
			}
			JsonObject wx = new JsonObject();
			wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
			wx.addProperty("partnerid", "learn");
			wx.addProperty("prepayid", "wx" + order.get("orderId").getAsString());
			wx.addProperty("noncestr", b.newId());
			wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.addProperty("sign", "unsigned");
			return Reply.of(6006, wx);
		});
		// the pay provider's notice that an order was paid (the pay stand-ins never send it; tests may)
		b.path("/Order/LessonPaid", r -> {
			for (JsonObject order : c.orders) {
				if (order.get("orderId").getAsString().equals(r.get("orderId")) || order.get("lessonId").getAsString()
						.equals(r.get("lessonId")) && order.get("userId").getAsString().equals(r.get("userId"))) {
					order.addProperty("status", "paid");
					set(bought, order.get("userId").getAsString()).add(order.get("lessonId").getAsString());
					set(joined, order.get("userId").getAsString()).add(order.get("lessonId").getAsString());
					return "success";
				}
			}
			return "fail";
		});
		b.path("/H5/FindMethod", r -> {
			JsonObject method = find(methods, "methodId", r.param("methodId"));
			return method == null ? "<html><body>没有这个方法</body></html>" : "<html><body><h3>" + method.get("methodName").getAsString()
					+ "</h3><p>" + method.getAsJsonObject("detail").get("introduction").getAsString() + "</p></body></html>";
		});
	}

	final Backend b;
	final List<JsonObject> adverts, teachers, students, lessons, methods, comments;
	final List<JsonObject> orders = new ArrayList<>();
	/** By user id: bought lessons, joined lessons (bought or studied), liked methods, the study list. */
	final Map<String, Set<String>> bought = new HashMap<>(), joined = new HashMap<>(), likes = new HashMap<>(),
			studyList = new HashMap<>();
	/** By userId + "/" + methodId: the practice plan. */
	final Map<String, JsonObject> plans = new HashMap<>();

	LearnCalls(Backend b) {
		this.b = b;
		adverts = b.seedList("learn", "adverts");
		teachers = b.seedList("learn", "teachers");
		students = b.seedList("learn", "students");
		lessons = b.seedList("learn", "lessons");
		methods = b.seedList("learn", "methods");
		comments = b.seedList("learn", "comments");
	}

	/** Free lessons are everyone's; paid ones need a paid order. */
	boolean owns(String userId, JsonObject lesson) {
		return lesson.get("price").getAsDouble() <= 0 || set(bought, userId).contains(lesson.get("lessonId").getAsString());
	}

	/** A lesson as the client reads it, with the user's progress and purchase. */
	JsonObject lesson(JsonObject lesson, String userId) {
		JsonObject l = lesson.deepCopy();
		JsonObject teacher = find(teachers, "userId", lesson.get("teacherId").getAsString());
		l.addProperty("teacherName", teacher.get("name").getAsString());
		l.addProperty("teacherImageUrl", teacher.get("imageUrl").getAsString());
		l.addProperty("isBuy", userId != null && set(bought, userId).contains(lesson.get("lessonId").getAsString()) ? 1 : 0);
		int done = 0;
		for (JsonObject method : methodsOf(lesson)) {
			JsonObject plan = plans.get(userId + "/" + method.get("methodId").getAsString());
			done += plan == null ? 0 : progress(plan).get("schedule").getAsInt();
		}
		l.addProperty("completeDay", Math.min(done, lesson.get("totalDay").getAsInt()));
		JsonArray studentList = students(lesson);
		l.add("studentList", studentList);
		l.addProperty("studentNum", studentList.size());
		l.addProperty("schedule", l.get("completeDay").getAsInt() + "/" + lesson.get("totalDay").getAsInt());
		return l;
	}

	/** The seeded students and the users who joined the lesson. */
	JsonArray students(JsonObject lesson) {
		JsonArray list = GSON.toJsonTree(students).getAsJsonArray();
		for (Map.Entry<String, Set<String>> e : joined.entrySet()) {
			JsonObject user = b.userById(e.getKey());
			if (user != null && e.getValue().contains(lesson.get("lessonId").getAsString())) {
				JsonObject s = new JsonObject();
				s.add("name", user.get("name"));
				s.add("imageUrl", user.get("imageUrl"));
				list.add(s);
			}
		}
		return list;
	}

	List<JsonObject> methodsOf(JsonObject lesson) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject method : methods) {
			if (method.get("lessonId").getAsString().equals(lesson.get("lessonId").getAsString())) {
				list.add(method);
			}
		}
		return list;
	}

	JsonObject method(JsonObject method, String userId) {
		JsonObject m = method.deepCopy();
		m.remove("detail");
		m.addProperty("isDZ", set(likes, userId).contains(method.get("methodId").getAsString()) ? 1 : 0);
		return m;
	}

	JsonArray methodList(JsonObject lesson, String userId) {
		JsonArray list = new JsonArray();
		for (JsonObject method : methodsOf(lesson)) {
			list.add(method(method, userId));
		}
		return list;
	}

	List<JsonObject> commentsOf(String methodId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject comment : comments) {
			if (comment.get("methodId").getAsString().equals(methodId)) {
				list.add(comment);
			}
		}
		return list;
	}

	/** The user's practice plan of a method they own (made on first use: one practice a day from today), or null. */
	JsonObject plan(String userId, String methodId) {
		JsonObject method = find(methods, "methodId", methodId);
		if (b.userById(userId) == null || method == null
				|| !owns(userId, find(lessons, "lessonId", method.get("lessonId").getAsString()))) {
			return null;
		}
		JsonObject plan = plans.get(userId + "/" + methodId);
		if (plan == null) {
			plan = new JsonObject();
			plan.addProperty("methodId", methodId);
			plan.addProperty("practiceDay", method.get("practiceDay").getAsString());
			plan.addProperty("consumeDayTime", method.get("consumeDayTime").getAsString());
			plan.addProperty("isStart", 0);
			plan.addProperty("isRemind", 1);
			plan.addProperty("remindTime", "20:00");
			JsonArray days = new JsonArray();
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < method.get("practiceDay").getAsInt(); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("practiceId", b.newId());
				p.addProperty("methodId", methodId);
				p.addProperty("practiceTime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
				p.addProperty("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
				p.addProperty("consumeTime", method.get("consumeDayTime").getAsString());
				p.addProperty("status", 0);
				p.addProperty("tag", "0");
				p.add("methodCommentList", new JsonArray());
				days.add(p);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			plan.add("practiceList", days);
			plans.put(userId + "/" + methodId, plan);
		}
		return plan;
	}

	/** practiceDay, consumeDayTime and schedule (the practice days done) of a plan. */
	JsonObject progress(JsonObject plan) {
		int done = 0;
		for (JsonElement day : plan.getAsJsonArray("practiceList")) {
			done += day.getAsJsonObject().get("status").getAsInt();
		}
		JsonObject vo = new JsonObject();
		vo.add("practiceDay", plan.get("practiceDay"));
		vo.add("consumeDayTime", plan.get("consumeDayTime"));
		vo.addProperty("schedule", done);
		return vo;
	}

	JsonObject practice(String practiceId) {
		for (JsonObject plan : plans.values()) {
			for (JsonElement day : plan.getAsJsonArray("practiceList")) {
				if (day.getAsJsonObject().get("practiceId").getAsString().equals(practiceId)) {
					return day.getAsJsonObject();
				}
			}
		}
		return null;
	}

	static Set<String> set(Map<String, Set<String>> map, String userId) {
		return userId == null || userId.isEmpty() ? new HashSet<>() : map.computeIfAbsent(userId, k -> new HashSet<>());
	}

	static JsonArray array(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}
}

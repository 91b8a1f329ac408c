// Stand-in for the comic backend (http://api.comic.example/json/*.aspx) that the app's NetUtils calls:
// it answers each call, dispatched by its Type parameter, from the seed data in seed.json, and keeps what
// it is sent (users, comments, likes, follows, posts, bullet comments, sign-ups, feedback) in memory for the
// life of the process. Replies use the app's entity shapes: JSON key = Java field name, all values strings.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Backend {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String TIME = "yyyy/M/d H:mm:ss";
	private static final Map<String, String> ID_KEY = Map.of("Comic", "ComicId", "Interact", "InteractId", "Activities", "ActivitiesId");

	// Seed data and all that is added later. A record is a flat map of strings; IDs are numbers as text.
	List<Map<String, String>> comics, categories, ads, users, messages, activities, interacts, comments;
	List<Map<String, String>> ridicules = new ArrayList<>(), signups = new ArrayList<>(), feedbacks = new ArrayList<>(), installs = new ArrayList<>();
	List<String> recommend;
	Set<String> marks = new LinkedHashSet<>(); // "focus:<user>:<comic>", "praise:<Kind>:<id>:<user>"
	Map<String, String> push;
	private transient Map<String, String> codes = new HashMap<>(); // e-mail -> password recovery code
	private transient Map<String, byte[]> uploads = new HashMap<>(); // relative path -> uploaded image
	private transient Map<String, String> q; // the request being answered
	private transient byte[] body;

	static Backend load() throws IOException {
		try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), UTF_8)) {
			Backend b = GSON.fromJson(r, Backend.class);
			for (Map<String, String> c : b.comics) {
				String id = c.get("ID");
				c.put("CoverImg", "cover/" + id + ".png");
				c.put("PostersImg1", "poster/" + id + "a.png");
				c.put("PostersImg2", "poster/" + id + "b.png");
			}
			return b;
		}
	}

	/** The JSON reply for json/{file}.aspx, or null for an unknown file. */
	String answer(String file, Map<String, String> query, byte[] body) {
		this.q = query;
		this.body = body;
		String type = p("Type");
		switch (file.toLowerCase()) {
		case "comicjson": return comic(type);
		case "userjson": return user(type);
		case "interactjson": return interact(type);
		case "activitiesjson": return activities(type);
		case "advertisementjson": return list("Advertisement", ads);
		case "pushjson": return list("Push", List.of(push));
		case "installjson":
			rec(installs, "Time", now()).putAll(q);
			System.out.println("[install] " + q);
			return status("Install", true, "成功");
		default: return null;
		}
	}

	byte[] image(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		if (!path.matches("[\\w/-]+\\.(png|jpg)")) return null;
		try (InputStream in = Backend.class.getResourceAsStream("/img/" + path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	// ---- json/ComicJson.aspx

	private String comic(String type) {
		String cid = p("ComicId").isEmpty() ? p("ID") : p("ComicId"), ep = p("Episode"), uid = p("UserProfileId");
		Map<String, String> c = find(comics, "ID", cid);
		switch (type) {
		case "HomePage": return list("Comic", paged(map(comics, this::poster)));
		case "Popularity":
			String clicks = Map.of("Day", "DayClick", "Week", "WeekClick", "Month", "MonthClick").getOrDefault(p("Sort"), "Click");
			return list("Comic", paged(map(sorted(comics, Comparator.comparingInt(x -> -num(x.get(clicks), 0))), this::poster)));
		case "Detail":
			if (c == null) return list("Comic", List.of());
			for (String k : List.of("Click", "DayClick", "WeekClick", "MonthClick")) inc(c, k);
			Map<String, Object> d = pick(c, "ID", "ComicName", "ComicType", "ComicAuthor", "CoverImg", "Click", "ComicIntro", "Praise", "LastUpdated");
			d.put("LatestChapter", String.valueOf(chapters(c).length));
			d.put("CommentCount", count(comments, x -> isOf(x, "Comic", cid)));
			d.put("UserFocus", marks.contains("focus:" + uid + ":" + cid) ? "1" : "0");
			d.put("UserPraise", marks.contains("praise:Comic:" + cid + ":" + uid) ? "1" : "0");
			return list("Comic", List.of(d));
		case "Content":
			return list("Comic", map(pages(c, ep), u -> obj("ImageUrl", u, "Episode", ep,
					"Ridicule", count(ridicules, r -> r.get("imageName").equals(u)))));
		case "NewList": return list("Comic", paged(map(filter(newest(comics, "LastUpdated"), this::endState), this::cartoon)));
		case "TypeAll": return list("Comic", categories);
		case "TypeList":
			return list("Comic", paged(map(filter(comics, x -> endState(x)
					&& Arrays.asList(x.get("ComicType").split(",")).contains(p("ComicType"))), this::cartoon)));
		case "SearchList":
			return list("Comic", paged(map(filter(comics, x -> x.get("ComicName").toLowerCase().contains(p("Search").toLowerCase())), this::cartoon)));
		case "RecommendList": // pageindex is a page number here
			List<Map<String, String>> picks = filter(map(recommend, id -> find(comics, "ID", id)), x -> x != null);
			int size = num(p("pagesize"), 10);
			return list("Comic", page(map(picks, x -> pick(x, "ID", "ComicName")), num(p("pageindex"), 0) * size, size));
		case "Praise": return praise("Comic", c);
		case "Comment": return comment("Comic", c);
		case "CommentList": return list("Comic", paged(topComments("Comic", cid)));
		case "ReplyCommentList": return list("Comic", replies());
		case "RidiculeList":
			return list("Comic", paged(filter(ridicules, r -> r.get("comicid").equals(cid)
					&& r.get("Episode").equals(ep) && r.get("imageName").equals(p("imageName")))));
		case "Ridicule":
			if (pages(c, ep).isEmpty() || p("message").isEmpty()) return status("Comic", false, "吐槽失败");
			rec(ridicules, "comicid", cid, "Episode", ep, "imageName", p("imageName"), "message", p("message"),
					"CoordinateX", "" + num(p("CoordinateX"), 0), "CoordinateY", "" + num(p("CoordinateY"), 0),
					"width", "" + num(p("width"), 0), "height", "" + num(p("height"), 0), "fontsize", "" + num(p("fontsize"), 11));
			return status("Comic", true, "吐槽成功");
		case "DownloadList":
			List<Map<String, String>> files = new ArrayList<>();
			for (String e : p("EpisodeAll").split(",")) for (String u : pages(c, e.trim()))
				rec(files, "ComicID", cid, "Episode", e.trim(), "ImageName", u.substring(u.lastIndexOf('/') + 1), "ImageUrl", u,
						"PublishTime", c.get("LastUpdated"));
			return list("Comic", files);
		default: return status("Comic", false, "未知的请求 Type=" + type);
		}
	}

	private Map<String, Object> poster(Map<String, String> c) {
		return pick(c, "ID", "ComicName", "PostersImg1", "PostersImg2");
	}

	private Map<String, Object> cartoon(Map<String, String> c) {
		Map<String, Object> m = pick(c, "ID", "ComicName", "ComicAuthor", "CoverImg", "EndState", "Click", "LastUpdated");
		m.put("LatestChapter", String.valueOf(chapters(c).length));
		m.put("ComicId", c.get("ID"));
		return m;
	}

	/** EndState 0 连载 (the default), 1 完结, 2 all. */
	private boolean endState(Map<String, String> c) {
		return p("EndState").equals("2") || p("EndState").equals("1") == "True".equals(c.get("EndState"));
	}

	private static String[] chapters(Map<String, String> c) {
		return c.get("Pages").split(",");
	}

	/** Page image paths of a chapter; file names are unique, as the app saves downloads by file name. */
	private static List<String> pages(Map<String, String> c, String ep) {
		int e = num(ep, 0);
		if (c == null || e < 1 || e > chapters(c).length) return List.of();
		List<String> l = new ArrayList<>();
		for (int i = 1; i <= num(chapters(c)[e - 1], 0); i++) l.add("page/" + c.get("ID") + "_" + e + "_" + i + ".png");
		return l;
	}

	// ---- json/UserJson.aspx

	private String user(String type) {
		Map<String, String> u = find(users, "Email", p("Email"));
		String uid = p("UserProfileId"), code = codes.get(p("Email").toLowerCase());
		switch (type) {
		case "Register":
			if (p("Email").isEmpty() || p("Password").isEmpty()) return status("User", false, "邮箱和密码不能为空");
			if (u != null) return status("User", false, "邮箱已存在");
			rec(users, "Email", p("Email"), "Password", p("Password"), "UserType", "0",
					"Nickname", p("Nickname").isEmpty() ? p("Email") : p("Nickname"), "IndividualitySignature", p("IndividualitySignature"),
					"AvatarsImg", "", "Gender", p("Gender").isEmpty() ? "1" : p("Gender"), "imei", p("imei"));
			return status("User", true, "注册成功");
		case "Login":
			if (u == null) return status("User", false, "用户不存在");
			return u.get("Password").equals(p("Password")) ? status("User", true, "登录成功") : status("User", false, "密码错误");
		case "ModifyUser": // the app never sends the real password here, so it is not checked
			if (u == null) return status("User", false, "用户不存在");
			if (body.length > 0) {
				String path = save("avatar/u" + u.get("ID") + "_", "jpg");
				if (path == null) return status("User", false, "头像上传失败");
				u.put("AvatarsImg", path);
				return status("User", true, "头像修改成功");
			}
			if (!p("Nickname").isEmpty()) u.put("Nickname", p("Nickname"));
			if (q.containsKey("IndividualitySignature")) u.put("IndividualitySignature", p("IndividualitySignature"));
			if (!p("Gender").isEmpty()) u.put("Gender", p("Gender"));
			return status("User", true, "修改成功");
		case "RetrievePassword":
			if (u == null) return status("User", false, "该邮箱尚未注册");
			code = String.format("%06d", new SecureRandom().nextInt(1000000));
			codes.put(p("Email").toLowerCase(), code);
			// No mail is sent: the code only goes to the console, though the reply tells the app
			// it has been sent to the mailbox.
			System.out.println("[mail to " + u.get("Email") + "] 漫果找回密码验证码: " + code);
			return status("User", true, "验证码已发送到您的邮箱");
		case "CheckUid":
			return u != null && p("uid").equals(code) ? status("User", true, "验证成功") : status("User", false, "验证码错误");
		case "UpdatePwd":
			if (u == null || !p("uid").equals(code)) return status("User", false, "验证码错误");
			if (p("Password").isEmpty()) return status("User", false, "密码不能为空");
			u.put("Password", p("Password"));
			codes.remove(p("Email").toLowerCase());
			return status("User", true, "密码修改成功");
		case "ChangePwd":
			if (u == null) return status("User", false, "用户不存在");
			if (!u.get("Password").equals(p("Password"))) return status("User", false, "原密码错误");
			if (p("NewPwd").isEmpty()) return status("User", false, "新密码不能为空");
			u.put("Password", p("NewPwd"));
			return status("User", true, "密码修改成功");
		case "UserDetail":
			return list("用户详情", u == null ? List.of() : List.of(pick(u, "ID", "Email", "UserType", "Nickname", "IndividualitySignature", "AvatarsImg", "Gender")));
		case "UserFocusList":
			return list("User", paged(map(filter(comics, c -> marks.contains("focus:" + uid + ":" + c.get("ID"))), this::cartoon)));
		case "Message":
			return list("User", paged(map(filter(messages, m -> m.get("RecID").equals(p("RecID"))), m -> pick(m, "ID", "Title", "Message", "Type"))));
		case "FeedBack":
			if (p("message").isEmpty()) return status("User", false, "反馈内容不能为空");
			rec(feedbacks, "imei", p("imei"), "message", p("message"), "contact", p("contact"), "Time", now());
			System.out.println("[feedback] " + p("message") + " / " + p("contact"));
			return status("User", true, "感谢您的反馈");
		case "UserFocus":
		case "DelUserFocus":
			if (find(users, "ID", uid) == null) return status("User", false, "请先登录");
			if (find(comics, "ID", p("ComicId")) == null) return status("User", false, "漫画不存在");
			String mark = "focus:" + uid + ":" + p("ComicId");
			if (type.equals("UserFocus")) marks.add(mark);
			else marks.remove(mark);
			return status("User", true, type.equals("UserFocus") ? "关注成功" : "已取消关注");
		default: return status("User", false, "未知的请求 Type=" + type);
		}
	}

	// ---- json/InteractJson.aspx

	private String interact(String type) {
		Map<String, String> t = find(interacts, "ID", p("InteractId"));
		String uid = p("UserProfileId"), kind = p("ImageUrlState");
		Predicate<Map<String, String>> ofKind = x -> kind.isEmpty() || kind.equals("Picture") != x.get("ImageUrl").isEmpty();
		switch (type) {
		case "UserInteractList":
			return list("Interact", paged(map(filter(newest(interacts, "UploadTime"), x -> ofKind.test(x) && x.get("UserProfileId").equals(uid)), this::post)));
		case "InteractList": // with Sort: News or Popularity; without: the posts near City/Area
			String sort = p("Sort"), city = p("City"), area = p("Area");
			List<Map<String, String>> l = filter(newest(interacts, "UploadTime"), x -> ofKind.test(x) && (!sort.isEmpty()
					|| (city.isEmpty() || city.equals(x.get("City"))) && (area.isEmpty() || area.equals(x.get("Area")))));
			if (sort.equals("Popularity")) l.sort(Comparator.comparingInt(x -> -num(x.get("Praise"), 0)));
			return list("Interact", paged(map(l, this::post)));
		case "Praise": return praise("Interact", t);
		case "Comment": return comment("Interact", t);
		case "CommentList": return list("Interact", paged(topComments("Interact", p("InteractId"))));
		case "ReplyCommentList": return list("Interact", replies());
		case "JokesAdd":
		case "PictureAdd":
			if (find(users, "ID", uid) == null) return status("Interact", false, "请先登录");
			String img = type.equals("PictureAdd") ? save("interact/u" + uid + "_", p("ImageName")) : "";
			if (img == null) return status("Interact", false, "图片上传失败");
			if (img.isEmpty() && p("Contribute").isEmpty()) return status("Interact", false, "内容不能为空");
			rec(interacts, "UserProfileId", uid, "Contribute", p("Contribute"), "ImageUrl", img, "City", p("City"), "Area", p("Area"),
					"AuditState", "1", "UploadTime", now(), "Praise", "0");
			return status("Interact", true, "发布成功");
		default: return status("Interact", false, "未知的请求 Type=" + type);
		}
	}

	private Map<String, Object> post(Map<String, String> x) {
		Map<String, Object> m = pick(x, "ID", "Contribute", "Praise", "ImageUrl", "City", "Area", "AuditState", "UploadTime");
		m.put("Nickname", userField(x.get("UserProfileId"), "Nickname"));
		m.put("AvatarsImg", userField(x.get("UserProfileId"), "AvatarsImg"));
		m.put("CommentCount", count(comments, c -> isOf(c, "Interact", x.get("ID"))));
		m.put("InteractPraise", marks.contains("praise:Interact:" + x.get("ID") + ":" + p("UserProfileId")) ? "1" : "0");
		m.put("Comment", topComments("Interact", x.get("ID")));
		return m;
	}

	// ---- json/ActivitiesJson.aspx

	private String activities(String type) {
		Map<String, String> a = find(activities, "ID", p("ActivitiesId"));
		switch (type) {
		case "ActivitiesList": // newest first: the first is the current event, the rest are past ones
			return list("Activities", paged(map(newest(activities, "UploadTime"), x -> {
				Map<String, Object> m = pick(x, "ID", "ActivitiesName", "Introduction", "Praise", "ImageUrl", "FontColor", "FontSize", "UploadTime");
				m.put("Participation", count(signups, s -> s.get("ActivitiesId").equals(x.get("ID"))));
				m.put("CommentCount", count(comments, c -> isOf(c, "Activities", x.get("ID"))));
				return m;
			})));
		case "ActivitiesUser":
			if (a == null) return status("Activities", false, "活动不存在");
			if (p("Name").isEmpty() || p("PhoneNumber").isEmpty()) return status("Activities", false, "请填写姓名和手机号");
			if (!count(signups, s -> s.get("ActivitiesId").equals(a.get("ID")) && s.get("PhoneNumber").equals(p("PhoneNumber"))).equals("0"))
				return status("Activities", false, "该手机号已报名");
			rec(signups, "ActivitiesId", a.get("ID"), "Gender", p("Gender"), "Name", p("Name"), "PhoneNumber", p("PhoneNumber"),
					"Contact", p("Contact"), "Time", now());
			return status("Activities", true, "报名成功");
		case "Praise": return praise("Activities", a);
		case "Comment": return comment("Activities", a);
		case "CommentList": return list("Activities", paged(topComments("Activities", p("ActivitiesId"))));
		case "ReplyCommentList": return list("Activities", replies());
		default: return status("Activities", false, "未知的请求 Type=" + type);
		}
	}

	// ---- likes and comments, shared by comics, posts and events

	/** A like from UserProfileId; comics and events need a user, posts may be liked anonymously. */
	private String praise(String kind, Map<String, String> t) {
		String uid = p("UserProfileId");
		if (t == null) return status(kind, false, "内容不存在");
		if (uid.isEmpty() && !kind.equals("Interact") || !uid.isEmpty() && find(users, "ID", uid) == null)
			return status(kind, false, "请先登录");
		if (!uid.isEmpty() && !marks.add("praise:" + kind + ":" + t.get("ID") + ":" + uid)) return status(kind, false, "您已经赞过了");
		inc(t, "Praise");
		return status(kind, true, "点赞成功");
	}

	/** A comment, or with CommentId a reply in that comment's thread (to ReplyUserProfileId, else the author of CommentId). */
	private String comment(String kind, Map<String, String> t) {
		Map<String, String> u = find(users, "ID", p("UserProfileId")), answered = find(comments, "ID", p("CommentId")), parent = answered;
		if (t == null) return status(kind, false, "内容不存在");
		if (u == null) return status(kind, false, "请先登录");
		if (p("Review").isEmpty()) return status(kind, false, "评论内容不能为空");
		if (parent != null && !parent.get("CommentId").isEmpty()) parent = find(comments, "ID", parent.get("CommentId"));
		if (!p("CommentId").isEmpty() && (parent == null || !isOf(parent, kind, t.get("ID")))) return status(kind, false, "评论不存在");
		String to = parent == null ? "" : p("ReplyUserProfileId").isEmpty() ? answered.get("UserProfileId") : p("ReplyUserProfileId");
		rec(comments, "Kind", kind, "Target", t.get("ID"), "UserProfileId", u.get("ID"), "Review", p("Review"), "PublishTime", now(),
				"CommentId", parent == null ? "" : parent.get("ID"), "ReplyUserProfileId", to);
		return status(kind, true, "评论成功");
	}

	/** Top-level comments, newest first. */
	private List<Map<String, Object>> topComments(String kind, String id) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, String> c : comments)
			if (isOf(c, kind, id) && c.get("CommentId").isEmpty()) l.add(0, commentOut(c));
		return l;
	}

	/** The replies in the thread of CommentId, oldest first. */
	private List<Map<String, Object>> replies() {
		return map(filter(comments, c -> c.get("CommentId").equals(p("CommentId"))), c -> {
			Map<String, Object> m = commentOut(c);
			m.put("CommentId", c.get("CommentId"));
			m.put("ReplyUserProfileId", c.get("ReplyUserProfileId"));
			m.put("ReplyNickname", userField(c.get("ReplyUserProfileId"), "Nickname"));
			return m;
		});
	}

	private Map<String, Object> commentOut(Map<String, String> c) {
		Map<String, Object> m = pick(c, "ID", "UserProfileId", "Review", "PublishTime");
		m.put(ID_KEY.get(c.get("Kind")), c.get("Target"));
		for (String k : List.of("Nickname", "AvatarsImg", "Email")) m.put(k, userField(c.get("UserProfileId"), k));
		m.put("CommentCount", count(comments, r -> r.get("CommentId").equals(c.get("ID"))));
		return m;
	}

	private boolean isOf(Map<String, String> c, String kind, String id) {
		return c.get("Kind").equals(kind) && c.get("Target").equals(id);
	}

	private String userField(String id, String key) {
		Map<String, String> u = find(users, "ID", id);
		return u == null ? "" : u.get(key);
	}

	/** Stores the POSTed body, ASCII "image=" + Base64, and gives its path, or null if it holds no image. */
	private String save(String prefix, String ext) {
		String s = new String(body, ISO_8859_1);
		try {
			byte[] img = Base64.getMimeDecoder().decode(s.startsWith("image=") ? s.substring(6) : s);
			if (img.length == 0) return null;
			String path = prefix + (uploads.size() + 1) + "." + (ext.equals("png") ? "png" : "jpg");
			uploads.put(path, img);
			return path;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- helpers

	/** A request parameter; missing, "null" and "-" are all empty. */
	private String p(String name) {
		String v = q.get(name);
		return v == null || v.equals("null") || v.equals("-") ? "" : v;
	}

	/** pageindex is an item offset. */
	private <T> List<T> paged(List<T> l) {
		return page(l, num(p("pageindex"), 0), num(p("pagesize"), Integer.MAX_VALUE));
	}

	private static <T> List<T> page(List<T> l, int from, int size) {
		from = Math.max(0, Math.min(from, l.size()));
		return l.subList(from, (int) Math.min(l.size(), (long) from + Math.max(size, 0)));
	}

	private static String list(String key, List<?> items) {
		return GSON.toJson(Map.of(key, items));
	}

	/** {"<key>":[{"code":"0","data":msg}]}; a failure repeats it under "User", where some callers read the message. */
	private static String status(String key, boolean ok, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, List.of(obj("code", ok ? "0" : "1", "data", msg)));
		if (!ok) m.putIfAbsent("User", m.get(key));
		return GSON.toJson(m);
	}

	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, r.getOrDefault(k, ""));
		return m;
	}

	private static Map<String, String> obj(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	/** Adds a record with the next free ID. */
	private static Map<String, String> rec(List<Map<String, String>> l, String... kv) {
		Map<String, String> r = obj("ID", String.valueOf(l.stream().mapToInt(x -> num(x.get("ID"), 0)).max().orElse(0) + 1));
		r.putAll(obj(kv));
		l.add(r);
		return r;
	}

	private static Map<String, String> find(List<Map<String, String>> l, String key, String v) {
		for (Map<String, String> r : l) if (!v.isEmpty() && v.equalsIgnoreCase(r.get(key))) return r;
		return null;
	}

	private static <T> List<T> filter(List<T> l, Predicate<T> f) {
		return new ArrayList<>(l.stream().filter(f).toList());
	}

	private static <T, R> List<R> map(List<T> l, Function<T, R> f) {
		return new ArrayList<>(l.stream().map(f).toList());
	}

	private static <T> List<T> sorted(List<T> l, Comparator<T> c) {
		return new ArrayList<>(l.stream().sorted(c).toList());
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> l, String key) {
		Comparator<Map<String, String>> byTime = Comparator.comparingLong(x -> -time(x.get(key)));
		return sorted(l, byTime.thenComparingInt(x -> -num(x.get("ID"), 0)));
	}

	private static String count(List<Map<String, String>> l, Predicate<Map<String, String>> f) {
		return String.valueOf(l.stream().filter(f).count());
	}

	private static void inc(Map<String, String> r, String key) {
		r.put(key, String.valueOf(num(r.get(key), 0) + 1));
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static long time(String s) {
		try {
			return new SimpleDateFormat(TIME).parse(s).getTime();
		} catch (ParseException | RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}
}

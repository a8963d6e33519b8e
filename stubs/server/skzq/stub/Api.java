// Stand-in for the app's backend (the real server can't be had): the endpoints the app calls,
// working on StubServer's in-memory store. Codes: 0001 ok, 0002 wrong phone or password,
// 0003 bad SMS code, 0004 phone taken, 0005 name taken, 0006 missing or unknown user/post/circle,
// 0011 already following, 0022/0023 campaign not started/ended, 0028 already signed today.
package skzq.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

class Api extends StubServer {
	private final SecureRandom random = new SecureRandom();

	Api() {
		user();
		post();
		circle();
		match();
		campaign();
	}

	private void on(String path, Handler h) {
		routes.put(path, h);
	}

	@Override
	void prepare() {
		for (Object o : table("users")) {
			JSONObject u = (JSONObject) o;
			Object pw = u.remove("password");
			if (pw != null) passwords.put(u.getString("userId"), md5WithSalt(pw.toString()));
			for (String k : "name,imgAddress,team,keyword,tel,summary,sex,address,height,weight".split(","))
				u.putIfAbsent(k, "");
		}
		for (Object o : table("posts")) {
			JSONObject t = (JSONObject) o;
			for (String k : "title,imgAddress,label,source,sourceUrl".split(",")) t.putIfAbsent(k, "");
			for (String k : "readNum,followNum,treadNum,topType,goodPost,isActivity".split(",")) t.putIfAbsent(k, 0);
			t.put("summary", summary((String) t.remove("text"), t.getString("imgAddress")));
			t.put("replyNum", rows("replies", r -> r.getString("postId").equals(t.getString("postId"))).size());
		}
		for (Object o : table("teams")) {
			JSONObject t = (JSONObject) o;
			JSONArray a = new JSONArray();
			for (String m : t.getString("players").split("\\|")) {
				String[] n = m.split(" ", 2);
				a.add(new JSONObject().fluentPut("number", num(n[0], 0)).fluentPut("name", n[1]));
			}
			t.put("players", a);
		}
	}

	/** What the app's Md5Utils.md5WithSalt makes of a password. */
	static String md5WithSalt(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest((s + "SALT_PLACEHOLDER").getBytes()))
				b.append(String.format("%02X", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String summary(String text, String imgs) {
		StringBuilder h = new StringBuilder("<p style=\"color:#646464;font-size:16px;line-height:1.5\">")
				.append(esc(text).replace("\n", "<br>")).append("</p>");
		for (String a : imgs.split("\\|"))
			if (!a.isEmpty()) h.append("<p><img src=\"").append(base).append("post/getImgs?IMGADDRESS=").append(a).append("\" onClickImg></p>");
		return h.toString();
	}

	private JSONObject user(P p) {
		return find("users", "userId", p.s("USERID"));
	}

	private boolean codeOk(P p) {
		String c = codes.get(p.s("TEL"));
		return c != null && c.equals(p.s("CODE"));
	}

	private JSONObject newUser(P p, int type, String name) {
		JSONObject u = add("users", "userId", id("U"), "type", type, "name", name, "integral", 0, "createDate", System.currentTimeMillis());
		for (String k : "imgAddress,team,keyword,tel,summary,sex,address,height,weight".split(",")) u.put(k, "");
		for (String k : "NUMBER,CHANNEL,DEVICETYPE,PROVINCE,CITY,DISTRICT,LATITUDE,LONGITUDE".split(","))
			u.put(k.toLowerCase(), p.s(k));
		return u;
	}

	// ---- user ----

	private void user() {
		on("user/getCode", p -> {
			if (p.s("TEL").isEmpty()) return fail("0006");
			String c = String.format("%06d", random.nextInt(1000000));
			codes.put(p.s("TEL"), c);
			System.out.println("[SMS] code for " + p.s("TEL") + ": " + c);
			return "";
		});
		on("user/registerWithChannel", p -> {
			String tel = p.s("TEL"), name = p.s("NAME");
			if (tel.isEmpty() || name.isEmpty() || p.s("PASSWORD").isEmpty()) return fail("0006");
			if (!codeOk(p)) return fail("0003");
			if (find("users", "tel", tel) != null) return fail("0004");
			if (find("users", "name", name) != null) return fail("0005");
			codes.remove(tel);
			JSONObject u = newUser(p, 0, name);
			u.put("tel", tel);
			passwords.put(u.getString("userId"), p.s("PASSWORD"));
			return u;
		});
		on("user/login", p -> {
			JSONObject u = find("users", "tel", p.s("TEL"));
			return u != null && p.s("PASSWORD").equalsIgnoreCase(passwords.get(u.getString("userId"))) ? u : fail("0002");
		});
		on("user/thirdPartyLoginWithChannel", p -> {
			int type = num(p.s("TYPE"), 0);
			if (type == 0 || p.s("NUMBER").isEmpty()) return fail("0006");
			for (JSONObject u : rows("users", u -> u.getIntValue("type") == type && p.s("NUMBER").equals(u.getString("number"))))
				return u;
			String name = p.s("NAME").isEmpty() ? "球迷" : p.s("NAME");
			return newUser(p, type, find("users", "name", name) == null ? name : name + (seq + 1));
		});
		on("user/bindTel", p -> {
			JSONObject u = user(p), o = find("users", "tel", p.s("TEL"));
			if (u == null || p.s("TEL").isEmpty()) return fail("0006");
			if (!codeOk(p)) return fail("0003");
			if (o != null && o != u) return fail("0004");
			codes.remove(p.s("TEL"));
			u.put("tel", p.s("TEL"));
			return u;
		});
		on("user/replenish", p -> {
			JSONObject u = user(p), o = find("users", "name", p.s("NAME"));
			if (u == null) return fail("0006");
			if (o != null && o != u) return fail("0005");
			if (!p.s("NAME").isEmpty()) u.put("name", p.s("NAME"));
			for (String k : "SUMMARY,ADDRESS,SEX,HEIGHT,WEIGHT".split(",")) u.put(k.toLowerCase(), p.s(k));
			u.put("birthday", time(p.s("BIRTHDAY")));
			return u;
		});
		on("user/setTeam", p -> set(p, "team", p.s("TEAM")));
		on("user/setKeyword", p -> set(p, "keyword", p.s("KEYWORD")));
		on("user/setImgAddress", p -> {
			byte[] b = p.files.get("PHOTO");
			if (b == null && !p.s("PHOTO").isEmpty()) b = Base64.getMimeDecoder().decode(p.s("PHOTO"));
			if (user(p) == null || b == null || b.length == 0) return fail("0006");
			String a = id("up");
			images.put(a, b);
			return set(p, "imgAddress", a);
		});
		on("user/getImg", p -> image(user(p) == null ? "" : user(p).getString("imgAddress")));
		on("user/getAppVersion", p -> version);
		on("user/getAllNavigation", p -> table("channels"));
		on("user/getAllKeyword", p -> table("keywords"));
	}

	private Object set(P p, String key, String value) {
		JSONObject u = user(p);
		if (u == null) return fail("0006");
		u.put(key, value);
		return u;
	}

	// ---- posts, replies, collections, reports, statistics ----

	private JSONObject post(JSONObject o) {
		JSONObject c = o.clone();
		JSONObject u = find("users", "userId", o.getString("userId"));
		if (u != null) c.fluentPut("userName", u.get("name")).fluentPut("userLogo", u.get("imgAddress"));
		JSONObject b = find("bars", "postBarId", o.getString("postBarId")), ch = find("channels", "content", o.getString("postBarId"));
		if (b != null || ch != null) c.put("postBarName", b != null ? b.get("postBarName") : ch.get("name"));
		return c;
	}

	private JSONArray posts(P p, Predicate<JSONObject> f) {
		List<JSONObject> l = sort(rows("posts", f), "postDate", true);
		l.replaceAll(this::post);
		return page(l, p);
	}

	private boolean in(JSONObject t, String bar) {
		return bar.equals(t.getString("postBarId"));
	}

	private void post() {
		on("post/getRecommendPosts", p -> posts(p, t -> find("channels", "content", t.getString("postBarId")) != null));
		on("post/getSubscribes", p -> {
			String kw = p.s("KEYWORD").isEmpty() && user(p) != null ? user(p).getString("keyword") : p.s("KEYWORD");
			List<String> ks = new ArrayList<>(Arrays.asList(kw.split("[,，\\s]+")));
			ks.remove("");
			return posts(p, t -> ks.stream().anyMatch(k -> (t.getString("title") + t.getString("label") + t.getString("summary")).contains(k)));
		});
		on("post/getNews", p -> posts(p, t -> in(t, p.s("POSTBARID"))));
		on("post/getPostsByCircle", p -> {
			List<JSONObject> l = sort(rows("posts", t -> in(t, p.s("POSTBARID"))), "postDate", true);
			l.sort((a, b) -> b.getIntValue("topType") - a.getIntValue("topType"));
			l.replaceAll(this::post);
			return page(l, p);
		});
		on("post/getGoodPostsByCircle", p -> posts(p, t -> in(t, p.s("POSTBARID")) && t.getIntValue("goodPost") == 1));
		on("post/getAllGoodPostsByCircle", p -> posts(p, t -> t.getIntValue("goodPost") == 1 && find("bars", "postBarId", t.getString("postBarId")) != null));
		on("post/getPostsByUserId", p -> posts(p, t -> p.s("USERID").equals(t.getString("userId"))));
		on("post/getPost", p -> {
			JSONObject t = find("posts", "postId", p.s("POSTID"));
			return t == null ? fail("0006") : post(t);
		});
		on("post/getSpecialPosts", p -> {
			JSONArray a = new JSONArray();
			for (String id : p.s("POSTIDS").split(",")) {
				JSONObject t = find("posts", "postId", id.trim());
				if (t != null) a.add(post(t));
			}
			return a;
		});
		on("post/checkUserPostFollow", p -> pair("follows", p, false));
		on("post/setFollowNum", p -> {
			Object r = pair("follows", p, true);
			if (!(r instanceof Reply)) inc(find("posts", "postId", p.s("POSTID")), "followNum", 1);
			return r;
		});
		on("post/postPublishForCircle", p -> {
			JSONObject u = user(p), b = find("bars", "postBarId", p.s("POSTBARID"));
			if (u == null || b == null || p.s("CONTENT").trim().isEmpty()) return fail("0006");
			JSONObject t = add("posts", "postId", id("PO"), "postBarId", b.get("postBarId"), "title", p.s("TITLE"),
					"summary", summary(p.s("CONTENT"), ""), "userId", u.get("userId"), "postDate", System.currentTimeMillis(), "imgAddress", "");
			for (String k : "label,source,sourceUrl".split(",")) t.put(k, "");
			for (String k : "readNum,replyNum,followNum,treadNum,topType,goodPost,isActivity".split(",")) t.put(k, 0);
			return post(t);
		});
		on("post/getPostWithHtml", p -> {
			JSONObject t = find("posts", "postId", p.s("POSTID"));
			if (t == null) return html("帖子不存在", "");
			t = post(t);
			return html(t.getString("title"), "<p>" + esc(t.getString("userName")) + " · " + esc(t.getString("postBarName"))
					+ " · " + new java.sql.Timestamp(t.getLongValue("postDate")).toString().substring(0, 16) + "</p>" + t.getString("summary"));
		});
		on("post/getImgs", p -> image(p.s("IMGADDRESS")));
		on("reply/getLZWithDescWithAscs", p -> {
			String uid = p.s("USERID");
			List<JSONObject> l = sort(rows("replies", r -> p.s("POSTID").equals(r.getString("postId"))
					&& (uid.isEmpty() || uid.equals(r.getString("userId")))), "replyDate", "1".equals(p.s("TYPE")));
			l.replaceAll(r -> {
				JSONObject c = r.clone(), u = find("users", "userId", r.getString("userId"));
				return u == null ? c : c.fluentPut("userName", u.get("name")).fluentPut("userLogo", u.get("imgAddress"));
			});
			return page(l, p);
		});
		on("reply/publish", p -> {
			JSONObject t = find("posts", "postId", p.s("POSTID"));
			if (user(p) == null || t == null || p.s("CONTENT").trim().isEmpty()) return fail("0006");
			inc(t, "replyNum", 1);
			return add("replies", "replyId", id("R"), "postId", t.get("postId"), "userId", p.s("USERID"), "toUserId", p.s("TOUSERID"),
					"postBarId", p.s("POSTBARID"), "content", esc(p.s("CONTENT")).replace("\n", "<br>"), "talkNum", 0,
					"replyDate", System.currentTimeMillis());
		});
		on("collection/checkCollection", p -> pair("collections", p, false));
		on("collection/collectionPublish", p -> pair("collections", p, true));
		on("collection/deleteCollection", p -> {
			JSONObject c = find("collections", "userId", p.s("USERID"), "postId", p.s("POSTID"));
			if (c == null) return fail("0006");
			remove("collections", c);
			return "";
		});
		on("collection/getCollections", p -> {
			List<JSONObject> l = sort(rows("collections", c -> p.s("USERID").equals(c.getString("userId"))), "createDate", true);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : l) {
				JSONObject t = find("posts", "postId", c.getString("postId"));
				if (t != null) out.add(post(t));
			}
			return page(out, p);
		});
		on("report/publish", p -> user(p) == null || p.s("CONTENT").trim().isEmpty() ? fail("0006")
				: add("reports", "reportId", id("RP"), "userId", p.s("USERID"), "toUserId", p.s("TOUSERID"), "postId", p.s("POSTID"),
						"content", p.s("CONTENT"), "createDate", System.currentTimeMillis()));
		on("statistic/setPageVisit", p -> add("visits", "deviceType", p.s("DEVICETYPE"), "number", p.s("NUMBER"),
				"pageName", p.s("PAGENAME"), "visitDate", System.currentTimeMillis()));
		on("statistic/setPostRead", p -> {
			JSONObject t = find("posts", "postId", p.s("POSTID"));
			if (t == null) return fail("0006");
			inc(t, "readNum", 1);
			return "";
		});
	}

	/** A (user, post) record in a table: reads it ("" when absent), or, with make, adds it. */
	private Object pair(String table, P p, boolean make) {
		JSONObject r = find(table, "userId", p.s("USERID"), "postId", p.s("POSTID"));
		if (!make) return r == null ? "" : r;
		if (user(p) == null || find("posts", "postId", p.s("POSTID")) == null) return fail("0006");
		if (r != null) return new Reply("0011", r);
		return add(table, "userId", p.s("USERID"), "postId", p.s("POSTID"), "createDate", System.currentTimeMillis());
	}

	// ---- circles ----

	private JSONObject bar(JSONObject b) {
		String id = b.getString("postBarId");
		return b.clone().fluentPut("memberNum", rows("barFollows", f -> id.equals(f.getString("postBarId"))).size())
				.fluentPut("postNum", rows("posts", t -> in(t, id)).size());
	}

	private void circle() {
		on("postBar/getCircles", p -> {
			JSONArray all = new JSONArray(), mine = new JSONArray();
			for (Object o : table("bars")) {
				JSONObject b = bar((JSONObject) o);
				all.add(b);
				if (find("barFollows", "userId", p.s("USERID"), "postBarId", b.getString("postBarId")) != null) mine.add(b);
			}
			return new JSONObject().fluentPut("circles", all).fluentPut("followCircles", mine);
		});
		on("postBar/getTPostBar", p -> {
			JSONObject b = find("bars", "postBarId", p.s("POSTBARID"));
			return b == null ? fail("0006") : bar(b);
		});
		on("postBar/checkUserPostBar", p -> find("barFollows", "userId", p.s("USERID"), "postBarId", p.s("POSTBARID")) == null
				? "" : fail("0011"));
		on("postBar/addPostBar", p -> {
			JSONObject b = find("bars", "postBarId", p.s("POSTBARID"));
			if (user(p) == null || b == null) return fail("0006");
			if (find("barFollows", "userId", p.s("USERID"), "postBarId", p.s("POSTBARID")) != null) return new Reply("0011", bar(b));
			add("barFollows", "userId", p.s("USERID"), "postBarId", p.s("POSTBARID"));
			return bar(b);
		});
		on("postBar/delectPostBar", p -> {
			JSONObject f = find("barFollows", "userId", p.s("USERID"), "postBarId", p.s("POSTBARID"));
			if (f == null) return fail("0006");
			remove("barFollows", f);
			return bar(find("bars", "postBarId", p.s("POSTBARID")));
		});
	}

	// ---- teams, matches, specials ----

	private JSONObject team(String id) {
		JSONObject t = find("teams", "teamId", id);
		return t == null ? new JSONObject() : t;
	}

	/** The match as TEasyMatch (names and logos filled in); full adds events, statistics and the stream. */
	private JSONObject match(JSONObject m, boolean full) {
		JSONObject c = m.clone(), a = team(m.getString("teamId")), b = team(m.getString("toTeamId"));
		c.fluentPut("leagueName", find("leagues", "leagueId", m.getString("leagueId")).get("leagueName"))
				.fluentPut("teamName", a.get("teamName")).fluentPut("logoAddress", a.get("imgAddress"))
				.fluentPut("toTeamName", b.get("teamName")).fluentPut("toLogoAddress", b.get("imgAddress"));
		if (!full) for (String k : "events,statistics,livingName,video".split(",")) c.remove(k);
		return c;
	}

	private Object matches(P p, Predicate<JSONObject> f) {
		Long d = time(p.s("MATCHDATE"));
		if (d == null) return fail("0006");
		List<JSONObject> l = sort(rows("matches", m -> day(m.getLongValue("matchDate")) == day(d) && f.test(m)), "matchDate", false);
		l.replaceAll(m -> match(m, false));
		return new JSONArray(new ArrayList<Object>(l));
	}

	private void result(JSONObject r, int f, int a) {
		inc(r, "played", 1);
		inc(r, f > a ? "won" : f == a ? "drawn" : "lost", 1);
		inc(r, "goals", f);
		inc(r, "against", a);
		inc(r, "points", f > a ? 3 : f == a ? 1 : 0);
	}

	private void match() {
		on("team/getTeamsByLeague", p -> {
			JSONObject d = new JSONObject();
			JSONArray ls = new JSONArray();
			for (Object o : table("leagues")) {
				JSONObject l = (JSONObject) o;
				ls.add(new JSONObject().fluentPut("leagueId", l.get("leagueId")).fluentPut("leagueName", l.get("leagueName")));
				JSONArray ts = new JSONArray();
				for (JSONObject t : rows("teams", t -> t.getString("leagueId").equals(l.getString("leagueId")))) {
					JSONObject c = t.clone();
					c.remove("players");
					ts.add(c);
				}
				d.put(l.getString("leagueId"), ts);
			}
			return d.fluentPut("league", ls);
		});
		on("team/getImgs", p -> image(p.s("IMGADDRESS")));
		on("match/getMatchsByDate", p -> matches(p, m -> true));
		on("match/getMatchWithSign", p -> matches(p, m -> p.s("LEAGUEID").equals(m.getString("leagueId"))));
		on("match/getMatchById", p -> {
			JSONObject m = find("matches", "matchId", p.s("MATCHID"));
			return m == null ? fail("0006") : match(m, true);
		});
		on("match/getAllLeagues", p -> page(rows("leagues", l -> true), p));
		on("match/getMembers", p -> {
			JSONObject m = find("matches", "matchId", p.s("MATCHID"));
			if (m == null) return fail("0006");
			JSONObject a = team(m.getString("teamId")), b = team(m.getString("toTeamId"));
			return new JSONObject().fluentPut("teamName", a.get("teamName")).fluentPut("home", a.get("players"))
					.fluentPut("toTeamName", b.get("teamName")).fluentPut("away", b.get("players"));
		});
		on("match/getTeamIntegrals", p -> {
			String lid = p.s("LEAGUEID");
			List<JSONObject> table = new ArrayList<>();
			for (JSONObject t : rows("teams", t -> lid.equals(t.getString("leagueId")))) {
				JSONObject r = new JSONObject().fluentPut("teamId", t.get("teamId")).fluentPut("teamName", t.get("teamName"))
						.fluentPut("imgAddress", t.get("imgAddress"));
				for (String k : "played,won,drawn,lost,goals,against,points".split(",")) r.put(k, 0);
				table.add(r);
			}
			if (table.isEmpty()) return fail("0006");
			for (JSONObject m : rows("matches", m -> lid.equals(m.getString("leagueId")) && m.getIntValue("state") == 2))
				for (JSONObject r : table) {
					if (r.getString("teamId").equals(m.getString("teamId"))) result(r, m.getIntValue("score"), m.getIntValue("toScore"));
					if (r.getString("teamId").equals(m.getString("toTeamId"))) result(r, m.getIntValue("toScore"), m.getIntValue("score"));
				}
			table.sort((a, b) -> a.getIntValue("points") != b.getIntValue("points") ? b.getIntValue("points") - a.getIntValue("points")
					: (b.getIntValue("goals") - b.getIntValue("against")) != (a.getIntValue("goals") - a.getIntValue("against"))
					? (b.getIntValue("goals") - b.getIntValue("against")) - (a.getIntValue("goals") - a.getIntValue("against"))
					: b.getIntValue("goals") - a.getIntValue("goals"));
			for (int i = 0; i < table.size(); i++) table.get(i).put("rank", i + 1);
			return new JSONArray(new ArrayList<Object>(table));
		});
		on("special/getSpecialsByDate", p -> {
			// One calendar day a request: the latest day at or before PUBLISHDATE with content.
			Long at = time(p.s("PUBLISHDATE"));
			long pd = at == null ? System.currentTimeMillis() : at;
			String team = p.s("TEAMID");
			List<JSONObject> sp = rows("specials", s -> s.getLongValue("publishDate") <= pd
					&& (s.getIntValue("type") == 0 || team.equals(s.getString("teamId"))));
			List<JSONObject> ms = rows("matches", m -> !team.isEmpty() && day(m.getLongValue("matchDate")) <= day(pd)
					&& (team.equals(m.getString("teamId")) || team.equals(m.getString("toTeamId"))));
			long d = Long.MIN_VALUE;
			for (JSONObject s : sp) d = Math.max(d, day(s.getLongValue("publishDate")));
			for (JSONObject m : ms) d = Math.max(d, day(m.getLongValue("matchDate")));
			long dd = d;
			sp.removeIf(s -> day(s.getLongValue("publishDate")) != dd);
			ms.removeIf(m -> day(m.getLongValue("matchDate")) != dd);
			ms.replaceAll(m -> match(m, false));
			return new JSONObject().fluentPut("special", new JSONArray(new ArrayList<Object>(sort(sp, "publishDate", false))))
					.fluentPut("match", new JSONArray(new ArrayList<Object>(sort(ms, "matchDate", false))));
		});
		on("special/getImgs", p -> image(p.s("IMGADDRESS")));
	}

	// ---- 发现: finds, sign-in campaign, guessing, prizes ----

	private static List<String> flags(String s) {
		return new ArrayList<>(s == null || s.isEmpty() ? List.of() : Arrays.asList(s.split("\\|", -1)));
	}

	private void campaign() {
		on("find/getFinds", p -> page(rows("finds", f -> true), p));
		on("sign/getSign", p -> {
			JSONObject s = find("signs", "findId", p.s("FINDID"));
			if (s == null) return fail("0006");
			return new JSONObject().fluentPut("sign", s)
					.fluentPut("userSign", find("userSigns", "signId", s.getString("signId"), "userId", p.s("USERID")));
		});
		on("sign/updateUserIntegral", p -> {
			JSONObject u = user(p), s = find("signs", "signId", p.s("SIGNID"));
			if (u == null || s == null) return fail("0006");
			JSONObject f = find("finds", "findId", s.getString("findId"));
			long now = System.currentTimeMillis();
			if (now < f.getLongValue("startDate")) return fail("0022");
			if (now > f.getLongValue("endDate")) return fail("0023");
			int i = (int) (day(now) - day(f.getLongValue("startDate")));
			JSONObject us = find("userSigns", "signId", s.getString("signId"), "userId", u.getString("userId"));
			List<String> days = flags(us == null ? "" : us.getString("sign"));
			// One flag per day of the campaign, from its start to its end.
			while (days.size() <= day(f.getLongValue("endDate")) - day(f.getLongValue("startDate"))) days.add("0");
			if ("1".equals(days.get(i))) return fail("0028");
			days.set(i, "1");
			if (us == null) us = add("userSigns", "userSignId", id("US"), "signId", s.get("signId"), "userId", u.get("userId"));
			us.put("sign", String.join("|", days));
			int streak = 0, integral = s.getIntValue("singleIntegral");
			for (int j = i; j >= 0 && "1".equals(days.get(j)); j--) streak++;
			for (String step : flags(s.getString("continuityIntegral"))) {
				String[] dp = step.split("#");
				if (num(dp[0], -1) == streak) integral += num(dp[1], 0);
			}
			inc(u, "integral", integral);
			// A day that the campaign marks with a stage ("1".."5") wins that stage's card.
			List<String> stages = flags(s.getString("dateSummary"));
			JSONObject card = i < stages.size() ? find("cards", "flag", stages.get(i)) : null;
			JSONArray won = new JSONArray();
			if (card != null) won.add(add("userCards", "userCardId", id("UC"), "userId", u.get("userId"), "cardId", card.get("cardId"),
					"name", card.get("name"), "imgAddress", card.get("imgAddress"), "createDate", now));
			return new JSONObject().fluentPut("integral", integral).fluentPut("card", won);
		});
		on("sign/getSignWithHtml", p -> {
			JSONObject f = find("finds", "findId", p.s("FINDID")), s = find("signs", "findId", p.s("FINDID")), u = user(p);
			if (f == null || s == null) return html("活动不存在", "");
			StringBuilder b = new StringBuilder(period(f)).append("<p>每日签到+").append(s.get("singleIntegral")).append("积分");
			for (String step : flags(s.getString("continuityIntegral"))) {
				String[] dp = step.split("#");
				b.append("，连续").append(dp[0]).append("天额外+").append(dp[1]);
			}
			b.append("</p><p>赛事日签到可得当日卡牌。</p>");
			if (u == null) return html(f.getString("title"), b.append("<p>登录后签到</p>").toString());
			JSONObject us = find("userSigns", "signId", s.getString("signId"), "userId", u.getString("userId"));
			b.append("<p>").append(esc(u.getString("name"))).append("：积分 ").append(u.get("integral")).append("，已签到 ")
					.append(us == null ? 0 : flags(us.getString("sign")).stream().filter("1"::equals).count()).append(" 天</p><ul>");
			for (JSONObject c : rows("userCards", c -> u.getString("userId").equals(c.getString("userId"))))
				b.append("<li>").append(esc(c.getString("name"))).append("</li>");
			return html(f.getString("title"), b.append("</ul>").toString());
		});
		on("guessing/getGuessingWithHtml", p -> guessing(p, false));
		on("guessing/getEndGuessingWithHtml", p -> guessing(p, true));
		on("prizeExchange/getPrizeExchangeWithHtml", p -> {
			JSONObject u = user(p);
			StringBuilder b = new StringBuilder(u == null ? "<p>登录后兑换</p>" : "<p>" + esc(u.getString("name")) + " 的积分：" + u.get("integral") + "</p>");
			b.append("<ul>");
			for (Object o : table("prizes"))
				b.append("<li>").append(esc(((JSONObject) o).getString("name"))).append(" — ").append(((JSONObject) o).get("integral")).append(" 积分</li>");
			return html("积分商城", b.append("</ul>").toString());
		});
	}

	private static String period(JSONObject f) {
		return "<p>活动时间：" + new java.sql.Date(f.getLongValue("startDate")) + " 至 " + new java.sql.Date(f.getLongValue("endDate")) + "</p>";
	}

	/** The guessing campaign's matches (all, or only the finished ones with their results). */
	private Object guessing(P p, boolean ended) {
		JSONObject f = find("finds", "findId", p.s("FINDID"));
		if (f == null) return html("活动不存在", "");
		List<JSONObject> l = sort(rows("matches", m -> m.getString("leagueId").equals(f.getString("leagueId"))
				&& m.getLongValue("matchDate") >= f.getLongValue("startDate") && m.getLongValue("matchDate") <= f.getLongValue("endDate")
				&& (!ended || m.getIntValue("state") == 2)), "matchDate", false);
		StringBuilder b = new StringBuilder(period(f)).append(ended ? "<p>竞猜结果</p><ul>" : "<p>猜中比分赢积分</p><ul>");
		for (JSONObject m : l) {
			JSONObject e = match(m, false);
			b.append("<li>").append(new java.sql.Timestamp(m.getLongValue("matchDate")).toString(), 5, 16).append(" ")
					.append(esc(e.getString("teamName"))).append(" ")
					.append(e.getIntValue("state") == 0 ? "vs" : e.get("score") + ":" + e.get("toScore"))
					.append(" ").append(esc(e.getString("toTeamName"))).append(e.getIntValue("state") == 1 ? "（进行中）" : "").append("</li>");
		}
		JSONObject u = user(p);
		b.append("</ul>");
		if (u != null) b.append("<p>").append(esc(u.getString("name"))).append(" 的积分：").append(u.get("integral")).append("</p>");
		return html(f.getString("title"), b.toString());
	}
}

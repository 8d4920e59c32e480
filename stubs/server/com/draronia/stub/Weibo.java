// Stand-in for the Sina and Tencent Weibo services: their APIs and OAuth pages (/sina/..., /tencent/...),
// and the merchant backend's Weibo lists, nearby users and shares (/wangpu/getSina..., getTencent..., batAtWeibo, share2NearbyPeople).
package com.draronia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import com.draronia.stub.Seed.WbPost;
import com.draronia.stub.Seed.WbUser;
import com.draronia.stub.StubServer.Req;

/**
 * Answers the Sina and Tencent Weibo routes and the backend's Weibo features from the in-memory
 * lists of the shared seed state (st), so anything posted through share shows up in later list,
 * mention and count calls. The authorize page in api stores each issued token in
 * StubServer.sTokens under an s: or q: prefix, and sinaMe and qqMe look it up there. A token must
 * therefore come from that page to pick out a specific account. Every reply is built as nested
 * maps in the Sina or Tencent field names and turned into JSON with GSON.
 */
class Weibo {
	static Seed st() {
		return StubServer.st;
	}

	/** Metres between two points. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static WbUser user(List<WbUser> l, String id) {
		for (WbUser u : l) if (u.id.equals(id) || u.name.equals(id)) return u;
		return null;
	}

	static WbPost post(List<WbPost> l, long id) {
		for (WbPost p : l) if (p.id == id) return p;
		return null;
	}

	/** The Sina user of a token: the one the OAuth page issued it for, else the shop's own account; null without a token. */
	static WbUser sinaMe(String token) {
		if (token == null) return null;
		WbUser u = user(st().sinaUsers, StubServer.sTokens.getOrDefault("s:" + token, ""));
		// A token that is present but not found in sTokens still resolves to the first Sina user,
		// so such calls are not rejected, unlike the real service, which answers an invalid or
		// expired token with an error.
		return u != null ? u : st().sinaUsers.get(0);
	}

	static WbUser qqMe(String token, String openid) {
		if (token == null && openid == null) return null;
		// An openid on its own selects that user with no access_token check, and an unknown value
		// falls back to the first Tencent user, whereas the real API requires a valid access
		// token.
		WbUser u = user(st().qqUsers, openid != null ? openid : StubServer.sTokens.getOrDefault("q:" + token, ""));
		return u != null ? u : st().qqUsers.get(0);
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			return new Date();
		}
	}

	static long secs(String time) {
		return parse(time).getTime() / 1000;
	}

	static List<WbPost> newestFirst(List<WbPost> l) {
		l.sort(Comparator.comparing((WbPost p) -> p.time).thenComparing(p -> p.id).reversed());
		return l;
	}

	static WbPost share(List<WbPost> posts, WbUser me, String text, byte[] pic, String from) {
		WbPost p = new WbPost();
		for (WbPost o : posts) p.id = Math.max(p.id, o.id);
		p.id++;
		p.user = me.id;
		p.text = text;
		p.from = from;
		p.time = StubServer.now();
		if (pic != null) p.pic = StubServer.imageUrl(StubServer.storeImage(pic));
		posts.add(p);
		return p;
	}

	static String json(Object o) {
		return StubServer.GSON.toJson(o);
	}

	// ---- Sina shapes ----

	static Map<String, Object> sinaUser(WbUser u) {
		return StubServer.map("id", Long.valueOf(u.id), "screen_name", u.name, "name", u.name, "profile_image_url", u.icon, "gender", u.gender,
				"description", u.desc, "followers_count", u.followers, "friends_count", u.friends,
				"statuses_count", Backend.filter(st().sinaPosts, p -> p.user.equals(u.id)).size(), "favourites_count", u.favourites);
	}

	static Map<String, Object> sinaStatus(WbPost p, boolean deep) {
		Map<String, Object> m = StubServer.map("id", p.id, "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(parse(p.time)),
				"text", p.text, "thumbnail_pic", p.pic, "source", "<a href=\"" + StubServer.sBase + "\" rel=\"nofollow\">" + p.from + "</a>",
				"reposts_count", Backend.filter(st().sinaPosts, o -> o.ref == p.id).size(),
				"comments_count", Backend.filter(st().sinaComments, c -> c.post == p.id).size(), "user", sinaUser(user(st().sinaUsers, p.user)));
		WbPost ref = post(st().sinaPosts, p.ref);
		if (deep && ref != null) m.put("retweeted_status", sinaStatus(ref, false));
		return m;
	}

	static Map<String, Object> sinaComment(WbPost c) {
		Map<String, Object> m = sinaStatus(c, false);
		m.remove("reposts_count");
		m.remove("comments_count");
		m.put("status", sinaStatus(post(st().sinaPosts, c.post), false));
		return m;
	}

	static String sinaError(Req r, String error, int code) {
		return json(StubServer.map("error", error, "error_code", code, "request", r.path));
	}

	static List<WbPost> sinaMentions(WbUser me) {
		return newestFirst(Backend.filter(st().sinaPosts, p -> !p.user.equals(me.id) && p.text.contains("@" + me.name)));
	}

	static List<WbPost> sinaCommentsTo(WbUser me) {
		return newestFirst(Backend.filter(st().sinaComments, c -> me.id.equals(post(st().sinaPosts, c.post).user)));
	}

	static String sinaList(Req r, String key, List<WbPost> l, Function<WbPost, Object> shape) {
		List<Object> items = new ArrayList<>();
		for (WbPost p : Backend.page(l, r.i("page", 1), r.i("pn", r.i("count", 0)))) items.add(shape.apply(p));
		return json(StubServer.map(key, items, "total_number", l.size()));
	}

	// ---- Tencent shapes ----

	static Map<String, Object> qqItem(WbPost p, boolean deep) {
		WbUser u = user(st().qqUsers, p.user);
		Map<String, Object> m = StubServer.map("id", p.id, "name", u.name, "nick", u.nick, "head", u.icon, "origtext", p.text, "text", p.text,
				"from", p.from, "image", p.pic == null ? null : List.of(p.pic), "count", Backend.filter(st().qqPosts, o -> o.ref == p.id).size(),
				"mcount", 0, "timestamp", secs(p.time));
		WbPost ref = post(st().qqPosts, p.ref);
		if (deep && ref != null) m.put("source", qqItem(ref, false));
		return m;
	}

	static String qqError(String msg) {
		return json(StubServer.map("ret", 3, "errcode", 1, "msg", msg, "seqid", String.valueOf(StubServer.next())));
	}

	/** Tencent paging: pageflag 0 = first page, 1 = the page after the item lastid (or older than pagetime); hasnext 0 = more. */
	static String qqList(Req r, List<WbPost> l) {
		newestFirst(l);
		int n = r.i("reqnum", 20), from = 0;
		if (r.i("pageflag", 0) == 1) {
			long lastid = r.i("lastid", 0), pagetime = Long.parseLong(r.p("pagetime", "0"));
			from = l.size();
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i).id == lastid) {
					from = i + 1;
					break;
				}
				if (secs(l.get(i).time) < pagetime) {
					from = i;
					break;
				}
			}
		}
		List<Object> items = new ArrayList<>();
		for (WbPost p : l.subList(from, Math.min(l.size(), from + n))) items.add(qqItem(p, true));
		return json(StubServer.map("ret", 0, "errcode", 0, "msg", "ok",
				"data", StubServer.map("hasnext", from + n < l.size() ? 0 : 1, "totalnum", l.size(), "info", items)));
	}

	// ---- backend: lists, nearby users, shares ----

	static Object getSinaWeiboList(Req r) {
		WbUser me = sinaMe(r.p("sinatoken"));
		if (me == null) return sinaError(r, "请先绑定新浪微博", 21332);
		return sinaList(r, "statuses", newestFirst(Backend.filter(st().sinaPosts, p -> p.user.equals(me.id))), p -> sinaStatus(p, true));
	}

	static Object getSinaAtme(Req r) {
		WbUser me = sinaMe(r.p("sinatoken"));
		if (me == null) return sinaError(r, "请先绑定新浪微博", 21332);
		return sinaList(r, "statuses", sinaMentions(me), p -> sinaStatus(p, true));
	}

	static Object getSinaPinglun(Req r) {
		WbUser me = sinaMe(r.p("sinatoken"));
		if (me == null) return sinaError(r, "请先绑定新浪微博", 21332);
		return sinaList(r, "comments", sinaCommentsTo(me), Weibo::sinaComment);
	}

	static Object getTencentWeiboList(Req r) {
		WbUser me = qqMe(r.p("qqtoken"), r.p("openid"));
		if (me == null) return qqError("请先绑定腾讯微博");
		return qqList(r, Backend.filter(st().qqPosts, p -> p.user.equals(me.id)));
	}

	static Object getTencentAtme(Req r) {
		WbUser me = qqMe(r.p("qqtoken"), r.p("openid"));
		if (me == null) return qqError("请先绑定腾讯微博");
		return qqList(r, Backend.filter(st().qqPosts, p -> !p.user.equals(me.id) && p.text.contains("@" + me.name)));
	}

	static Object getTencentSixin(Req r) {
		WbUser me = qqMe(r.p("qqtoken"), r.p("openid"));
		if (me == null) return qqError("请先绑定腾讯微博");
		return qqList(r, Backend.filter(st().qqMessages, p -> me.id.equals(p.to)));
	}

	/** Users other than me sorted by distance from (lat, lon), within range metres when range > 0. */
	static List<WbUser> nearby(List<WbUser> users, WbUser me, double lat, double lon, int range) {
		List<WbUser> l = new ArrayList<>();
		if (Double.isNaN(lat) || Double.isNaN(lon)) return l;
		for (WbUser u : users) if (u != me && (range <= 0 || distance(lat, lon, u.lat, u.lon) <= range)) l.add(u);
		l.sort(Comparator.comparingDouble(u -> distance(lat, lon, u.lat, u.lon)));
		return l;
	}

	static Object getSinaNearbyUsrs(Req r) {
		WbUser me = sinaMe(r.p("sinatoken"));
		if (me == null) return sinaError(r, "请先绑定新浪微博", 21332);
		double lat = r.d("lat"), lon = r.d("lon");
		List<WbUser> l = nearby(st().sinaUsers, me, lat, lon, r.i("range", 0));
		List<Object> users = new ArrayList<>(), states = new ArrayList<>();
		for (WbUser u : Backend.page(l, r.i("page", 1), r.i("pn", 20))) {
			users.add(StubServer.map("id", Long.valueOf(u.id), "screen_name", u.name, "profile_image_url", u.icon, "gender", u.gender,
					"description", u.desc, "distance", (int) Math.round(distance(lat, lon, u.lat, u.lon))));
			states.add(StubServer.map(u.id, 0));
		}
		return json(StubServer.map("users", users, "total_number", l.size(), "states", states));
	}

	static Object getTencentNearbyUsers(Req r) {
		WbUser me = qqMe(r.p("qqtoken"), r.p("openid"));
		if (me == null) return qqError("请先绑定腾讯微博");
		List<WbUser> l = nearby(st().qqUsers, me, r.d("lat"), r.d("lon"), 0);
		int from = Math.min(l.size(), Math.max(0, r.i("pageInfo", 0))), n = r.i("pn", 20);
		List<Object> info = new ArrayList<>();
		for (WbUser u : l.subList(from, Math.min(l.size(), from + n)))
			info.add(StubServer.map("info", StubServer.map("head", u.icon, "nick", u.nick, "text", u.desc)));
		return json(StubServer.map("data", StubServer.map("hasnext", from + n < l.size() ? 1 : 0, "info", info, "pageinfo", String.valueOf(from + n),
				"total", l.size()), "errcode", 0, "msg", "ok", "ret", 0, "seqid", String.valueOf(StubServer.next())));
	}

	/**
	 * Posts content to each bound account, @-mentioning the users near (lat, logt): within 500 m on
	 * Sina, within qqRange m on Tencent (0: at any distance, as its nearby list counts them).
	 */
	static Object shareNearby(Req r, int qqRange) {
		String content = r.p("content");
		WbUser s = sinaMe(r.p("sinatoken")), q = qqMe(r.p("qqtoken"), r.p("openid"));
		if (content == null) return Backend.fail("请输入分享内容");
		if (s == null && q == null) return Backend.fail("请先绑定微博");
		double lat = r.d("lat"), lon = r.d("logt");
		if (s != null) share(st().sinaPosts, s, content + mentions(nearby(st().sinaUsers, s, lat, lon, 500)), null, "旺铺客户端");
		if (q != null) share(st().qqPosts, q, content + mentions(nearby(st().qqUsers, q, lat, lon, qqRange)), null, "旺铺客户端");
		return Backend.ok("分享成功");
	}

	static String mentions(List<WbUser> users) {
		StringBuilder sb = new StringBuilder();
		for (WbUser u : users) sb.append(" @").append(u.name);
		return sb.toString();
	}

	static Object batAtWeibo(Req r) {
		return shareNearby(r, 500);
	}

	static Object share2NearbyPeople(Req r) {
		return shareNearby(r, 0);
	}

	// ---- the Sina and Tencent services themselves ----

	static Object api(Req r) {
		String path = r.path.toLowerCase(Locale.US);
		String redirect = r.p("redirect_uri");
		if (path.endsWith("/oauth2/authorize")) {
			if (redirect == null || r.p("client_id") == null) return StubServer.page("授权失败", "缺少 client_id 或 redirect_uri");
			// The account is chosen without any sign-in or consent screen: the token is issued at
			// once for the first seeded user and returned in the redirect fragment, whatever
			// response_type was asked for, whereas the real pages make the user log in first.
			String token = StubServer.token();
			if (path.startsWith("/sina/")) {
				WbUser me = st().sinaUsers.get(0);
				StubServer.sTokens.put("s:" + token, me.id);
				r.location = redirect + "#access_token=" + token + "&remind_in=2592000&expires_in=2592000&uid=" + me.id;
			} else {
				WbUser me = st().qqUsers.get(0);
				StubServer.sTokens.put("q:" + token, me.id);
				r.location = redirect + "#access_token=" + token + "&expires_in=1209600&openid=" + me.id + "&openkey=" + StubServer.token().substring(0, 16);
			}
			return StubServer.page("授权", "正在跳转……");
		}
		if (path.startsWith("/tencent/")) return tencent(r, path.substring("/tencent/api/".length() - 1));
		String auth = r.header("Authorization");
		WbUser me = sinaMe(r.p("access_token", auth != null && auth.startsWith("OAuth2 ") ? auth.substring(7) : null));
		if (me == null) return sinaError(r, "expired_token", 21327);
		switch (path.substring("/sina/2/".length() - 1)) {
		case "/users/show.json": {
			WbUser u = user(st().sinaUsers, r.p("uid", me.id));
			return u == null ? sinaError(r, "User does not exists!", 20003) : json(sinaUser(u));
		}
		case "/remind/unread_count.json":
			return json(StubServer.map("follower", me.newFollowers, "cmt", sinaCommentsTo(me).size(), "dm", 0, "mention_status", sinaMentions(me).size()));
		case "/remind/set_count.json":
			if ("follower".equals(r.p("type"))) me.newFollowers = 0;
			return json(StubServer.map("result", true));
		case "/statuses/to_me.json":
			return sinaList(r, "comments", sinaCommentsTo(me), Weibo::sinaComment);
		case "/comments/mentions.json":
			return sinaList(r, "statuses", sinaMentions(me), p -> sinaStatus(p, true));
		case "/statuses/update.json":
		case "/statuses/upload.json": {
			byte[] pic = r.files.get("pic");
			if (r.p("status") == null) return sinaError(r, "content is null!", 20008);
			if (path.endsWith("upload.json") && pic == null) return sinaError(r, "pic is null!", 20009);
			return json(sinaStatus(share(st().sinaPosts, me, r.p("status"), pic, "旺铺客户端"), true));
		}
		default:
			return sinaError(r, "Request Api not found!", 10014);
		}
	}

	static Object tencent(Req r, String api) {
		WbUser me = qqMe(r.p("access_token"), r.p("openid"));
		if (me == null) return qqError("access_token 无效");
		switch (api) {
		case "/t/add":
		case "/t/add_pic": {
			byte[] pic = r.files.get("pic");
			if (r.p("content") == null) return qqError("微博内容为空");
			if (api.equals("/t/add_pic") && pic == null) return qqError("图片为空");
			WbPost p = share(st().qqPosts, me, r.p("content"), pic, "旺铺客户端");
			return json(StubServer.map("ret", 0, "errcode", 0, "msg", "ok", "data", StubServer.map("id", p.id, "time", secs(p.time))));
		}
		case "/user/info":
			return json(StubServer.map("ret", 0, "errcode", 0, "msg", "ok", "data", StubServer.map("name", me.name, "openid", me.id, "nick", me.nick,
					"head", me.icon, "tweetnum", Backend.filter(st().qqPosts, p -> p.user.equals(me.id)).size(), "fansnum", me.followers,
					"favnum", me.favourites, "idolnum", me.friends)));
		case "/info/update":
			return json(StubServer.map("ret", 0, "errcode", 0, "msg", "ok", "data", StubServer.map("fans", me.newFollowers)));
		default:
			return qqError("接口不存在");
		}
	}
}

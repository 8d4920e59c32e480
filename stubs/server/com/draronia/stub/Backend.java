// Stand-in for the merchant backend: one static method per HttpService method (/wangpu/<name>),
// parameters named after the Java parameters, XML answers in the shapes the app's parsers read.
package com.draronia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.draronia.stub.Seed.Account;
import com.draronia.stub.Seed.Biz;
import com.draronia.stub.Seed.Call;
import com.draronia.stub.Seed.Coupon;
import com.draronia.stub.Seed.Download;
import com.draronia.stub.Seed.Notice;
import com.draronia.stub.Seed.Pic;
import com.draronia.stub.Seed.Recharge;
import com.draronia.stub.Seed.Review;
import com.draronia.stub.StubServer.Req;

class Backend {
	static final String[] APPEAL_STATES = { "审核中", "审核通过", "审核未通过" };

	/** An XML answer: <root><status/><info/> then the children added. */
	static class X {
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");

		X(int status, String info) {
			t("status", status).t("info", info);
		}

		X t(String name, Object value) {
			sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
			return this;
		}

		X o(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		X c(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		@Override
		public String toString() {
			return sb + "</root>";
		}
	}

	static String esc(Object v) {
		if (v == null) return "";
		return v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static X ok(String info) {
		return new X(200, info);
	}

	static X fail(String info) {
		return new X(500, info);
	}

	// ---- lookups ----

	static Seed st() {
		return StubServer.st;
	}

	static Account account(String name) {
		for (Account a : st().accounts)
			if (name != null && (name.equals(a.name) || name.equals(a.phone) || name.equals(a.email) || name.equals(a.uid))) return a;
		return null;
	}

	/** The merchant of the request: header UID, else the last account that logged in or registered. */
	static Account cur(Req r) {
		String uid = r.header("UID");
		for (Account a : st().accounts) if (a.uid.equals(uid)) return a;
		return StubServer.sLast;
	}

	static Biz biz(String bid) {
		for (Biz b : st().bizs) if (b.bid.equals(bid)) return b;
		return null;
	}

	/** The bizs the account owns, main biz first. */
	static List<Biz> bizsOf(Account a) {
		List<Biz> l = new ArrayList<>();
		if (a == null) return l;
		for (Biz b : st().bizs) if (a.uid.equals(b.owner)) l.add(b.main ? 0 : l.size(), b);
		return l;
	}

	/** The bizs of the merchant owning bizId (the whole chain), else of the current merchant. */
	static List<Biz> chain(Req r, String bizId) {
		Biz b = biz(bizId);
		return b != null && b.owner != null ? bizsOf(account(b.owner)) : bizsOf(cur(r));
	}

	static Biz mainBiz(Req r) {
		List<Biz> l = bizsOf(cur(r));
		return l.isEmpty() ? null : l.get(0);
	}

	static Review review(String id, String bid, String tid) {
		for (Review v : st().reviews)
			if (v.id.equals(id) || (bid != null && bid.equals(v.bid) && v.tid.equals(tid))) return v;
		return null;
	}

	static Call call(String id) {
		for (Call c : st().calls) if (c.id.equals(id)) return c;
		return null;
	}

	static Coupon coupon(String id) {
		for (Coupon c : st().coupons) if (c.id.equals(id)) return c;
		return null;
	}

	static boolean claimed(Biz b, Account except) {
		if (b.owner != null) return true;
		for (Account a : st().accounts) if (a != except && a.claim != null && b.bid.equals(a.claim.bid) && a.claim.state == 0) return true;
		return false;
	}

	static <T> List<T> filter(List<T> l, Predicate<T> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	/** One page (1-based); pn 0 = the whole list. */
	static <T> List<T> page(List<T> l, int page, int pn) {
		if (pn <= 0) return l;
		int from = Math.min(l.size(), (Math.max(page, 1) - 1) * pn);
		return l.subList(from, Math.min(l.size(), from + pn));
	}

	static int pages(int total, int pn) {
		return pn <= 0 ? (total > 0 ? 1 : 0) : (total + pn - 1) / pn;
	}

	/** Date range on the yyyy-MM-dd part of a time; empty bounds are open. */
	static boolean inRange(String time, String start, String end) {
		String day = time.substring(0, 10);
		return (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static String money(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	// ---- account, registration, claim ----

	static Object active(Req r) {
		return ok("ok").t("cid", "C" + StubServer.next() + StubServer.token().substring(0, 8));
	}

	static Object userLogin(Req r) {
		Account a = account(r.p("uname"));
		if (a == null || !a.pw.equals(r.p("pw"))) return fail("用户名或密码错误").t("flag", 0);
		a.session = StubServer.token();
		StubServer.sLast = a;
		List<Biz> bizs = bizsOf(a);
		int status = !bizs.isEmpty() ? 200 : a.claim == null ? 508 : a.claim.state == 2 ? 504 : 505;
		String info = status == 200 ? "登录成功" : status == 508 ? "您还没有认领商户" : status == 505 ? "您的认领正在审核中" : a.claim.info;
		X x = new X(status, info).t("flag", a.claim == null ? 0 : a.claim.flag).t("uid", a.uid).t("session", a.session)
				.t("user_name", a.name).t("phone", a.phone).t("email", a.email).t("bizid", bizs.isEmpty() ? "" : bizs.get(0).bid);
		for (Biz b : bizs) bizFields(x.o("biz"), b).c("biz");
		record(x, lastDownload(bizs));
		return x;
	}

	static X bizFields(X x, Biz b) {
		List<Call> calls = filter(st().calls, c -> c.bid.equals(b.bid));
		return x.t("bid", b.bid).t("parent_name", b.parent).t("paid_state", b.paid ? 1 : 0).t("name", b.name)
				.t("allowPublishDis", b.allowDis ? 1 : 0).t("discount", b.discount).t("monthvisitnum", b.month).t("weekvisitnum", b.week)
				.t("dayvisitnum", b.day).t("pv", b.pv).t("is_ppc", b.ppc ? 1 : 0).t("ppcphonenum", calls.size()).t("is_mainbiz", b.main ? 1 : 0);
	}

	/** The latest download of the bizs' coupons (downloads are kept in the order they happened). */
	static Download lastDownload(List<Biz> bizs) {
		Download last = null;
		for (Download d : st().downloads) {
			Coupon c = coupon(d.coupon);
			if (c != null && bizs.contains(biz(c.bid))) last = d;
		}
		return last;
	}

	static X record(X x, Download d) {
		if (d == null) return x;
		return x.o("record").t("recordid", d.id).t("discountId", d.coupon).t("downloadTime", d.time).t("frm", d.frm).t("tel", d.tel)
				.t("uname", d.uname).c("record");
	}

	static Object getUserInfo(Req r) {
		Account a = account(r.p("uid"));
		if (a == null) a = cur(r);
		return ok("ok").t("avatar", a == null ? "" : a.avatar);
	}

	static Object modifyPassword(Req r) {
		Account a = cur(r);
		if (a == null) return fail("请先登录");
		if (!a.pw.equals(r.p("oldPw"))) return fail("原密码错误");
		if (r.p("newPw", "").length() < 6) return fail("密码最少6位");
		a.pw = r.p("newPw");
		return ok("密码修改成功");
	}

	static Object queryVerification(Req r) {
		String tel = r.p("tel", "");
		if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号码");
		if (account(tel) != null) return fail("该手机号已注册");
		StubServer.sSms.put(tel, String.format("%06d", StubServer.RANDOM.nextInt(1000000)));
		return ok("验证码已发送");
	}

	static Object commitVerificationCode(Req r) {
		String tel = r.p("tel", "");
		String code = StubServer.sSms.get(tel);
		if (code == null || !code.equals(r.p("code"))) return fail("验证码错误");
		StubServer.sVerified.add(tel);
		return ok("验证成功");
	}

	static Object commitScreenNamePw(Req r) {
		String name = r.p("nickName", ""), tel = r.p("tel"), email = r.p("email");
		if (r.i("type", 1) == 1) {
			if (!StubServer.sVerified.contains(tel)) return fail("请先验证手机号码");
			if (account(tel) != null) return fail("该手机号已注册");
		} else {
			if (email == null) return fail("请输入邮箱");
			if (account(email) != null) return fail("该邮箱已注册");
		}
		if (name.isEmpty() || account(name) != null) return fail("该昵称已被使用");
		Account a = new Account();
		a.uid = "U" + StubServer.next();
		a.name = name;
		a.pw = r.p("passwd", "");
		a.phone = tel;
		a.email = email;
		st().accounts.add(a);
		StubServer.sVerified.remove(tel);
		StubServer.sSms.remove(tel);
		StubServer.sLast = a;
		return ok("创建帐号成功").t("uid", a.uid);
	}

	static Object refreshResult(Req r) {
		Account a = cur(r);
		if (a == null) return fail("请先登录").t("flag", 1);
		Seed.Claim c = a.claim;
		if (c == null) return bizsOf(a).isEmpty() ? fail("您还没有提交认领").t("flag", 1) : ok("认领成功");
		if (c.state == 0) return new X(503, "等待审核");
		if (c.state == 1) return ok("认领成功");
		X x = fail(c.info).t("flag", c.flag);
		x.o("bizinfo").t("bid", c.bid).t("bname", c.bizName).t("contactTel", c.tel).t("contactMan", c.contact).t("bizlicenseimg", c.licensePic)
				.t("bizregistrynoimg", c.idCardPic).t("zzjgdmzimg", c.orgPic).t("swdjzimg", c.taxPic).t("contactEmail", c.email).c("bizinfo");
		Biz b = biz(c.bid);
		if (b != null) x.o("biz_cr").t("bizname", b.name).t("region", b.region).t("city", b.city).t("bizimg", b.pic).t("tel", b.tel)
				.t("addr", b.addr).t("mapx", b.mapx).t("mapy", b.mapy).t("subCategory", b.category).c("biz_cr");
		return x;
	}

	static Object commitClaimBiz(Req r) {
		Account a = cur(r);
		if (a == null) return fail("请先登录");
		Biz b = biz(r.p("bid"));
		if (b == null) return fail("商户不存在");
		if (claimed(b, a)) return fail("该商户已经被认领，请重新选择");
		Seed.Claim c = new Seed.Claim();
		c.bid = b.bid;
		c.bizName = r.p("bizName", b.name);
		c.city = r.p("city", b.city);
		c.contact = r.p("contact");
		c.tel = r.p("tel");
		c.email = r.p("email");
		c.licensePic = r.p("businessLincesePicId");
		c.idCardPic = r.p("idCardPicId");
		c.orgPic = r.p("orgainzationCodePicId");
		c.taxPic = r.p("taxRegPicId");
		a.claim = c;
		return ok("提交成功，请等待审核");
	}

	static Object addBiz(Req r) {
		String name = r.p("bizName"), city = r.p("city");
		if (name == null) return fail("请输入商户名称");
		if (city == null) return fail("请选择城市");
		for (Biz b : st().bizs) if (b.name.equals(name) && b.city.equals(city)) return fail("该商户已存在");
		Biz b = new Biz();
		b.bid = "B" + StubServer.next();
		b.name = name;
		b.city = city;
		b.region = r.p("region");
		b.addr = r.p("addr");
		b.tel = r.p("tel");
		b.mapx = r.p("mpx");
		b.mapy = r.p("mpy");
		b.category = r.p("category2", r.p("category1"));
		b.pic = r.p("picId");
		st().bizs.add(b);
		return ok("添加成功").t("bid", b.bid);
	}

	static Object queryAddrCoor(Req r) {
		String addr = r.p("addr", "");
		Seed.City city = null;
		for (Seed.City c : st().cities) if (c.name.equals(r.p("city"))) city = c;
		if (city == null || addr.isEmpty()) return fail("无法定位该地址");
		for (Biz b : st().bizs)
			if (b.city.equals(city.name) && b.addr != null && (b.addr.contains(addr) || addr.contains(b.addr))) return ok("ok").t("statxy", b.mapx + "," + b.mapy);
		int h = addr.hashCode();
		return ok("ok").t("statxy", String.format("%.4f,%.4f", city.x + (h % 500) / 10000.0, city.y + ((h / 500) % 500) / 10000.0));
	}

	static Object getSuggestedWords(Req r) {
		String kw = r.p("keyword", ""), city = r.p("city");
		List<String> words = new ArrayList<>(st().words);
		for (Biz b : st().bizs) if (city == null || city.equals(b.city)) words.add(b.name);
		X x = ok("ok");
		words.stream().filter(w -> w.contains(kw)).distinct().limit(10).forEach(w -> x.t("keyword", w));
		return x;
	}

	static Object searchBiz(Req r) {
		String kw = r.p("keyword", ""), city = r.p("city");
		double mx = r.d("mapx"), my = r.d("mapy");
		List<Biz> l = filter(st().bizs, b -> (city == null || city.equals(b.city)) && (b.name.contains(kw) || (b.addr != null && b.addr.contains(kw))));
		if (!Double.isNaN(mx) && !Double.isNaN(my)) l.sort(Comparator.comparingDouble(b -> Weibo.distance(my, mx, num(b.mapy), num(b.mapx))));
		int pn = r.i("pn", 10);
		X x = ok("ok").t("bizTotal", l.size()).t("totalPage", pages(l.size(), pn)).t("curPage", r.i("page", 1)).t("perPage", pn);
		for (Biz b : page(l, r.i("page", 1), pn))
			x.o("bizs").t("bid", b.bid).t("bizName", b.name).t("bizTel", b.tel).t("bizAddr", b.addr).t("mapx", b.mapx).t("mapy", b.mapy)
					.t("isclaim", claimed(b, null) ? 1 : 0).c("bizs");
		return x;
	}

	// ---- market centre ----

	static Object logginOfGetReview(Req r) {
		X x = ok("ok");
		for (Biz b : chain(r, r.p("bizId")))
			bizFields(x.o("bizs"), b).t("noreadppcnum", filter(st().calls, c -> c.bid.equals(b.bid) && !c.read).size()).t("mapx", b.mapx)
					.t("mapy", b.mapy).c("bizs");
		return x;
	}

	static Object logginOfGetDiscount(Req r) {
		return record(ok("ok"), lastDownload(chain(r, r.p("bizId"))));
	}

	static Object getLastedDownLoadRecord(Req r) {
		return record(ok("ok"), lastDownload(bizsOf(cur(r))));
	}

	static Object getVersionData(Req r) {
		Seed.Version v = st().version;
		int mine;
		try {
			mine = Integer.parseInt(r.header("VERSIONID").trim());
		} catch (Exception e) {
			mine = 0;
		}
		boolean newer = v.newversionid > mine;
		return ok(newer ? v.title : "已是最新版本").t("state", 200).t("productid", v.productid).t("versionid", v.versionid)
				.t("upgradetype", v.upgradetype).t("url", newer ? v.url : "").t("desc", v.desc).t("addtime", v.addtime)
				.t("newversionid", v.newversionid).t("title", v.title);
	}

	static Object sendDeviceToken(Req r) {
		String bid = r.p("bizId"), dev = r.p("deviceId");
		if (bid == null || dev == null) return fail("参数错误");
		List<String> l = StubServer.sDevices.computeIfAbsent(bid, k -> new ArrayList<>());
		if (!l.contains(dev)) l.add(dev);
		return ok("ok");
	}

	// ---- reviews ----

	static Object getReviewList(Req r) {
		List<Biz> bizs = chain(r, r.p("bizId"));
		int type = r.i("type", 0), star = r.i("starlevel", -1);
		boolean onlyNew = r.i("is_new", 0) == 1;
		String source = r.p("source");
		List<Review> l = filter(st().reviews, v -> bizs.contains(biz(v.bid)) && v.replied == (type == 1) && (!onlyNew || v.isNew)
				&& (source == null || source.equals(v.domain)));
		l.sort(Comparator.comparing((Review v) -> v.time).reversed());
		int bad = filter(l, v -> level(v) == 1).size(), mid = filter(l, v -> level(v) == 2).size(), good = filter(l, v -> level(v) == 3).size();
		int all = l.size();
		if (star > 0) l = filter(l, v -> level(v) == star);
		int pn = r.i("pn", 10);
		X x = ok("ok").t("totalPage", pages(l.size(), pn)).t("total", l.size()).t("allnum", all).t("badnum", bad).t("middlenum", mid)
				.t("goodnum", good).t("thenewtime", l.isEmpty() ? "" : l.get(0).time);
		for (Review v : page(l, r.i("page", 1), pn))
			x.o("review").t("reviewid", v.id).t("bid", v.bid).t("source", v.domain).t("content", v.content).t("domain_name", v.domain)
					.t("reviewer", v.reviewer).t("review_url", StubServer.sBase + "/review?id=" + v.id).t("star", v.star).t("price", v.price)
					.t("env_mark", v.env).t("taste_mark", v.taste).t("serv_mark", v.serv).t("add_time", v.time).t("review_time", v.time)
					.t("sign", "").t("is_new", v.isNew ? 1 : 0).t("is_replay", v.replied ? 1 : 0).t("tid", v.tid).t("pid", v.pid)
					.t("bizname", biz(v.bid).name).c("review");
		return x;
	}

	/** 1 bad (1-4), 2 middle (5-6), 3 good (7-10), 0 otherwise. */
	static int level(Review v) {
		return v.star >= 1 && v.star <= 4 ? 1 : v.star == 5 || v.star == 6 ? 2 : v.star >= 7 && v.star <= 10 ? 3 : 0;
	}

	static Object getReviewSourceList(Req r) {
		List<Biz> bizs = chain(r, r.p("bizId"));
		Map<String, int[]> counts = new LinkedHashMap<>();
		for (Review v : st().reviews) {
			if (!bizs.contains(biz(v.bid))) continue;
			int[] c = counts.computeIfAbsent(v.domain, k -> new int[2]);
			c[0]++;
			if (v.isNew) c[1]++;
		}
		X x = ok("ok").t("totalPn", 1);
		counts.forEach((d, c) -> x.o("reviewitem").t("domain_name", d).t("newnum", c[1]).t("totalnum", c[0]).t("oldnum", c[0] - c[1]).c("reviewitem"));
		return x;
	}

	static Object getHistoryReplyedReview(Req r) {
		Review v = review(null, r.p("bid"), r.p("tid"));
		if (v == null) return fail("点评不存在");
		X x = ok("ok");
		for (int i = 0; i < v.replies.size(); i++) x.t("reply" + i, v.replies.get(i).text).t("replyTime" + i, v.replies.get(i).time);
		return x;
	}

	static Object commitReviewReply(Req r) {
		Review v = review(r.p("reviewId", ""), r.p("bid"), r.p("tid"));
		if (v == null) return fail("点评不存在");
		if (r.p("content") == null) return fail("回复内容不能为空");
		if (v.replies.size() >= 3) return fail("每条点评最多只能回复三次");
		Seed.Reply reply = new Seed.Reply();
		reply.text = r.p("content");
		reply.time = StubServer.now();
		v.replies.add(reply);
		v.replied = true;
		v.isNew = false;
		return ok("回复成功");
	}

	static Object markReviewReplyed(Req r) {
		Review v = review(r.p("reviewId", ""), null, null);
		if (v == null) return fail("点评不存在");
		v.replied = true;
		v.isNew = false;
		return ok("已标记为已回复");
	}

	// ---- notices and pictures ----

	static Object getNoticeList(Req r) {
		List<Notice> l = filter(st().notices, n -> n.bid.equals(r.p("bizId")));
		l.sort(Comparator.comparing((Notice n) -> n.time).reversed());
		int pn = r.i("pn", 10);
		X x = ok("ok").t("totalPn", pages(l.size(), pn));
		for (Notice n : page(l, r.i("page", 1), pn))
			x.o("notice").t("id", n.id).t("title", n.title).t("content", n.content).t("mtime", n.time)
					.t("share_url", StubServer.sBase + "/share/notice/" + n.id).c("notice");
		return x;
	}

	static Object publishNotice(Req r) {
		if (biz(r.p("bizId")) == null) return fail("商户不存在");
		if (r.p("title") == null) return fail("请输入公告标题");
		if (r.p("content") == null) return fail("请输入公告内容");
		Notice n = new Notice();
		n.id = "N" + StubServer.next();
		n.bid = r.p("bizId");
		n.title = r.p("title");
		n.content = r.p("content");
		n.time = StubServer.now();
		st().notices.add(n);
		return ok("发布成功").t("share_url", StubServer.sBase + "/share/notice/" + n.id);
	}

	static Object delNotice(Req r) {
		return st().notices.removeIf(n -> n.id.equals(r.p("noticeId"))) ? ok("删除成功") : fail("公告不存在");
	}

	static Object getMerchantPics(Req r) {
		List<Pic> l = filter(st().pics, p -> p.bid.equals(r.p("bizId")));
		l.sort(Comparator.comparing((Pic p) -> p.time).reversed());
		int pn = r.i("pn", 10);
		X x = ok("ok").t("totalPn", pages(l.size(), pn));
		for (Pic p : page(l, r.i("page", 1), pn))
			x.o("img").t("picid", p.picid).t("tid", p.tid).t("tname", p.name).t("ctime", p.time).t("bname", biz(p.bid).name)
					.t("share_url", StubServer.imageUrl(p.picid)).c("img");
		return x;
	}

	static Object deletePics(Req r) {
		return st().pics.removeIf(p -> p.tid.equals(r.p("tid"))) ? ok("删除成功") : fail("图片不存在");
	}

	static Object uploadBizImage(Req r) {
		Biz b = mainBiz(r);
		byte[] bytes = r.files.get("pic");
		if (b == null) return fail("请先登录");
		if (bytes == null || bytes.length == 0) return fail("上传图片失败");
		Pic p = new Pic();
		p.picid = StubServer.storeImage(bytes);
		p.tid = "T" + p.picid;
		p.bid = b.bid;
		p.name = r.p("title", "");
		p.time = StubServer.now();
		p.face = "1".equals(r.p("isFace"));
		if (p.face) for (Pic o : st().pics) if (o.bid.equals(b.bid)) o.face = false;
		st().pics.add(p);
		return ok("上传成功").t("share_url", StubServer.imageUrl(p.picid)).t("picid", p.picid);
	}

	static Object uploadPicGeneral(Req r) {
		byte[] bytes = r.files.get("pic");
		if (bytes == null || bytes.length == 0) return fail("上传图片失败");
		String id = StubServer.storeImage(bytes);
		return ok("上传成功").t("share_url", StubServer.imageUrl(id)).t("picid", id);
	}

	static Object uploadUserPic(Req r) {
		Account a = account(r.p("uid"));
		if (a == null) a = cur(r);
		byte[] bytes = r.files.get("pic");
		if (a == null) return fail("请先登录");
		if (bytes == null || bytes.length == 0) return fail("上传图片失败");
		a.avatar = StubServer.storeImage(bytes);
		return ok("上传成功").t("share_url", StubServer.imageUrl(a.avatar)).t("picid", a.avatar);
	}

	// ---- coupons ----

	static boolean expired(Coupon c) {
		return c.state == 1 && c.endDate.compareTo(StubServer.today()) < 0;
	}

	/** Past limited-time coupons have their own list (status 11); whole-net published lists keep them. */
	static Object getYouhuiList(Req r) {
		int type = r.i("publishType", 0), status = r.i("status", 0);
		List<Coupon> l = filter(st().coupons, c -> c.bid.equals(r.p("bizId")) && c.publishType == type
				&& (status == 11 ? expired(c) : c.state == status && !(status == 1 && type == 1 && expired(c))));
		l.sort(Comparator.comparing((Coupon c) -> c.addTime).reversed());
		int pn = r.i("pn", 10);
		X x = ok("ok").t("totalPn", pages(l.size(), pn));
		for (Coupon c : page(l, r.i("page", 1), pn)) {
			Biz b = biz(c.bid);
			x.o("xdiscount").t("id", c.id).t("bizid", c.bid).t("bid", c.bid)
					.t("usedNum", filter(st().downloads, d -> d.coupon.equals(c.id)).size()).t("viewNum", c.views).t("useType", c.useType)
					.t("picid", c.picid).t("title", c.title).t("content", c.content).t("startDate", c.startDate).t("endDate", c.endDate)
					.t("startTime", c.startTime).t("endTime", c.endTime).t("status", c.state).t("addTime", c.addTime)
					.t("share_url", StubServer.sBase + "/share/youhui/" + c.id).t("bname", b == null ? "" : b.name)
					.t("publishType", c.publishType).t("isoverdue", expired(c) ? 0 : 1).c("xdiscount");
		}
		return x;
	}

	static Object delYouhui(Req r) {
		Coupon c = coupon(r.p("youhuiId", ""));
		if (c == null) return fail("优惠不存在");
		if (c.state == 3) return fail("该优惠已删除");
		c.state = 3;
		return ok("删除成功");
	}

	static Object publishYouhui(Req r) {
		Biz b = mainBiz(r);
		if (b == null) return fail("请先登录");
		if (!b.allowDis) return fail("该商户暂不能发布优惠");
		if (r.p("title") == null) return fail("请输入优惠标题");
		Coupon c = new Coupon();
		c.id = "Y" + StubServer.next();
		c.bid = b.bid;
		c.title = r.p("title");
		c.content = r.p("content", "");
		c.startDate = r.p("startDate", StubServer.today());
		c.endDate = r.p("endDate", "2099-12-31");
		c.startTime = r.p("startTime", "00:00:00");
		c.endTime = r.p("endTime", "00:00:00");
		c.publishType = r.i("publishType", 0);
		c.picid = r.p("picId");
		c.state = c.publishType == 1 ? 1 : 0; // limited-time coupons have no review (no pending list)
		c.addTime = StubServer.now();
		st().coupons.add(c);
		return ok("提交成功，等待审核");
	}

	static Object getDownloadRecordList(Req r) {
		Coupon c = coupon(r.p("xdiscountId", ""));
		if (c == null) return fail("优惠不存在");
		List<Download> l = filter(st().downloads, d -> d.coupon.equals(c.id));
		l.sort(Comparator.comparing((Download d) -> d.time).reversed());
		int pn = r.i("pn", 0);
		X x = ok("ok").t("totalPage", pages(l.size(), pn)).t("daysum", filter(l, d -> d.time.startsWith(StubServer.today())).size())
				.t("allsum", l.size()).t("title", c.title);
		for (Download d : page(l, r.i("page", 1), pn)) record(x, d);
		return x;
	}

	// ---- calls (ppc), appeals, bills ----

	static X callFields(X x, String tag, Call c) {
		String end = endTime(c);
		return x.o(tag).t("id", c.id).t("caller_id", c.caller).t("city", c.city).t("calltime", c.time.substring(0, 16) + "~" + end.substring(11, 16))
				.t("call_duration", c.duration / 60 + "分" + c.duration % 60 + "秒").t("call_fee", money(c.fee))
				.t("type", c.appeal < 0 ? "申诉" : "已申诉").c(tag);
	}

	static String endTime(Call c) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return f.format(new Date(f.parse(c.time).getTime() + c.duration * 1000L));
		} catch (Exception e) {
			return c.time;
		}
	}

	static List<Call> callsOf(List<Biz> bizs) {
		List<Call> l = filter(st().calls, c -> bizs.contains(biz(c.bid)));
		l.sort(Comparator.comparing((Call c) -> c.time).reversed());
		return l;
	}

	static Object getPpcRecord(Req r) {
		List<Biz> bizs = new ArrayList<>();
		for (String id : r.p("ids", "").split(";")) if (biz(id) != null) bizs.add(biz(id));
		if (bizs.isEmpty()) bizs = filter(bizsOf(cur(r)), b -> b.ppc);
		List<Call> l = filter(callsOf(bizs), c -> inRange(c.time, r.p("startDate"), r.p("endDate")));
		X x = new X(200, "ok").t("total", l.size()).t("totalfee", money(l.stream().mapToDouble(c -> c.fee).sum()));
		for (Call c : page(l, r.i("page", 1), r.i("pn", 15))) {
			callFields(x, "callitem", c);
			c.read = true;
		}
		return x;
	}

	static Object queryPpcStores(Req r) {
		if (cur(r) == null) return fail("请先登录");
		X x = ok("ok");
		for (Biz b : bizsOf(cur(r))) if (b.ppc) x.o("bizitem").t("bid", b.bid).t("city", b.city).t("bname", b.name).c("bizitem");
		return x;
	}

	static Object appeal(Req r) {
		Call c = call(r.p("ppcRecordId", ""));
		if (c == null) return fail("来电记录不存在");
		if (c.appeal >= 0) return fail("该来电已申诉");
		c.appeal = 0;
		c.appealType = r.i("type", 2);
		c.remark = r.p("remark", "");
		c.appealTime = StubServer.now();
		return ok("申诉成功");
	}

	static Object getAppealRecords(Req r) {
		int state = r.i("state", -1);
		List<Call> l = filter(callsOf(chain(r, r.p("bizId"))), c -> c.appeal >= 0 && inRange(c.appealTime, r.p("start"), r.p("end")));
		l.sort(Comparator.comparing((Call c) -> c.appealTime).reversed());
		int[] n = new int[3];
		for (Call c : l) n[c.appeal]++;
		if (state >= 0) l = filter(l, c -> c.appeal == state);
		X x = ok("ok").t("total", l.size()).t("ingAuditNum", n[0]).t("passAuditNum", n[1]).t("unAuditNum", n[2]);
		for (Call c : page(l, r.i("page", 1), r.i("pn", 10)))
			x.o("appealitem").t("phone", c.caller).t("callend_time", endTime(c).substring(0, 16)).t("remark", c.remark)
					.t("state", APPEAL_STATES[c.appeal]).t("updateTime", c.appealTime.substring(0, 16)).c("appealitem");
		return x;
	}

	static double balance(Account a, List<Biz> bizs) {
		double in = 0;
		for (Recharge g : st().recharges) if (a != null && a.uid.equals(g.uid)) in += g.amount;
		return in - callsOf(bizs).stream().mapToDouble(c -> c.fee).sum();
	}

	static Object requeryBillRecords(Req r) {
		List<Biz> bizs = chain(r, r.p("bizId"));
		Map<String, Double> days = new LinkedHashMap<>();
		for (Call c : callsOf(bizs)) if (inRange(c.time, r.p("start"), r.p("end"))) days.merge(c.time.substring(0, 10), c.fee, Double::sum);
		List<String> l = new ArrayList<>(days.keySet());
		double sum = days.values().stream().mapToDouble(Double::doubleValue).sum();
		X x = ok("ok").t("total", l.size()).t("account", money(balance(owner(bizs), bizs))).t("total_fee", money(sum)).t("totalcallfee", money(sum));
		for (String d : page(l, r.i("page", 1), r.i("pn", 10)))
			x.o("billitem").t("id", d).t("start_time", d).t("dayfee", money(days.get(d))).t("daycallfee", money(days.get(d))).c("billitem");
		return x;
	}

	static Account owner(List<Biz> bizs) {
		return bizs.isEmpty() ? null : account(bizs.get(0).owner);
	}

	static Object requeryBillDetailRecords(Req r) {
		String day = r.p("day", "");
		List<Call> l = filter(callsOf(chain(r, r.p("bizId"))), c -> c.time.startsWith(day));
		X x = ok("ok").t("total", l.size()).t("totalcallfee", money(l.stream().mapToDouble(c -> c.fee).sum())).t("day", day);
		for (Call c : page(l, r.i("page", 1), r.i("pn", 10))) callFields(x, "detailitem", c);
		return x;
	}

	static Object rebackMoneyRecords(Req r) {
		List<Biz> bizs = chain(r, r.p("bizId"));
		Account a = owner(bizs);
		List<Recharge> l = filter(st().recharges, g -> a != null && a.uid.equals(g.uid) && inRange(g.time, r.p("start"), r.p("end")));
		l.sort(Comparator.comparing((Recharge g) -> g.time).reversed());
		X x = ok("ok").t("total", l.size()).t("account", money(balance(a, bizs)))
				.t("chargeAccount", money(l.stream().mapToDouble(g -> g.amount).sum()));
		for (Recharge g : page(l, r.i("page", 1), r.i("pn", 10)))
			x.o("refunditem").t("account", money(g.amount)).t("time", g.time).t("type", g.type).c("refunditem");
		return x;
	}
}

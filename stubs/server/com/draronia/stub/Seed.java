// Stand-in data model for the merchant backend, the Sina/Tencent Weibo services and the push server:
// the in-memory state of StubServer, loaded with Gson from stubs/server/seed.json.
package com.draronia.stub;

import java.util.ArrayList;
import java.util.List;

public class Seed {
	public List<Account> accounts = new ArrayList<>();
	public List<Biz> bizs = new ArrayList<>();
	public List<City> cities = new ArrayList<>();
	public List<String> words = new ArrayList<>();
	public List<Review> reviews = new ArrayList<>();
	public List<Coupon> coupons = new ArrayList<>();
	public List<Download> downloads = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Pic> pics = new ArrayList<>();
	public List<Call> calls = new ArrayList<>();
	public List<Recharge> recharges = new ArrayList<>();
	public Version version = new Version();
	public List<WbUser> sinaUsers = new ArrayList<>();
	public List<WbPost> sinaPosts = new ArrayList<>();
	public List<WbPost> sinaComments = new ArrayList<>();
	public List<WbUser> qqUsers = new ArrayList<>();
	public List<WbPost> qqPosts = new ArrayList<>();
	public List<WbPost> qqMessages = new ArrayList<>();

	/** A merchant login. The login status follows from the bizs it owns and its claim. */
	public static class Account {
		public String uid, name, pw, phone, email, avatar, session;
		public Claim claim;
	}

	/** A claim of a biz; state 0 = in review, 1 = approved, 2 = rejected (info = reason, flag as ClaimResult). */
	public static class Claim {
		public String bid, bizName, city, contact, tel, email, licensePic, idCardPic, orgPic, taxPic, info;
		public int state, flag;
	}

	/** A business; owner = uid of the merchant that claimed it, null when unclaimed. */
	public static class Biz {
		public String bid, name, parent, city, region, addr, tel, mapx, mapy, owner, category, pic;
		public boolean main, ppc, paid, allowDis;
		public double discount;
		public int month, week, day, pv;
	}

	public static class City {
		public String name;
		public double x, y;
	}

	/** star is the raw 0-10 score; replies at most three. */
	public static class Review {
		public String id, bid, tid, pid, domain, reviewer, content, url, time, price, env, taste, serv;
		public int star;
		public boolean isNew, replied;
		public List<Reply> replies = new ArrayList<>();
	}

	public static class Reply {
		public String text, time;
	}

	/** publishType 0 = common, 1 = limited; state 0 = pending, 1 = published, 3 = deleted (expired = published and past endDate). */
	public static class Coupon {
		public String id, bid, title, content, startDate, endDate, startTime, endTime, addTime, picid;
		public int publishType, state, useType, views;
	}

	public static class Download {
		public String id, coupon, time, frm, tel, uname;
	}

	public static class Notice {
		public String id, bid, title, content, time;
	}

	public static class Pic {
		public String picid, tid, bid, name, time;
		public boolean face;
	}

	/** A ppc call; appeal -1 = none, 0 = in review, 1 = passed, 2 = rejected. */
	public static class Call {
		public String id, bid, caller, city, time, remark, appealTime;
		public int duration, appeal = -1, appealType;
		public double fee;
		public boolean read;
	}

	/** Money put on a merchant's account: type 充值 (recharge) or 返款 (refund). */
	public static class Recharge {
		public String uid, time, type;
		public double amount;
	}

	public static class Version {
		public int productid, newversionid;
		public String versionid, url, desc, title, upgradetype, addtime;
	}

	/** A Weibo user: id (Sina uid / Tencent openid), name (screen name / Tencent account), nick. */
	public static class WbUser {
		public String id, name, nick, icon, gender, desc;
		public int followers, friends, favourites, newFollowers;
		public double lat, lon;
	}

	/** A Weibo post, comment (post = commented post id) or private message (to = recipient id). */
	public static class WbPost {
		public long id, ref, post;
		public String user, to, text, pic, from, time;
	}
}

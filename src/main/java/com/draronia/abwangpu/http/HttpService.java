/*
 * Each backend call is a method that returns the parsed answer directly. It builds the URL from
 * the configured server, turns its arguments into name/value pairs with p, and sends them through
 * get, getJson, post or upload. Those four go to executeHttpRequest from HttpApi together with a
 * parser, and the public method casts the AbType it gets back to its own return type. Because
 * every call funnels through these helpers, a change to URL shape or encoding is made in one
 * place. The token helpers read Preference at call time, so the latest stored login is used
 * without rebuilding this object.
 */
package com.draronia.abwangpu.http;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.activity.ClaimBizCommitActivity;
import com.draronia.abwangpu.activity.LocalResult;
import com.draronia.abwangpu.activity.PublishYouhuiActivity;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.fragment.AbstraceReviewFragment;
import com.draronia.abwangpu.http.parser.Parser;
import com.draronia.abwangpu.parser.json.SinaNearbyUsersParser;
import com.draronia.abwangpu.parser.json.SinaPinglunListParser;
import com.draronia.abwangpu.parser.json.SinaStatusesListParser;
import com.draronia.abwangpu.parser.json.TencentNearbyUsersParser;
import com.draronia.abwangpu.parser.json.TencentStatusesListParser;
import com.draronia.abwangpu.parser.xml.AbUserParser;
import com.draronia.abwangpu.parser.xml.ActiveParser;
import com.draronia.abwangpu.parser.xml.AppealRecordListParser;
import com.draronia.abwangpu.parser.xml.BillDetailListParser;
import com.draronia.abwangpu.parser.xml.BillRecordListParser;
import com.draronia.abwangpu.parser.xml.BizListParser;
import com.draronia.abwangpu.parser.xml.BizSearchListParser;
import com.draronia.abwangpu.parser.xml.ClaimResultParser;
import com.draronia.abwangpu.parser.xml.CommitNamePwParser;
import com.draronia.abwangpu.parser.xml.DownloadedYouhuiRecordListParser;
import com.draronia.abwangpu.parser.xml.DownloadedYouhuiRecordParser;
import com.draronia.abwangpu.parser.xml.HistoryReplyedReviewParser;
import com.draronia.abwangpu.parser.xml.LocalResultParser;
import com.draronia.abwangpu.parser.xml.MerchantAccountParser;
import com.draronia.abwangpu.parser.xml.MerchantPicsParser;
import com.draronia.abwangpu.parser.xml.NoticeListParser;
import com.draronia.abwangpu.parser.xml.PpcRecordListParser;
import com.draronia.abwangpu.parser.xml.PpcStoresParser;
import com.draronia.abwangpu.parser.xml.PromptKeyWordsParser;
import com.draronia.abwangpu.parser.xml.RebackMoneyRecordListParser;
import com.draronia.abwangpu.parser.xml.ResultParser;
import com.draronia.abwangpu.parser.xml.ReviewListParser;
import com.draronia.abwangpu.parser.xml.ReviewSourceListParser;
import com.draronia.abwangpu.parser.xml.UploadPicResultParser;
import com.draronia.abwangpu.parser.xml.VersionParser;
import com.draronia.abwangpu.parser.xml.YouhuiListParser;
import com.draronia.abwangpu.parser.xml.YouhuiRecordParser;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.AbType;
import com.draronia.abwangpu.types.AbUser;
import com.draronia.abwangpu.types.Active;
import com.draronia.abwangpu.types.AppealRecordList;
import com.draronia.abwangpu.types.BillDetailRecordList;
import com.draronia.abwangpu.types.BillRecordList;
import com.draronia.abwangpu.types.BizList;
import com.draronia.abwangpu.types.ClaimResult;
import com.draronia.abwangpu.types.DownloadYouhuiList;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;
import com.draronia.abwangpu.types.HistoryReplyedReview;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.abwangpu.types.NoticeList;
import com.draronia.abwangpu.types.PpcRecordList;
import com.draronia.abwangpu.types.RebackMoneyRecordList;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.ReviewList;
import com.draronia.abwangpu.types.ReviewSourceList;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.StatusesList;
import com.draronia.abwangpu.types.SuggestedWordList;
import com.draronia.abwangpu.types.VersionData;
import com.draronia.abwangpu.types.WeiboUserList;
import com.draronia.abwangpu.types.YouhuiList;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * The backend calls. Each method has one path, base + "/wangpu/" + its own name, and sends its
 * parameters under their Java names. Reads are GET, changes POST, uploads
 * multipart with the bytes in part "pic"; the weibo lists and nearby users ask for JSON and add the
 * stored weibo tokens.
 */
public class HttpService extends HttpApi {

	/**
	 * Only Json is passed explicitly, by getJson; get uses the createHttpGet overload that takes
	 * no ContentType.
	 */
	public enum ContentType {
		Xml, Json
	}

	private static final String PATH = "/wangpu/";

	/**
	 * This is the charset for the text parts of multipart uploads, so non-ASCII titles go out as
	 * UTF-8.
	 */
	private static final org.apache.http.entity.ContentType TEXT_UTF8 = org.apache.http.entity.ContentType
			.create("text/plain", "UTF-8");

	public HttpService() {
		super();
	}

	/**
	 * The server is read from Env on every call, so a changed config takes effect on the next
	 * request. For example, method "getNoticeList" gives server + "/wangpu/getNoticeList".
	 */
	private String url(String method) {
		return Env.getConfigProvider().getAblifeServer() + PATH + method;
	}

	/**
	 * A null value stays null, so HttpApi leaves the pair out.
	 */
	private static NameValuePair p(String name, Object value) {
		// String.valueOf writes ints and longs as decimal text, so page 3 goes out as "3". A
		// boolean would become "true" or "false", which is why uploadBizImage passes "1" or "0"
		// itself.
		return new BasicNameValuePair(name, value == null ? null : String.valueOf(value));
	}

	/**
	 * The parser passed in both reads the body and fixes the runtime type that the caller's cast
	 * depends on.
	 */
	private AbType get(String method, Parser<? extends AbType> parser, NameValuePair... pairs)
			throws WangpuException, IOException {
		return executeHttpRequest(createHttpGet(url(method), pairs), parser);
	}

	/**
	 * This matches get except that JSON is requested. It is used by the weibo list and nearby-user
	 * calls, whose parsers are the JSON ones.
	 */
	private AbType getJson(String method, Parser<? extends AbType> parser, NameValuePair... pairs)
			throws WangpuException, IOException {
		return executeHttpRequest(createHttpGet(url(method), ContentType.Json, pairs), parser);
	}

	private AbType post(String method, Parser<? extends AbType> parser, NameValuePair... pairs)
			throws WangpuException, IOException {
		return executeHttpRequest(createHttpPost(url(method), pairs), parser);
	}

	private AbType upload(String method, byte[] pic, NameValuePair... pairs)
			throws WangpuException, IOException {
		// createHttpPost is called without pairs, so every form field travels in the multipart
		// entity built below.
		HttpPost post = createHttpPost(url(method));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// The bytes are always labelled image/jpeg and named pic.jpg, whatever they actually
		// contain.
		builder.addBinaryBody("pic", pic, org.apache.http.entity.ContentType.create("image/jpeg"), "pic.jpg");
		for (NameValuePair pair : pairs) {
			// Null values are skipped, so an absent optional field is left out of the form rather
			// than sent empty.
			if (pair.getValue() != null) {
				builder.addTextBody(pair.getName(), pair.getValue(), TEXT_UTF8);
			}
		}
		post.setEntity(builder.build());
		// The answer is always parsed by UploadPicResultParser whatever the path. Callers cast it
		// to Result, which UploadPicResult extends.
		return executeHttpRequest(post, new UploadPicResultParser());
	}

	/**
	 * This reads Preference at call time. With no stored token the value is null, so the pair is
	 * dropped.
	 */
	private static NameValuePair sinaToken() {
		return p("sinatoken", Preference.getInstance().getSinaAccessToken());
	}

	private static NameValuePair qqToken() {
		return p("qqtoken", Preference.getInstance().getTencentAccessToken());
	}

	/**
	 * openid accompanies qqToken on every Tencent JSON call here.
	 */
	private static NameValuePair openid() {
		return p("openid", Preference.getInstance().getTecntOpenid());
	}

	/**
	 * Takes no arguments; ActiveParser produces the Active returned.
	 */
	public Active active() throws WangpuException, IOException {
		return (Active) get("active", new ActiveParser());
	}

	/**
	 * Both credentials go in the POST, not the URL; the answer is parsed as a merchant account.
	 */
	public AbMerchant userLogin(String uname, String pw) throws WangpuException, IOException {
		return (AbMerchant) post("userLogin", new MerchantAccountParser(), p("uname", uname), p("pw", pw));
	}

	public AbUser getUserInfo(String uid) throws WangpuException, IOException {
		return (AbUser) get("getUserInfo", new AbUserParser(), p("uid", uid));
	}

	/**
	 * Both old and new passwords are sent together; the outcome comes back as a Result.
	 */
	public Result modifyPassword(String oldPw, String newPw) throws WangpuException, IOException {
		return (Result) post("modifyPassword", new ResultParser(), p("oldPw", oldPw), p("newPw", newPw));
	}

	/**
	 * Sends tel alone; commitVerificationCode sends the same field name, tel, along with code.
	 */
	public Result queryVerification(String tel) throws WangpuException, IOException {
		return (Result) post("queryVerification", new ResultParser(), p("tel", tel));
	}

	public Result commitVerificationCode(String tel, String code) throws WangpuException, IOException {
		return (Result) post("commitVerificationCode", new ResultParser(), p("tel", tel), p("code", code));
	}

	/**
	 * This is parsed by CommitNamePwParser rather than ResultParser but still cast to Result, so
	 * that parser must yield a Result or a subclass, or the cast throws. The int type is sent as
	 * its decimal text.
	 */
	public Result commitScreenNamePw(String passwd, int type, String email, String tel, String nickName)
			throws WangpuException, IOException {
		return (Result) post("commitScreenNamePw", new CommitNamePwParser(), p("passwd", passwd),
				p("type", type), p("email", email), p("tel", tel), p("nickName", nickName));
	}

	/**
	 * Takes no arguments; the answer is parsed into a ClaimResult.
	 */
	public ClaimResult refreshResult() throws WangpuException, IOException {
		return (ClaimResult) get("refreshResult", new ClaimResultParser());
	}

	/**
	 * info must not be null, since its fields are read directly. Null fields are dropped, so a
	 * partly filled form can be sent.
	 */
	public Result commitClaimBiz(ClaimBizCommitActivity.CommitInfo info) throws WangpuException, IOException {
		return (Result) post("commitClaimBiz", new ResultParser(), p("bizName", info.mBizName),
				p("city", info.mCity), p("contact", info.mContact), p("tel", info.mTel), p("bid", info.mBid),
				p("idCardPicId", info.mIdCardPicId), p("businessLincesePicId", info.mBusinessLincesePicId),
				p("orgainzationCodePicId", info.mOrgainzationCodePicId), p("taxRegPicId", info.mTaxRegPicId),
				p("email", info.mEmail));
	}

	/**
	 * AddBizInfo has both mCity and city; both go out as "city", the form's city first.
	 */
	public Result addBiz(AddBizActivity.AddBizInfo info) throws WangpuException, IOException {
		// Coordinates go out as mpx and mpy here, while searchBiz names them mapx and mapy.
		return (Result) post("addBiz", new ResultParser(), p("picId", info.mPicId),
				p("category1", info.category1), p("category2", info.category2), p("city", info.city),
				p("region", info.region), p("bizName", info.mBizName), p("addr", info.mAddr),
				p("tel", info.mTel), p("city", info.mCity), p("mpx", info.mpx), p("mpy", info.mpy));
	}

	/**
	 * The return type LocalResult comes from the activity package and is produced by
	 * LocalResultParser.
	 */
	public LocalResult queryAddrCoor(String city, String addr) throws WangpuException, IOException {
		return (LocalResult) get("queryAddrCoor", new LocalResultParser(), p("city", city), p("addr", addr));
	}

	public SuggestedWordList getSuggestedWords(String city, String keyword, String type)
			throws WangpuException, IOException {
		// type is a String here and passes through unchanged; any null argument is left out.
		return (SuggestedWordList) get("getSuggestedWords", new PromptKeyWordsParser(), p("city", city),
				p("keyword", keyword), p("type", type));
	}

	public BizList searchBiz(String city, String keyword, int page, int pn, String mapx, String mapy)
			throws WangpuException, IOException {
		// page and pn are always sent as numbers. A null mapx or mapy leaves the position out of
		// the query.
		return (BizList) get("searchBiz", new BizSearchListParser(), p("city", city), p("keyword", keyword),
				p("page", page), p("pn", pn), p("mapx", mapx), p("mapy", mapy));
	}

	/**
	 * Builds a BizList with BizListParser, whereas searchBiz uses BizSearchListParser for the same
	 * type.
	 */
	public BizList logginOfGetReview(String bizId) throws WangpuException, IOException {
		return (BizList) get("logginOfGetReview", new BizListParser(), p("bizId", bizId));
	}

	public DownloadYouhuiRecord logginOfGetDiscount(String bizId) throws WangpuException, IOException {
		// Uses DownloadedYouhuiRecordParser, whereas getLastedDownLoadRecord builds the same type
		// with YouhuiRecordParser.
		return (DownloadYouhuiRecord) get("logginOfGetDiscount", new DownloadedYouhuiRecordParser(),
				p("bizId", bizId));
	}

	public DownloadYouhuiRecord getLastedDownLoadRecord() throws WangpuException, IOException {
		// Takes no arguments; the answer comes from YouhuiRecordParser.
		return (DownloadYouhuiRecord) get("getLastedDownLoadRecord", new YouhuiRecordParser());
	}

	public VersionData getVersionData() throws WangpuException, IOException {
		return (VersionData) get("getVersionData", new VersionParser());
	}

	/**
	 * Both ids are optional in the encoding: a null one is simply left out.
	 */
	public Result sendDeviceToken(String bizId, String deviceId) throws WangpuException, IOException {
		return (Result) post("sendDeviceToken", new ResultParser(), p("bizId", bizId), p("deviceId", deviceId));
	}

	public ReviewList getReviewList(String bizId, AbstraceReviewFragment.ReqestParams params, int page, int pn)
			throws WangpuException, IOException {
		// params must not be null, because its type, is_new, source and starlevel fields are read
		// directly. Each of those that is null is left out.
		return (ReviewList) get("getReviewList", new ReviewListParser(), p("bizId", bizId),
				p("type", params.type), p("is_new", params.is_new), p("source", params.source),
				p("starlevel", params.starlevel), p("page", page), p("pn", pn));
	}

	public ReviewSourceList getReviewSourceList(String bizId) throws WangpuException, IOException {
		return (ReviewSourceList) get("getReviewSourceList", new ReviewSourceListParser(), p("bizId", bizId));
	}

	public HistoryReplyedReview getHistoryReplyedReview(String bizId, String bid, String tid)
			throws WangpuException, IOException {
		// Takes three ids as plain strings and sends each under its own name.
		return (HistoryReplyedReview) get("getHistoryReplyedReview", new HistoryReplyedReviewParser(),
				p("bizId", bizId), p("bid", bid), p("tid", tid));
	}

	public Result commitReviewReply(String content, Review review, String bizId, String uname)
			throws WangpuException, IOException {
		// review must not be null; reviewId, bid, tid and pid are all taken from it.
		return (Result) post("commitReviewReply", new ResultParser(), p("content", content),
				p("reviewId", review.getReviewId()), p("bid", review.getBid()), p("tid", review.getTid()),
				p("pid", review.getPid()), p("bizId", bizId), p("uname", uname));
	}

	public Result markReviewReplyed(String reviewId) throws WangpuException, IOException {
		// Sends only reviewId; the outcome is a Result.
		return (Result) post("markReviewReplyed", new ResultParser(), p("reviewId", reviewId));
	}

	public NoticeList getNoticeList(String bizId, int page, int pn) throws WangpuException, IOException {
		// page and pn are always present; bizId may be left out by passing null.
		return (NoticeList) get("getNoticeList", new NoticeListParser(), p("bizId", bizId), p("page", page),
				p("pn", pn));
	}

	public Result publishNotice(String bizId, String title, String content) throws WangpuException, IOException {
		// Title and content go as POST fields, so their length is not bound by a URL.
		return (Result) post("publishNotice", new ResultParser(), p("bizId", bizId), p("title", title),
				p("content", content));
	}

	public Result delNotice(String bizId, String noticeId, String uname) throws WangpuException, IOException {
		// uname is sent beside the ids; any of the three may be dropped by passing null.
		return (Result) post("delNotice", new ResultParser(), p("bizId", bizId), p("noticeId", noticeId),
				p("uname", uname));
	}

	public MerchantPics getMerchantPics(String bizId, int page, int pn) throws WangpuException, IOException {
		// page and pn are always present in the query.
		return (MerchantPics) get("getMerchantPics", new MerchantPicsParser(), p("bizId", bizId),
				p("page", page), p("pn", pn));
	}

	public Result deletePics(String bizId, String uname, String tid) throws WangpuException, IOException {
		// tid names the picture to delete, as in the picture list.
		return (Result) post("deletePics", new ResultParser(), p("bizId", bizId), p("uname", uname),
				p("tid", tid));
	}

	public Result uploadBizImage(String title, boolean isFace, byte[] jpeg) throws WangpuException, IOException {
		// isFace goes as the text "1" or "0". The title becomes a UTF-8 text part beside the
		// picture bytes.
		return (Result) upload("uploadBizImage", jpeg, p("title", title), p("isFace", isFace ? "1" : "0"));
	}

	public Result uploadPicGeneral(String uid, byte[] img) throws WangpuException, IOException {
		// Has the same form as uploadUserPic and differs only in path.
		return (Result) upload("uploadPicGeneral", img, p("uid", uid));
	}

	public Result uploadUserPic(String uid, byte[] img) throws WangpuException, IOException {
		// The uid goes as a text part; a null uid leaves the picture as the only part.
		return (Result) upload("uploadUserPic", img, p("uid", uid));
	}

	public YouhuiList getYouhuiList(int publishType, int status, String bizId, int page, int pn)
			throws WangpuException, IOException {
		// The int filters publishType and status are always sent, so only bizId can be omitted, by
		// passing null.
		return (YouhuiList) get("getYouhuiList", new YouhuiListParser(), p("publishType", publishType),
				p("status", status), p("bizId", bizId), p("page", page), p("pn", pn));
	}

	public Result delYouhui(String bizId, String youhuiId, String uname) throws WangpuException, IOException {
		// Same shape as delNotice, with youhuiId in place of noticeId.
		return (Result) post("delYouhui", new ResultParser(), p("bizId", bizId), p("youhuiId", youhuiId),
				p("uname", uname));
	}

	public Result publishYouhui(PublishYouhuiActivity.PublishInfo info) throws WangpuException, IOException {
		// Dates and times pass through as the strings held in PublishInfo, with no reformatting
		// here.
		return (Result) post("publishYouhui", new ResultParser(), p("title", info.mTitle),
				p("content", info.mContent), p("startDate", info.mStartDate), p("endDate", info.mEndDate),
				p("startTime", info.mStartTime), p("endTime", info.mEndTime),
				p("publishType", info.mPublishType), p("picId", info.mPicId));
	}

	public DownloadYouhuiList getDownloadRecordList(String xdiscountId, int page, int pn)
			throws WangpuException, IOException {
		// The discount id goes out as xdiscountId, with page and pn beside it.
		return (DownloadYouhuiList) get("getDownloadRecordList", new DownloadedYouhuiRecordListParser(),
				p("xdiscountId", xdiscountId), p("page", page), p("pn", pn));
	}

	public PpcRecordList getPpcRecord(String startDate, String endDate, String ids, int page, int pn)
			throws WangpuException, IOException {
		// ids is one string passed through unchanged; start and end dates are not checked here.
		return (PpcRecordList) get("getPpcRecord", new PpcRecordListParser(), p("startDate", startDate),
				p("endDate", endDate), p("ids", ids), p("page", page), p("pn", pn));
	}

	public BizList queryPpcStores() throws WangpuException, IOException {
		// Takes no arguments and builds a BizList with PpcStoresParser.
		return (BizList) get("queryPpcStores", new PpcStoresParser());
	}

	public Result appeal(String ppcRecordId, int type, String remark) throws WangpuException, IOException {
		// The int type is always sent; remark may be dropped by passing null.
		return (Result) post("appeal", new ResultParser(), p("ppcRecordId", ppcRecordId), p("type", type),
				p("remark", remark));
	}

	public AppealRecordList getAppealRecords(String bizId, String start, String end, int state, int page, int pn)
			throws WangpuException, IOException {
		// state is always sent, so there is no value meaning "any state" at this level.
		return (AppealRecordList) get("getAppealRecords", new AppealRecordListParser(), p("bizId", bizId),
				p("start", start), p("end", end), p("state", state), p("page", page), p("pn", pn));
	}

	public BillRecordList requeryBillRecords(String bizId, String start, String end, int page, int pn)
			throws WangpuException, IOException {
		// Dates go as start and end, unlike getPpcRecord's startDate and endDate.
		return (BillRecordList) get("requeryBillRecords", new BillRecordListParser(), p("bizId", bizId),
				p("start", start), p("end", end), p("page", page), p("pn", pn));
	}

	public BillDetailRecordList requeryBillDetailRecords(String bizId, String day, int page, int pn)
			throws WangpuException, IOException {
		// A single day replaces the start/end range used by requeryBillRecords.
		return (BillDetailRecordList) get("requeryBillDetailRecords", new BillDetailListParser(),
				p("bizId", bizId), p("day", day), p("page", page), p("pn", pn));
	}

	public RebackMoneyRecordList rebackMoneyRecords(String bizId, String start, String end, int page, int pn)
			throws WangpuException, IOException {
		// Has the same parameter shape as requeryBillRecords with another path and parser.
		return (RebackMoneyRecordList) get("rebackMoneyRecords", new RebackMoneyRecordListParser(),
				p("bizId", bizId), p("start", start), p("end", end), p("page", page), p("pn", pn));
	}

	public Result batAtWeibo(String sinatoken, String sinatokensecret, String content, String qqtoken,
			String qqtokensecret, String openid, String bizid, String buname, String type, String lat,
			String logt) throws WangpuException, IOException {
		// Unlike the JSON calls, tokens here come from the arguments, not from Preference, and a
		// null one is dropped.
		return (Result) post("batAtWeibo", new ResultParser(), p("sinatoken", sinatoken),
				p("sinatokensecret", sinatokensecret), p("content", content), p("qqtoken", qqtoken),
				p("qqtokensecret", qqtokensecret), p("openid", openid), p("bizid", bizid), p("buname", buname),
				p("type", type), p("lat", lat), p("logt", logt));
	}

	public Result share2NearbyPeople(String sinatoken, String sinatokensecret, String content, String qqtoken,
			String qqtokensecret, String openid, String bizid, String lat, String logt)
			throws WangpuException, IOException {
		// This is batAtWeibo without buname and type, sent to a different path.
		return (Result) post("share2NearbyPeople", new ResultParser(), p("sinatoken", sinatoken),
				p("sinatokensecret", sinatokensecret), p("content", content), p("qqtoken", qqtoken),
				p("qqtokensecret", qqtokensecret), p("openid", openid), p("bizid", bizid), p("lat", lat),
				p("logt", logt));
	}

	public WeiboUserList getSinaNearbyUsrs(String lat, String lon, int page, int pn, int sort, int range)
			throws WangpuException, IOException {
		// sort and range are always sent as numbers, and the Sina token from Preference is
		// appended last.
		return (WeiboUserList) getJson("getSinaNearbyUsrs", new SinaNearbyUsersParser(), p("lat", lat),
				p("lon", lon), p("page", page), p("pn", pn), p("sort", sort), p("range", range), sinaToken());
	}

	public WeiboUserList getTencentNearbyUsers(String lat, String lon, String pageInfo, int pn)
			throws WangpuException, IOException {
		// Pages by a pageInfo string rather than a page number, and adds the stored Tencent token
		// and openid.
		return (WeiboUserList) getJson("getTencentNearbyUsers", new TencentNearbyUsersParser(), p("lat", lat),
				p("lon", lon), p("pageInfo", pageInfo), p("pn", pn), qqToken(), openid());
	}

	public StatusesList getSinaWeiboList(int page, int pn) throws WangpuException, IOException {
		// Each Sina list hands its parser a different StatuesesType constant. The comment list
		// uses SinaPinglunListParser instead.
		return (StatusesList) getJson("getSinaWeiboList", new SinaStatusesListParser(Statuses.StatuesesType.普通微博),
				p("page", page), p("pn", pn), sinaToken());
	}

	public StatusesList getSinaAtme(int page, int pn) throws WangpuException, IOException {
		return (StatusesList) getJson("getSinaAtme", new SinaStatusesListParser(Statuses.StatuesesType.AT我),
				p("page", page), p("pn", pn), sinaToken());
	}

	public StatusesList getSinaPinglun(int page, int pn) throws WangpuException, IOException {
		return (StatusesList) getJson("getSinaPinglun", new SinaPinglunListParser(Statuses.StatuesesType.评论),
				p("page", page), p("pn", pn), sinaToken());
	}

	public StatusesList getTencentWeiboList(int pageflag, int reqnum, int lastid, long pagetime)
			throws WangpuException, IOException {
		// pagetime is a long and comes last here, but it is a String in second place in
		// getTencentAtme and getTencentSixin, so callers must follow each order.
		return (StatusesList) getJson("getTencentWeiboList",
				new TencentStatusesListParser(Statuses.StatuesesType.普通微博), p("pageflag", pageflag),
				p("reqnum", reqnum), p("lastid", lastid), p("pagetime", pagetime), qqToken(), openid());
	}

	public StatusesList getTencentAtme(int pageflag, String pagetime, int reqnum, int lastid)
			throws WangpuException, IOException {
		return (StatusesList) getJson("getTencentAtme", new TencentStatusesListParser(Statuses.StatuesesType.AT我),
				p("pageflag", pageflag), p("pagetime", pagetime), p("reqnum", reqnum), p("lastid", lastid),
				qqToken(), openid());
	}

	public StatusesList getTencentSixin(int pageflag, String pagetime, int reqnum, int lastid)
			throws WangpuException, IOException {
		// Has the same request shape as getTencentAtme, with another path and StatuesesType.
		return (StatusesList) getJson("getTencentSixin", new TencentStatusesListParser(Statuses.StatuesesType.私信),
				p("pageflag", pageflag), p("pagetime", pagetime), p("reqnum", reqnum), p("lastid", lastid),
				qqToken(), openid());
	}
}

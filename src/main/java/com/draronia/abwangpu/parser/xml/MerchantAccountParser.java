/*
 * Builds an AbMerchant from one response. Flat tags such as status, info, session and contact
 * details go straight onto it, each biz element becomes a Biz added to the list from getBizs, and
 * each record element becomes a DownloadYouhuiRecord set on the account. Unlike the other parsers
 * in this package, it never throws on status; the status and info are stored for the caller to
 * check.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MerchantAccountParser extends AbstractParser<AbMerchant> {

	@Override
	protected AbMerchant parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, WangpuException {
		// require throws XmlPullParserException unless the parser is already on a start tag, so
		// the caller must position it there before calling.
		parser.require(XmlPullParser.START_TAG, null, null);
		AbMerchant merchantAccount = new AbMerchant();
		ArrayList<Biz> bizArray = merchantAccount.getBizs();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					int status = parseInt(parser.nextText(), 0);
					merchantAccount.setStatus(status);
				} else if ("flag".equals(name)) {
					// -1 is passed as the second argument here, where the other numeric fields
					// pass 0.
					merchantAccount.setFlag(parseInt(parser.nextText(), -1));
				} else if ("info".equals(name)) {
					merchantAccount.setInfo(parser.nextText());
				} else if ("user_id".equals(name)
						|| "uid".equals(name)) {
					merchantAccount.setUserId(parser.nextText());
				} else if ("session".equals(name)) {
					merchantAccount.setSession(parser.nextText());
				} else if ("user_name".equals(name)) {
					merchantAccount.setUserName(parser.nextText());
				} else if ("phone".equals(name)) {
					merchantAccount.setContactTel(parser.nextText());
				} else if ("email".equals(name)) {
					merchantAccount.setContactEmail(parser.nextText());
				} else if ("bizid".equals(name)) {
					merchantAccount.setBizId(parser.nextText());
				} else if ("biz".equals(name)) {
					Biz biz = new Biz();
					bizArray.add(biz);
					// depth is 1 for biz and rises on each child start tag. It falls on each end
					// tag, including the one nextText stops on, so the loop ends at </biz>.
					int depth = 1;
					while (depth > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("bid".equals(name)) {
								biz.setBid(parser.nextText());
							} else if ("parent_name".equals(name)) {
								biz.setParentName(parser.nextText());
							} else if ("paid_state".equals(name)) {
								// These flags are true only for the exact text "1"; "0", "true",
								// empty text or anything else gives false.
								biz.setPaidState("1".equals(parser.nextText()));
							} else if ("name".equals(name)) {
								biz.setName(parser.nextText());
							} else if ("allowPublishDis".equals(name)) {
								biz.setAllowPublishDis("1".equals(parser
										.nextText()));//允许添加优惠
							} else if ("discount".equals(name)) {
								biz.setHightDis(parseDouble(parser.nextText(),
										0.0));//商家最高折扣
							} else if ("monthvisitnum".equals(name)) {
								biz.setMonthVisitNum(parseInt(parser.nextText(), 0));//月访问量
							} else if ("weekvisitnum".equals(name)) {
								biz.setWeekVisitNum(parseInt(parser.nextText(), 0));//周访问量
							} else if ("dayvisitnum".equals(name)) {
								biz.setDayVisitNum(parseInt(parser.nextText(), 0));//天访问量
							} else if ("pv".equals(name)) {
								biz.setPv(parseInt(parser.nextText(), 0));//访问量
							} else if ("is_ppc".equals(name)) {
								biz.setIsPpc("1".equals(parser.nextText()));
							} else if ("ppcphonenum".equals(name)) {
								biz.setPPCPhoneCount(parseInt(parser.nextText(), 0));
							} else if ("is_mainbiz".equals(name)) {
								biz.setIsMainBiz("1".equals(parser.nextText()));
							}
						}
						if(parser.getEventType() == XmlPullParser.END_TAG){
							depth--;
						}
						
					}

				}else if ("record".equals(name)) {
					DownloadYouhuiRecord record = new DownloadYouhuiRecord();
					// Each record element makes a new record and hands it to setYouhuiRecord, so
					// with several records the last one is set last.
					merchantAccount.setYouhuiRecord(record);
					int depth = 1;
					while (depth > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("recordid".equals(name)) {
								record.setRecordId(parser.nextText());
							} else if ("discountId".equals(name)) {
								record.setYouhuiId(parser.nextText());
							} else if ("downloadTime".equals(name)) {
								record.setDonwLoadTime(parser.nextText());
							} else if ("frm".equals(name)) {
								record.setFrom(parser.nextText());
							} else if ("tel".equals(name)) {
								record.setTel(parser.nextText());
							} else if ("uname".equals(name)) {
								record.setUName(parser.nextText());
							}
						}
						if(parser.getEventType() == XmlPullParser.END_TAG){
							depth--;
						}
						
					}

				} 
			}
		}
		// There is no status check here: an error response still returns an account, carrying
		// whatever status and info it held.
		return merchantAccount;
	}
}

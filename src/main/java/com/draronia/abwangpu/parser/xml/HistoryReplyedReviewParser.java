package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.HistoryReplyedReview;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取以前已回复评论
 */
public class HistoryReplyedReviewParser extends AbstractParser<HistoryReplyedReview> {

	
	/**
	 * Fills up to three past replies and their times from reply0..reply2 and
	 * replyTime0..replyTime2, matched at any depth. Other tags are skipped, and a reply with no
	 * tag keeps whatever the new object holds. A status other than 0 or 200 throws with the info
	 * text.
	 */
	@Override
	protected HistoryReplyedReview parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {
		
		HistoryReplyedReview historyReplyedReview = new HistoryReplyedReview();

		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				}else if ("info".equals(name)) {
					info = parser.nextText();
				}else if ("reply0".equals(name)) {
					historyReplyedReview.setReply0(parser.nextText());
				}else if ("reply1".equals(name)) {
					historyReplyedReview.setReply1(parser.nextText());
				}else if ("reply2".equals(name)) {
					historyReplyedReview.setReply2(parser.nextText());
				}else if ("replyTime0".equals(name)) {
					historyReplyedReview.setReplyTime0(parser.nextText());
				}else if ("replyTime1".equals(name)) {
					historyReplyedReview.setReplyTime1(parser.nextText());
				}else if ("replyTime2".equals(name)) {
					historyReplyedReview.setReplyTime2(parser.nextText());
				}
				
			}
		}

		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return historyReplyedReview;
	}

}

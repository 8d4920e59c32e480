/*
 * Parses a page of notices into a NoticeList. totalPn sets the page count, and a nested
 * depth-counting loop reads each notice element into a Notice with id, title, content, time and
 * share URL. After the document ends, a status other than 0 or 200 throws with the info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.types.NoticeList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoticeListParser extends AbstractParser<NoticeList> {
	@Override
	protected NoticeList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, WangpuException {
		
		NoticeList list = new NoticeList();
		List<Notice> noticeList = list.getList();
		// The same list object is passed back to setList, and notices are then added to that
		// object.
		list.setList(noticeList);
		
		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				}else if ("totalPn".equals(name)) {
					list.setTotalPage(parseInt(parser.nextText(), 0));
				}else if ("notice".equals(name)) {
					Notice notice = new Notice();
					noticeList.add(notice);
					// depth is 1 for notice and rises on each child start tag. It falls on each
					// end tag, including the one nextText stops on, and reaches 0 at </notice>.
					int depth = 1;
					while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("id".equals(name)) {
								notice.setId(parser.nextText());
								
							} else if ("title".equals(name)) {
								notice.setTitle(parser.nextText());

							} else if ("content".equals(name)) {
								notice.setContent(parser.nextText());

							} else if ("mtime".equals(name)) {
								notice.setTime(parser.nextText());

							} else if ("share_url".equals(name)) {
								notice.setShareUrl(parser.nextText());
							}
						}

						if(parser.getEventType() == XmlPullParser.END_TAG){
							depth--;
						}
					}
					
				}
			}
		}

		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return list;
	}

}

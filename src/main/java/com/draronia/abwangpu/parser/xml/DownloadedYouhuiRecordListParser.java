/*
 * Reads paging and sum fields into a DownloadYouhuiList and turns each record element into a
 * DownloadYouhuiRecord added to the list from getRecords. A nested depth-counting loop consumes
 * each record, so the outer loop never sees its children. Once the document ends, a status other
 * than 0 or 200 throws with the info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.DownloadYouhuiList;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取我下载的优惠记录
 */
public class DownloadedYouhuiRecordListParser  extends AbstractParser<DownloadYouhuiList> {
	
	@Override
	protected DownloadYouhuiList parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {

		DownloadYouhuiList downloadYouhuiRecordList = new DownloadYouhuiList();
		List<DownloadYouhuiRecord> records = downloadYouhuiRecordList.getRecords();
		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("totalPage".equals(name)) {
					downloadYouhuiRecordList.setTotalPage(parseInt(parser.nextText(), 0));
				} else if ("daysum".equals(name)) {
					downloadYouhuiRecordList.setdaySum(parseInt(parser.nextText(), 0));
				} else if ("allsum".equals(name)) {
					downloadYouhuiRecordList.setAllSum(parseInt(parser.nextText(), 0));
				} else if ("title".equals(name)) {
					downloadYouhuiRecordList.setTitle(parser.nextText());
				} else if ("record".equals(name)) {
					//优惠下载记录
					DownloadYouhuiRecord record = new DownloadYouhuiRecord();
					// The record is added before its fields are read, so a record with no known
					// children still leaves an empty entry.
					records.add(record);
					// depth counts open elements, starting at 1 for record itself. For
					// <record><tel>5</tel></record>, tel raises it to 2, nextText stops on </tel>
					// which lowers it to 1, and </record> takes it to 0, ending the loop.
					int depth = 1;
					while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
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
						// This is a separate if, not an else, because nextText has already moved
						// onto the child's end tag, which must be counted in this same pass.
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							depth--;
						}
					}
				}
			}
		}

		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return downloadYouhuiRecordList;
	}

}

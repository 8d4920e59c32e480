/*
 * Reads one DownloadYouhuiRecord from a flat response, matching its field tags wherever they
 * appear. A repeated tag calls its setter again with the later text. Status and info are gathered
 * alongside, and once the document ends a status other than 0 or 200 throws with the info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取我下载的优惠记录
 */
public class DownloadedYouhuiRecordParser  extends AbstractParser<DownloadYouhuiRecord> {

	
	@Override
	protected DownloadYouhuiRecord parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {
		DownloadYouhuiRecord record = new DownloadYouhuiRecord();
		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("recordid".equals(name)) {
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
		}

		// With no status tag, status stays 0 and the record is returned as filled, even if nothing
		// matched.
		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return record;
	}

}

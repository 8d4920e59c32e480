/*
 * Parses call records into a PpcRecordList. total and totalfee go onto the list object, and a
 * nested depth-counting loop reads each callitem element into a PpcRecord added to the list from
 * getList.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.types.PpcRecordList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取Ppc通话记录
 */
public class PpcRecordListParser extends AbstractParser<PpcRecordList> {

	@Override
	protected PpcRecordList parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {

		// require throws unless the parser is on a start tag on entry.
		parser.require(XmlPullParser.START_TAG, null, null);

		PpcRecordList ppcRecordList = new PpcRecordList();
		ArrayList<PpcRecord> ppcRecords = ppcRecordList.getList();

		// Starting at -1 means a response with no status tag throws. No info tag is read, so the
		// exception always carries this fixed message.
		int status = -1;
		String info = "解析服务器段信息出错";

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);

				} else if ("total".equals(name)) {
					ppcRecordList.setTotal(parseInt(parser.nextText(), 0));

				} else if ("totalfee".equals(name)) {
					ppcRecordList.setTotalFee(parseDouble(parser.nextText(), 0.0));
				}

				// This is a plain if rather than an else-if; since the branches above match other
				// names, it behaves the same.
				if ("callitem".equals(name)) {
					PpcRecord ppcRecord = new PpcRecord();
					ppcRecords.add(ppcRecord);

					// depth is 1 for callitem. For <callitem><id>3</id></callitem>, id raises it
					// to 2, nextText stops on </id> which lowers it to 1, and </callitem> ends the
					// loop at 0.
					int depth = 1;

					while (depth > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("id".equals(name)) {
								ppcRecord.setId(parser.nextText());

							} else if ("caller_id".equals(name)) {
								ppcRecord.SetCallerNum(parser.nextText());

							} else if ("city".equals(name)) {
								ppcRecord.setCity(parser.nextText());
							} else if ("calltime".equals(name)) {
								ppcRecord.Calltime(parser.nextText());

							} else if ("call_duration".equals(name)) {
								ppcRecord.SetCallDuration(parser.nextText());
							} else if("call_fee".equals(name)){
								ppcRecord.setCallFee(parser.nextText());
							}else if("type".equals(name)){
								ppcRecord.setType(parser.nextText());
							}
						}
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

		return ppcRecordList;
	}

}

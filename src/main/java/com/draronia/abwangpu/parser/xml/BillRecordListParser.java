/*
 * Parses a bill summary into a BillRecordList. The top level gives the total, the account, the
 * total fee and the total call fee. Each billitem becomes a BillRecord holding an id, a start time
 * and two daily fee amounts. Element text for amounts is converted with parseDouble using 0 as the
 * fallback.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.BillRecord;
import com.draronia.abwangpu.types.BillRecordList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillRecordListParser extends AbstractParser<BillRecordList> {

    @Override
    protected BillRecordList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);

        BillRecordList billRecordList = new BillRecordList();
        List<BillRecord> billRecords = billRecordList.getList();
        // Starting at -1 makes a missing status element an error. Since info is never read from
        // the response, the exception always carries this default text.
        int status = -1;
        String info = "解析服务器段信息出错";

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("total".equals(name)) {
                billRecordList.setTotal(parseInt(parser.nextText(), 0));
            } else if ("account".equals(name)) {
                billRecordList.setAccount(parseDouble(parser.nextText(), 0));
            } else if ("total_fee".equals(name)) {
                billRecordList.setTotalFee(parseDouble(parser.nextText(), 0));
            } else if ("totalcallfee".equals(name)) {
                billRecordList.setTotalCallFee(parseDouble(parser.nextText(), 0));
            }

            // Checked outside the else-if chain. Only billitem reaches this branch, since the
            // other names cannot match it.
            if ("billitem".equals(name)) {
                BillRecord billRecord = new BillRecord();
                billRecords.add(billRecord);

                // The depth count starts at 1 for billitem. For example, billitem containing id
                // and dayfee goes 1, 2, 1, 2, 1, 0, and stops at billitem's end tag.
                for (int level = 1; level > 0; ) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();

                        if ("id".equals(name)) {
                            billRecord.setId(parser.nextText());
                        } else if ("start_time".equals(name)) {
                            billRecord.setStartTime(parser.nextText());
                        } else if ("dayfee".equals(name)) {
                            // Day fees are numeric here, whereas the id and start time are stored
                            // as received.
                            billRecord.setDayFee(parseDouble(parser.nextText(), 0));
                        } else if ("daycallfee".equals(name)) {
                            billRecord.setDayCallFee(parseDouble(parser.nextText(), 0));
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }
            }
        }
        if (status != 0 && status != 200) {
            throw new WangpuException(info);
        }

        return billRecordList;
    }

}

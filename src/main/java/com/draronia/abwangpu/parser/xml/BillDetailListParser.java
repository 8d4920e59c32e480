/*
 * Parses a call bill detail response into a BillDetailRecordList. It reads the totals and the day
 * from top-level elements and turns each detailitem element into a BillDetailRecord whose fields
 * are copied as raw strings. A depth counter keeps each item's child tags inside its own record.
 * The status is validated only after the whole document has been consumed.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.BillDetailRecord;
import com.draronia.abwangpu.types.BillDetailRecordList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillDetailListParser extends AbstractParser<BillDetailRecordList> {

    @Override
    protected BillDetailRecordList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);

        BillDetailRecordList billDetailRecordList = new BillDetailRecordList();
        List<BillDetailRecord> billDetailRecords = billDetailRecordList.getList();
        // No info element is read here, so any failure is reported with the fixed default message.
        // A missing status element leaves -1 and therefore throws.
        int status = -1;
        String info = "解析服务器段信息出错";

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("total".equals(name)) {
                billDetailRecordList.setTotal(parseInt(parser.nextText(), 0));
            } else if ("totalcallfee".equals(name)) {
                // The total call fee is parsed as a double with 0 as the fallback, while the
                // per-item fees below are kept as unparsed text.
                billDetailRecordList.setTotalFee(parseDouble(parser.nextText(), 0));
            } else if ("day".equals(name)) {
                billDetailRecordList.setDay(parser.nextText());
            } else if ("detailitem".equals(name)) {
                BillDetailRecord billDetailRecord = new BillDetailRecord();
                billDetailRecords.add(billDetailRecord);

                // This loop has the same depth-counting scheme as the other list parsers. It
                // starts at 1 for detailitem, adds 1 for each child start tag and subtracts 1 at
                // each end tag, and it returns to the outer loop once the item's end tag brings
                // the count to 0.
                for (int level = 1; level > 0; ) {
                    // If the document ends inside an item, the loop stops here, and the outer
                    // while then sees END_DOCUMENT on its next call to next.
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();

                        if ("id".equals(name)) {
                            billDetailRecord.setId(parser.nextText());
                        } else if ("caller_id".equals(name)) {
                            billDetailRecord.SetCallerNum(parser.nextText());
                        } else if ("city".equals(name)) {
                            billDetailRecord.setCity(parser.nextText());
                        } else if ("calltime".equals(name)) {
                            billDetailRecord.Calltime(parser.nextText());
                        } else if ("call_duration".equals(name)) {
                            billDetailRecord.SetCallDuration(parser.nextText());
                        } else if ("call_fee".equals(name)) {
                            billDetailRecord.setCallFee(parser.nextText());
                        } else if ("type".equals(name)) {
                            billDetailRecord.setType(parser.nextText());
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }
            }
        }
        // Accepts 0 or 200. For example, with no status element the initial -1 fails this test.
        if (status != 0 && status != 200) {
            throw new WangpuException(info);
        }

        return billDetailRecordList;
    }

}

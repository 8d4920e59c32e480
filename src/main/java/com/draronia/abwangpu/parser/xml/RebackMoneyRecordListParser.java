/*
 * Parses a refund-wallet XML reply into a RebackMoneyRecordList in one forward pass over
 * pull-parser events. The outer loop reads the top-level status, total, account and chargeAccount
 * values onto the list object. Each refunditem element goes to a nested depth-counting loop that
 * fills one RebackMoneyRecord and consumes all of that element's children, so a record's inner
 * account tag never reaches the outer account branch. The status check runs only after the whole
 * document has been read.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.RebackMoneyRecord;
import com.draronia.abwangpu.types.RebackMoneyRecordList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 返还钱包的详情
 * 
 */
public class RebackMoneyRecordListParser extends AbstractParser<RebackMoneyRecordList> {

    @Override
    protected RebackMoneyRecordList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException,
            WangpuException {

        // Precondition: the parser must sit on a start tag, normally the root element, or require
        // throws XmlPullParserException. The loop below begins with next(), so the root tag itself
        // is never matched by name.
        parser.require(XmlPullParser.START_TAG, null, null);
        int eventType = 0;

        RebackMoneyRecordList rebakMoneyRecordList = new RebackMoneyRecordList();
        List<RebackMoneyRecord> list = rebakMoneyRecordList.getList();
        String errorMessage = "解析服务器段信息出错";
        RebackMoneyRecord record = null;
        // Starts at -1 rather than 0, so a reply with no status tag fails the check at the end.
        int statusCode = -1;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("status".equals(name)) {
                    statusCode = parseInt(parser.nextText(), 0);

                } else if ("total".equals(name)) {
                    int total = parseInt(parser.nextText(), 0);
                    rebakMoneyRecordList.setTotal(total);

                } else if ("account".equals(name)) {
                    double account = parseDouble(parser.nextText(), 0);
                    rebakMoneyRecordList.setAccount(account);

                } else if ("chargeAccount".equals(name)) {
                    double account = parseDouble(parser.nextText(), 0);
                    rebakMoneyRecordList.setChargeAccount(account);

                } else if ("refunditem".equals(name)) {
                    // The record is added to the list before its fields are read, so a refunditem
                    // with no recognised children still yields an entry with default values.
                    record = new RebackMoneyRecord();
                    list.add(record);
                    // Depth counts the open elements, starting at 1 for refunditem itself. For
                    // <refunditem><time>t</time></refunditem>, the time start tag raises it to 2.
                    // nextText leaves the parser on </time>, so the end-tag check below drops it
                    // to 1 in the same pass, and </refunditem> drops it to 0 and ends the loop.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            depth++;
                            name = parser.getName();

                            if ("account".equals(name)) {
                                double account = parseDouble(parser.nextText(), 0);
                                record.setAccount(account);

                            } else if ("time".equals(name)) {
                                String time = parser.nextText();
                                record.setTime(time);

                            } else if ("type".equals(name)) {
                                String type = parser.nextText();
                                record.setType(type);
                            }

                        }

                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            depth--;
                        }

                    }

                }
            }

        }

        // Only 200 and 0 pass. The exception always carries the fixed errorMessage text, never a
        // message from the server.
        if (statusCode != 200 && statusCode != 0) {
            throw new WangpuException(errorMessage);
        }

        return rebakMoneyRecordList;
    }

}

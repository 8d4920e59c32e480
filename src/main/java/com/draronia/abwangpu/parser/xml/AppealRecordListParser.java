/*
 * Parses an appeal record listing into an AppealRecordList. Top-level elements give the status,
 * the message, the total and the three audit counters. Each appealitem element becomes one
 * AppealRecord appended to the list's own backing list, and its children are read by a nested
 * depth-counting loop. A status other than 0 or 200 ends the parse with a WangpuException.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.AppealRecord;
import com.draronia.abwangpu.types.AppealRecordList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppealRecordListParser extends AbstractParser<AppealRecordList> {

    @Override
    protected AppealRecordList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);
        AppealRecordList appealRecordList = new AppealRecordList();
        // Records are added directly to the list returned by getList, so they end up inside
        // appealRecordList.
        List<AppealRecord> appealRecords = appealRecordList.getList();

        // With -1 as the initial value, a response that lacks a status element is treated as an
        // error. The thrown WangpuException then carries this default message unless an info
        // element supplied another.
        int status = -1;
        String info = "解析服务器段信息出错";
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            } else if ("total".equals(name)) {
                appealRecordList.setTotal(parseInt(parser.nextText(), 0));
            } else if ("ingAuditNum".equals(name)) {
                appealRecordList.setCheckingNum(parseInt(parser.nextText(), 0));
            } else if ("passAuditNum".equals(name)) {
                appealRecordList.setPassedCheckNum(parseInt(parser.nextText(), 0));
            } else if ("unAuditNum".equals(name)) {
                appealRecordList.setUnPassedCheckNum(parseInt(parser.nextText(), 0));
            }

            // This is a separate if rather than part of the chain above. It is only reached for
            // appealitem, because the other names never equal it.
            if ("appealitem".equals(name)) {
                AppealRecord appealRecord = new AppealRecord();
                appealRecords.add(appealRecord);

                // level counts open elements inside the current appealitem, starting at 1 for the
                // item itself. For example, with appealitem containing phone: phone's start tag
                // raises level to 2, nextText leaves the parser on phone's end tag, the check
                // below lowers it to 1, and the item's end tag then brings it to 0 and ends the
                // loop. Because children are consumed here, the outer matching never sees them.
                for (int level = 1; level > 0; ) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();
                        if ("phone".equals(name)) {
                            appealRecord.setPhone(parser.nextText());
                        } else if ("callend_time".equals(name)) {
                            appealRecord.setCallEndTime(parser.nextText());
                        } else if ("remark".equals(name)) {
                            appealRecord.setRemark(parser.nextText());
                        } else if ("state".equals(name)) {
                            appealRecord.setState(parser.nextText());
                        } else if ("updateTime".equals(name)) {
                            appealRecord.setUpdateTime(parser.nextText());
                        }
                    }

                    // This runs in the same iteration as a nextText call, because nextText stops
                    // on the element's end tag. An unrecognised child is also balanced: its start
                    // tag is counted now and its end tag in a later iteration.
                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }

            }
        }

        // Validation happens only after the whole document is read, so a failing response still
        // walks to END_DOCUMENT first.
        if (status != 0 && status != 200) {
            throw new WangpuException(info);
        }

        return appealRecordList;
    }

}

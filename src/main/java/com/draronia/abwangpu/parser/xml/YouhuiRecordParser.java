/*
 * Parses a discount download record reply into a single DownloadYouhuiRecord. The outer loop takes
 * status and info at the top level. A record element is read by a nested depth-counting loop that
 * sets the record id, discount id, download time, source, phone and user name from its children.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouhuiRecordParser extends AbstractParser<DownloadYouhuiRecord> {

    /**
     * Must start on a start tag. Each record element creates a new DownloadYouhuiRecord that
     * replaces the previous one, so only the last record is returned. With no record element, the
     * result is null. A status other than 0 or 200 throws with the info text.
     */
    @Override
    protected DownloadYouhuiRecord parseInner(XmlPullParser parser) throws IOException, XmlPullParserException,
            WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);

        DownloadYouhuiRecord youhuiRecord = null;
        // Starts at 0, so a reply with neither a status tag nor a record element passes the check
        // and returns null.
        int statusCode = 0;
        String errorMessage = null;
        int eventType;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    statusCode = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name)) {
                    errorMessage = parser.nextText();
                } else if ("record".equals(name)) {
                    youhuiRecord = new DownloadYouhuiRecord();
                    // Depth starts at 1 for the record element; each child start tag adds one and
                    // each end tag subtracts one. The </record> tag brings it to 0 and hands
                    // control back to the outer loop.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            depth++;
                            name = parser.getName();

                            if ("recordid".equals(name)) {
                                youhuiRecord.setRecordId(parser.nextText());
                            } else if ("discountId".equals(name)) {
                                // The discountId tag is stored through setYouhuiId, and frm
                                // through setFrom.
                                youhuiRecord.setYouhuiId(parser.nextText());
                            } else if ("downloadTime".equals(name)) {
                                youhuiRecord.setDonwLoadTime(parser.nextText());
                            } else if ("frm".equals(name)) {
                                youhuiRecord.setFrom(parser.nextText());
                            } else if ("tel".equals(name)) {
                                youhuiRecord.setTel(parser.nextText());
                            } else if ("uname".equals(name)) {
                                youhuiRecord.setUName(parser.nextText());
                            }
                        }

                        // Runs after the start-tag branch so that the end tag left by nextText is
                        // counted in the same pass.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            depth--;
                        }

                    }
                }
            }
        }

        if (statusCode != 200 && statusCode != 0) {
            throw new WangpuException(errorMessage);
        }
        return youhuiRecord;
    }

}

/*
 * Parses a reply that lists review sources into a ReviewSourceList. The status, info and totalPn
 * tags are read at the top level. Each reviewitem element becomes a ReviewSourceFromInfo, filled
 * with its domain name and its new and total counts by a nested depth-counting loop. A status
 * other than 0 or 200 throws once the document is finished.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.ReviewSourceFromInfo;
import com.draronia.abwangpu.types.ReviewSourceList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewSourceListParser extends AbstractParser<ReviewSourceList> {

    @Override
    protected ReviewSourceList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException,
            WangpuException {

        ReviewSourceList reivewSourceList = new ReviewSourceList();
        List<ReviewSourceFromInfo> beans = reivewSourceList.getList();
        reivewSourceList.setList(beans);

        // Defaults to 0, so a missing status tag counts as success.
        int status = 0;
        String info = null;
        ReviewSourceFromInfo item = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name)) {
                    info = parser.nextText();
                } else if ("totalPn".equals(name)) {
                    // totalPn holds the page count and is stored through setTotalPage.
                    int total = parseInt(parser.nextText(), 0);
                    reivewSourceList.setTotalPage(total);
                } else if ("reviewitem".equals(name)) {
                    item = new ReviewSourceFromInfo();
                    beans.add(item);
                    // Depth begins at 1 for the reviewitem element; each child start tag adds one
                    // and each end tag removes one, so the loop stops right after </reviewitem>.
                    // For example, <reviewitem><newnum>3</newnum></reviewitem> goes 1, 2, then 1
                    // once nextText lands on </newnum>, then 0.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            depth++;
                            name = parser.getName();
                            if ("domain_name".equals(name)) {
                                item.setDomainName(parser.nextText());
                            } else if ("newnum".equals(name)) {
                                int newNum = parseInt(parser.nextText(), 0);
                                item.setNewNum(newNum);
                            } else if ("totalnum".equals(name)) {
                                int totalNum = parseInt(parser.nextText(), 0);
                                item.setTotalNum(totalNum);
                            } else if ("oldnum".equals(name)) {
                                // oldnum 不解析
                            }

                        }

                        // Checked after the start-tag branch so that the end tag reached by
                        // nextText is counted in this same pass.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            depth--;
                        }

                    }
                }
            }
        }

        if (status != 200 && status != 0) {
            throw new WangpuException(info);
        }

        return reivewSourceList;
    }
}

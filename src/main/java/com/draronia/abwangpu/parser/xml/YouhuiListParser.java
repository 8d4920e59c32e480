/*
 * Parses a discount list reply into a YouhuiList. Top-level status, info and totalPn tags set the
 * outcome and the page count. Each xdiscount element is read by a nested depth-counting loop into
 * a new Youhui appended to the list returned by getList. That loop consumes every child of an
 * xdiscount, so the status tag inside a discount sets the discount's own status text and never the
 * reply status. A reply status other than 0 or 200 throws with the info text after the document
 * ends.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.types.YouhuiList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouhuiListParser extends AbstractParser<YouhuiList> {

    @Override
    protected YouhuiList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, WangpuException {
        // Precondition: the parser must be on a start tag, or require throws
        // XmlPullParserException. The loop then advances past that tag with next().
        parser.require(XmlPullParser.START_TAG, null, null);

        YouhuiList youhuiList = new YouhuiList();
        // Defaults to 0, so a missing status tag passes the final check.
        int statusCode = 0;
        String errorMessage = null;
        int eventType;
        Youhui youhui = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    statusCode = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name)) {
                    errorMessage = parser.nextText();
                } else if ("totalPn".equals(name)) {
                    int totalPage = parseInt(parser.nextText(), 0);
                    youhuiList.setTotalPage(totalPage);
                } else if ("xdiscount".equals(name)) {
                    // Added to the list at once, so every xdiscount element gives one entry even
                    // if none of its children match.
                    youhui = new Youhui();
                    youhuiList.getList().add(youhui);
                    // Depth is 1 for the xdiscount element itself. A matched child goes up on its
                    // start tag and back down in the same pass, because nextText leaves the parser
                    // on its end tag. For example, <xdiscount><id>7</id><bname/></xdiscount> goes
                    // 1, 2, 1, 2, 1, then 0 on </xdiscount>, which ends the loop.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            depth++;
                            name = parser.getName();

                            if ("id".equals(name)) {
                                youhui.setId(parser.nextText());
                            } else if ("bizid".equals(name)) {
                                youhui.setBizid(parser.nextText());
                            } else if ("bid".equals(name)) {
                                youhui.setBid(parser.nextText());
                            } else if ("usedNum".equals(name)) {
                                youhui.setUsedNum(parser.nextText());
                            } else if ("viewNum".equals(name)) {
                                youhui.setViewNum(parser.nextText());
                            } else if ("useType".equals(name)) {
                                // useType is the only discount field converted to a number; counts
                                // such as usedNum and viewNum stay as text.
                                int useType = parseInt(parser.nextText(), 0);
                                youhui.setUseType(useType);
                            } else if ("picid".equals(name)) {
                                youhui.setPicId(parser.nextText());
                            } else if ("title".equals(name)) {
                                youhui.setTitle(parser.nextText());
                            } else if ("content".equals(name)) {
                                youhui.setContent(parser.nextText());
                            } else if ("startDate".equals(name)) {
                                youhui.setStartDate(parser.nextText());
                            } else if ("endDate".equals(name)) {
                                youhui.setEndDate(parser.nextText());
                            } else if ("startTime".equals(name)) {
                                youhui.setStartTime(parser.nextText());
                            } else if ("endTime".equals(name)) {
                                youhui.setEndTime(parser.nextText());
                            } else if ("status".equals(name)) {
                                youhui.setStaus(parser.nextText());
                            } else if ("addTime".equals(name)) {
                                youhui.setAddTime(parser.nextText());
                            } else if ("share_url".equals(name)) {
                                youhui.setShareUrl(parser.nextText());
                            } else if ("bname".equals(name)) {
                                youhui.setBName(parser.nextText());
                            } else if ("publishType".equals(name)) {
                                youhui.setPublishType(parser.nextText());
                            } else if ("isoverdue".equals(name)) {
                                youhui.setIsOverDue("0".equals(parser.nextText()));
                            }

                        }

                        // Checked after the start-tag branch so that the end tag reached by
                        // nextText is counted in this same pass. Without it, depth would keep
                        // climbing and the loop would run past the end of the xdiscount.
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
        return youhuiList;
    }

}

/*
 * Parses the merchant's business list into a BizList. Each bizs element becomes one Biz, filled
 * from its children by a depth-counting inner loop. Flag fields become booleans, counts become
 * ints and the discount becomes a double. A status other than 0 or 200 raises a WangpuException
 * with the info text once the document is consumed.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizListParser extends AbstractParser<BizList> {

    @Override
    protected BizList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);

        BizList bizList = new BizList();
        ArrayList<Biz> bizs = bizList.getList();
        // Both start at the success case: a missing status element is accepted, and a failure with
        // no info element throws with a null message.
        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            } else if ("bizs".equals(name)) {
                Biz biz = new Biz();
                bizs.add(biz);

                // level starts at 1 for the bizs element. A child handled by nextText is opened
                // and closed in the same iteration, so level only rises above 2 for children that
                // have their own nested elements.
                for (int level = 1; level > 0; ) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();

                        if ("bid".equals(name)) {
                            biz.setBid(parser.nextText());
                        } else if ("parent_name".equals(name)) {
                            biz.setParentName(parser.nextText());
                        } else if ("paid_state".equals(name)) {
                            // Only the exact text 1 sets the flag. An empty element, 0 or any
                            // other text gives false, and this holds for each of the flags in this
                            // chain.
                            biz.setPaidState("1".equals(parser.nextText()));
                        } else if ("name".equals(name)) {
                            biz.setName(parser.nextText());
                        } else if ("allowPublishDis".equals(name)) {
                            biz.setAllowPublishDis("1".equals(parser.nextText()));
                        } else if ("discount".equals(name)) {
                            // The discount element goes to setHightDis as a double, with 0 as the
                            // fallback.
                            biz.setHightDis(parseDouble(parser.nextText(), 0));
                        } else if ("monthvisitnum".equals(name)) {
                            biz.setMonthVisitNum(parseInt(parser.nextText(), 0));
                        } else if ("weekvisitnum".equals(name)) {
                            biz.setWeekVisitNum(parseInt(parser.nextText(), 0));
                        } else if ("dayvisitnum".equals(name)) {
                            biz.setDayVisitNum(parseInt(parser.nextText(), 0));
                        } else if ("pv".equals(name)) {
                            biz.setPv(parseInt(parser.nextText(), 0));
                        } else if ("is_ppc".equals(name)) {
                            biz.setIsPpc("1".equals(parser.nextText()));
                        } else if ("ppcphonenum".equals(name)) {
                            biz.setPPCPhoneCount(parseInt(parser.nextText(), 0));
                        } else if ("noreadppcnum".equals(name)) {
                            biz.setUneadPpcPhoneCount(parseInt(parser.nextText(), 0));
                        } else if ("is_mainbiz".equals(name)) {
                            biz.setIsMainBiz("1".equals(parser.nextText()));
                        } else if ("mapx".equals(name)) {
                            biz.setMapX(parser.nextText());
                        } else if ("mapy".equals(name)) {
                            biz.setMapY(parser.nextText());
                        }
                    }

                    // Lowering the count at each end tag is what ends the inner loop at the
                    // business's own end tag, leaving the outer loop to pick up the next sibling.
                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }
            }
        }
        // Accepts 0, which covers a missing status element, and 200. Any other value throws with
        // the info text.
        if (status != 0 && status != 200) {
            throw new WangpuException(info);
        }

        return bizList;
    }

}

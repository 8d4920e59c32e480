/*
 * Parses a business search result into a BizList. It keeps the total count, the page count and the
 * address from the top level, and for each bizs element builds a Biz with its id, name, phone,
 * address, map coordinates and claim flag. Many known element names have empty branches, which
 * read no text. After the scan, a status other than 0 or 200 raises a WangpuException.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchListParser extends AbstractParser<BizList> {

    @Override
    protected BizList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException, ParseException, CredentialException {
        parser.require(XmlPullParser.START_TAG, null, null);

        BizList bizlist = new BizList();
        List<Biz> bizs = bizlist.getList();
        // A missing status element leaves 0 and passes the final check.
        int status = 0;
        String info = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            } else if ("bizTotal".equals(name)) {
                bizlist.setBizTotal(parseInt(parser.nextText(), 0));
            } else if ("totalPage".equals(name)) {
                bizlist.setTotalPage(parseInt(parser.nextText(), 0));
            } else if ("curPage".equals(name)) {

            } else if ("perPage".equals(name)) {

            } else if ("radius".equals(name)) {

            } else if ("realRadius".equals(name)) {

            } else if ("isKeyCorrResult".equals(name)) {

            } else if ("keyword".equals(name)) {

            } else if ("queryKeyword".equals(name)) {

            } else if ("corrkey".equals(name)) {

            } else if ("addr".equals(name)) {
                // The search address is stored on the list rather than on any single business.
                bizlist.setAddr(parser.nextText());
            } else if ("extCityNum".equals(name)) {

            } else if ("rankTagTree".equals(name)) {

            } else if ("bizs".equals(name)) {
                // inner_level counts open elements within this business, starting at 1 for bizs.
                // For example, bizs containing bid and bizName goes 1, 2, 1, 2, 1, 0.
                int inner_level = 1;
                Biz biz = new Biz();
                bizs.add(biz);
                // This is the same depth walk as a for loop, written as a while. Children are
                // consumed here, so outer matching never sees names like addr that sit inside a
                // business.
                while (inner_level > 0) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        inner_level++;
                        name = parser.getName();

                        if ("bid".equals(name)) {
                            biz.setBid(parser.nextText());
                        } else if ("bizName".equals(name)) {
                            biz.setName(parser.nextText());
                        } else if ("bizInfo".equals(name)) {

                        } else if ("bizTel".equals(name)) {
                            biz.setTel(parser.nextText());
                        } else if ("bizAddr".equals(name)) {
                            biz.setAddress(parser.nextText());
                        } else if ("mapx".equals(name)) {
                            biz.setMapX(parser.nextText());
                        } else if ("mapy".equals(name)) {
                            biz.setMapY(parser.nextText());
                        } else if ("bizPicId".equals(name)) {
                        } else if ("distance".equals(name)) {

                        } else if ("bizNetRemarkCount".equals(name)) {

                        } else if ("bizGoodRemarkRatio".equals(name)) {

                        } else if ("rank_tag".equals(name)) {

                        } else if ("paid_state".equals(name)) {

                        } else if ("paid_level".equals(name)) {

                        } else if ("has_tuan".equals(name)) {

                        } else if ("has_youhui".equals(name)) {

                        } else if ("bizStatus".equals(name)) {

                        } else if ("price".equals(name)) {

                        } else if ("score".equals(name)) {

                        } else if ("elongTel".equals(name)) {

                        } else if ("bizDescriptor".equals(name)) {

                        } else if ("isPPC".equals(name)) {

                        } else if ("isTop".equals(name)) {

                        } else if ("isclaim".equals(name)) {
                            // The test is inverted compared with BizListParser's flags: only the
                            // exact text 0 gives false. For example, an empty isclaim element
                            // yields the empty string and therefore true.
                            biz.setClaim("0".equals(parser.nextText()) ? false : true);
                        }

                    }
                    // nextText leaves the parser on the child's end tag, so handled children are
                    // opened and closed within a single iteration.
                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        inner_level--;
                }

            }
        }
        // Checked after the full scan. For example, status 404 throws with the info text, or with
        // null if there was no info element.
        if (status != 200 && status != 0)
            throw new WangpuException(info);

        return bizlist;
    }

}

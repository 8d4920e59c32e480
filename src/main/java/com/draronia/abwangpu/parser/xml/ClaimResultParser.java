/*
 * Parses a claim or add-business submission result into a ClaimResult. It stores the status, flag
 * and info on the result instead of throwing, so the caller decides what they mean. A bizinfo
 * element fills a ClaimBizCommitActivity.CommitInfo and a biz_cr element fills an
 * AddBizActivity.AddBizInfo, each through a depth-counting inner loop that writes the fields
 * directly.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.activity.ClaimBizCommitActivity;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.ClaimResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClaimResultParser extends AbstractParser<ClaimResult> {

    @Override
    protected ClaimResult parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, WangpuException {
        parser.require(XmlPullParser.START_TAG, null, null);

        ClaimResult result = new ClaimResult();
        
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            // The status is only recorded. Unlike the list parsers, this method never throws on a
            // non-200 value.
            if ("status".equals(name)) {
                int status = parseInt(parser.nextText(), 0);
                result.setStatus(status);
            } else if ("flag".equals(name)) {
                // A flag that is missing or unparsable is stored with -1 passed as the fallback,
                // not 0.
                result.setFlag(parseInt(parser.nextText(), -1));
            } else if ("info".equals(name)) {
                result.setInfo(parser.nextText());
            } else if ("bizinfo".equals(name)) {
                ClaimBizCommitActivity.CommitInfo commitInfo = new ClaimBizCommitActivity.CommitInfo();
                result.setCommitInfo(commitInfo);

                // level starts at 1 for bizinfo and returns to 0 at bizinfo's end tag. For
                // example, bizinfo containing bid and bname goes 1, 2, 1, 2, 1, 0.
                for (int level = 1; level > 0; ) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();

                        if ("bid".equals(name)) {
                            // The children are copied as raw strings into CommitInfo's public
                            // fields. Image elements hold picture ids: bizlicenseimg,
                            // bizregistrynoimg, zzjgdmzimg and swdjzimg map to the licence, id
                            // card, organisation code and tax registration ids respectively.
                            commitInfo.mBid = parser.nextText();
                        } else if ("bname".equals(name)) {
                            commitInfo.mBizName = parser.nextText();
                        } else if ("contactTel".equals(name)) {
                            commitInfo.mTel = parser.nextText();
                        } else if ("contactMan".equals(name)) {
                            commitInfo.mContact = parser.nextText();
                        } else if ("bizlicenseimg".equals(name)) {
                            commitInfo.mBusinessLincesePicId = parser.nextText();
                        } else if ("bizregistrynoimg".equals(name)) {
                            commitInfo.mIdCardPicId = parser.nextText();
                        } else if ("zzjgdmzimg".equals(name)) {
                            commitInfo.mOrgainzationCodePicId = parser.nextText();
                        } else if ("swdjzimg".equals(name)) {
                            commitInfo.mTaxRegPicId = parser.nextText();
                        } else if ("contactEmail".equals(name)) {
                            commitInfo.mEmail = parser.nextText();
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }
            } else if ("biz_cr".equals(name)) {
                AddBizActivity.AddBizInfo addBizInfo = new AddBizActivity.AddBizInfo();
                result.setAddBizInfo(addBizInfo);

                // This uses the same depth walk as the bizinfo block. Children of biz_cr are
                // consumed here, so their names, including mapx and mapy, are never matched by the
                // outer chain.
                for (int level = 1; level > 0; ) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) break;

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();

                        if ("bizname".equals(name)) {
                            addBizInfo.mBizName = parser.nextText();
                        } else if ("region".equals(name)) {
                            addBizInfo.region = parser.nextText();
                        } else if ("city".equals(name)) {
                            addBizInfo.mCity = parser.nextText();
                        } else if ("bizimg".equals(name)) {
                            addBizInfo.mPicId = parser.nextText();
                        } else if ("tel".equals(name)) {
                            addBizInfo.mTel = parser.nextText();
                        } else if ("addr".equals(name)) {
                            addBizInfo.mAddr = parser.nextText();
                        } else if ("mapx".equals(name)) {
                            addBizInfo.mpx = parser.nextText();
                        } else if ("mapy".equals(name)) {
                            addBizInfo.mpy = parser.nextText();
                        } else if ("subCategory".equals(name)) {
                            // The subCategory element is stored in category2. Other names like
                            // region and the coordinates go to fields whose names differ from the
                            // element names, so match on the string literals when editing.
                            addBizInfo.category2 = parser.nextText();
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG)
                        level--;
                }
            }
        }
        
        // Returns the result even when status, flag or info signal a failure.
        return result;
    }

}

/*
 * Reads an app version reply into a VersionData by setting its fields directly from tags such as
 * productid, versionid, url, desc and title. The pass or fail value comes from a state tag, not a
 * status tag. The check runs only after the whole document has been read.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.VersionData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends AbstractParser<VersionData> {

    private static final String TAG = "VersionParser";

    @Override
    protected VersionData parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, WangpuException {

        VersionData data = new VersionData();
        int state = 0;
        String errorMessage = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("state".equals(name)) {
                    // Reset before each state tag, so a later malformed state tag clears a value
                    // read from an earlier one.
                    state = 0;
                    try {
                        // The text is trimmed before conversion, so " 200 " gives 200. Text that
                        // is not a number leaves state at 0, which passes the final check.
                        state = Integer.valueOf(parser.nextText().trim());
                    } catch (Exception e) {
                        // 非数字时 state 保持为 0
                    }
                } else if ("info".equals(name)) {
                    errorMessage = parser.nextText();
                } else if ("productid".equals(name)) {
                    int productId = parseInt(parser.nextText(), 0);
                    data.mProductId = productId;
                } else if ("versionid".equals(name)) {
                    data.mVersionId = parser.nextText();
                } else if ("upgradetype".equals(name)) {
                    data.mUpgradeType = parser.nextText();
                } else if ("url".equals(name)) {
                    data.mUrl = parser.nextText();
                } else if ("desc".equals(name)) {
                    data.mDesc = parser.nextText();
                } else if ("addtime".equals(name)) {
                    data.mAddTime = parser.nextText();
                } else if ("newversionid".equals(name)) {
                    // newversionid is kept as an int, while versionid above stays text.
                    int newvid = parseInt(parser.nextText(), 0);
                    data.mNewVersionId = newvid;
                } else if ("title".equals(name)) {
                    data.mTitle = parser.nextText();
                }
            }

        }

        // Only 200 and 0 pass. errorMessage stays null unless an info tag was read.
        if (state != 200 && state != 0) {
            throw new WangpuException(errorMessage);
        }

        return data;
    }

}

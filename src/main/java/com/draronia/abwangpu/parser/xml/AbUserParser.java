/*
 * Builds an AbUser from an XML response by visiting every start tag after the root and copying the
 * text of each avatar element into the user's icon id. It reads no status element, so it raises no
 * WangpuException of its own.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.AbUser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AbUserParser extends AbstractParser<AbUser> {

    @Override
    protected AbUser parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, WangpuException {
        // AbstractParser.parse has already advanced to the root start tag. The loop's first next()
        // steps past that tag, so the root element's own name is never compared.
        parser.require(XmlPullParser.START_TAG, null, null);

        AbUser user = new AbUser();
        int status = 0;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();

            if ("avatar".equals(name)) {
                user.setIconId(parser.nextText());
            }
        }

        return user;
    }

}

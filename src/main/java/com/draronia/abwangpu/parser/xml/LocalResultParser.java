/*
 * Parses a short response into a LocalResult, storing the statxy text straight into its field and
 * accepting status or code, and info or msg, as aliases.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.activity.LocalResult;
import com.draronia.abwangpu.error.WangpuException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocalResultParser extends AbstractParser<LocalResult> {
	@Override
	protected LocalResult parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, WangpuException {

		int status = 0;
		String info = null;
		LocalResult result = new LocalResult();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name) || "code".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				}else if ("info".equals(name) || "msg".equals(name)) {
					info = parser.nextText();
				}else if ("statxy".equals(name) ) {
					result.statxy = parser.nextText();
				}
			}
		}

		// A response lacking both status and code passes this check. Otherwise only 0 or 200 avoid
		// the exception, whose message may be null.
		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}
		return result;
	}

}

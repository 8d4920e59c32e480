/*
 * Reads a commit response into a CommitNamePwResult: it takes the uid and accepts status or code,
 * and info or msg, as aliases matched at any depth. When both aliases appear, the later one wins.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.CommitNamePwResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommitNamePwParser extends AbstractParser<CommitNamePwResult> {

	@Override
	protected CommitNamePwResult parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {
		
		int status = 0;
		String info = null;

		CommitNamePwResult result = new CommitNamePwResult();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name) || "code".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				}else if ("info".equals(name) || "msg".equals(name)) {
					info = parser.nextText();

				} else if ("uid".equals(name)) {
					result.setUid(parser.nextText());

				}
			}
		}

		// With no status tag the result is returned as is. Otherwise only 0 or 200 avoid the
		// throw, and the message is null if there was no info or msg tag.
		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return result;
	}

}

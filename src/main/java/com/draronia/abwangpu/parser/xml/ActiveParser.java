/*
 * Parses the activation service response into an Active, recording the cid element's text and
 * logging it at verbose level. After the scan, a status other than 0 or 200 raises a
 * WangpuException carrying the info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Active;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 激活服务 返回 Xml 数据对应的 Parser
 */
public class ActiveParser extends AbstractParser<Active> {
	private final static String TAG = "ActiveParser";
	
	@Override
	protected Active parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, 
			WangpuException, ParseException, CredentialException {
		// status starts at 0, so a response with no status element counts as success. info stays
		// null unless an info element appears.
		int status = 0;
		String info = null;
		
		Active active = new Active();
		
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if(parser.getEventType() != XmlPullParser.START_TAG)
				continue;
			String name = parser.getName();

			// Elements are matched by name wherever they appear below the root, because the loop
			// ignores nesting.
			if("status".equals(name))
				status = parseInt(parser.nextText(), 0);
			else if("info".equals(name))
				info = parser.nextText();
			else if ("cid".equals(name)) {
				active.setCid(parser.nextText());
				Env.getLogger().v(TAG, "get cid: " + active.getCid());
			}
		}
		
		// Both 0, meaning missing or the parseInt fallback, and 200 are accepted. For example, a
		// status of 500 throws with the info text as the message.
		if (status != 200 && status != 0)
			throw new WangpuException(info);

		return active;
	}
}

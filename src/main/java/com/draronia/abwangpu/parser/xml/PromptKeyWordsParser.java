/*
 * Collects suggested search keywords, passing each keyword element's text to addKeyWords in
 * document order, with status and info read alongside. The parser must start on a start tag, and a
 * status other than 0 or 200 throws with the info text.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.SuggestedWordList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索词提示
 */
public class PromptKeyWordsParser extends AbstractParser<SuggestedWordList> {

	@Override
	protected SuggestedWordList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, WangpuException, ParseException,
			CredentialException {
		parser.require(XmlPullParser.START_TAG, null, null);
		
		SuggestedWordList promptKeyWords = new SuggestedWordList();

		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);

				} else if ("info".equals(name)) {
					info = parser.nextText();

				} else if ("keyword".equals(name)) {
					promptKeyWords.addKeyWords(parser.nextText());
					
				} 
			}
		}

		// A response with no status tag keeps 0 and returns whatever keywords were found, possibly
		// none.
		if (status != 200 && status != 0) {
			throw new WangpuException(info);
		}

		return promptKeyWords;
	}

}

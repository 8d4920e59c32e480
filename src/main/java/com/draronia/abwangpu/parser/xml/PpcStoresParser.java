/*
 * Builds a BizList from a store listing: a nested depth-counting loop reads each bizitem element
 * into a Biz with bid, city and name, which is then handed to putBiz. Status and info tags are
 * collected at any depth, and a status other than 0 or 200 throws with the info text after the
 * document ends.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PpcStoresParser extends AbstractParser<BizList> {

	@Override
	protected BizList parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, WangpuException {
		// require throws unless the parser starts on a start tag.
		parser.require(XmlPullParser.START_TAG, null, null);
		BizList bizList = new BizList();

		int status = 0;
		String info = null;
		
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("bizitem".equals(name)) {
					Biz biz = new Biz();
					
					// depth is 1 for bizitem and rises on each child start tag. It falls on each
					// end tag, including the one nextText leaves the parser on, so the loop stops
					// at </bizitem>.
					int depth = 1;
					while (depth > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("bid".equals(name)) {
								biz.setBid(parser.nextText());
							} else if ("city".equals(name)) {
								biz.setCity(parser.nextText());
							} else if ("bname".equals(name)) {
								biz.setName(parser.nextText());
							}
						}
						
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							depth--;
						}

					}
					
					// The biz is put only after its whole element is read, so it already carries
					// bid, city and name. Other tags outside a bizitem are skipped.
					bizList.putBiz(biz);
				}
			}
		}
		
		
		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return bizList;
	}

}

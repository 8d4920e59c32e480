/*
 * Reads a page of merchant pictures. totalPn becomes the total page count, and a nested
 * depth-counting loop reads each img element into an Img added to the list from getImgs. The
 * status and info tags are collected on the way, and a status other than 0 or 200 throws with the
 * info text once the document ends.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取商家图片
 */
public class MerchantPicsParser extends AbstractParser<MerchantPics> {

	@Override
	protected MerchantPics parseInner(XmlPullParser parser) throws IOException, XmlPullParserException,
			WangpuException {
		MerchantPics merchantPics = new MerchantPics();
		List<Img> imgs = merchantPics.getImgs();
		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("totalPn".equals(name)) {
					merchantPics.setTotalPage(parseInt(parser.nextText(), 0));
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("img".equals(name)) {
					Img img = new Img();
					imgs.add(img);
					// depth starts at 1 for img. For <img><picid>7</picid></img>, picid raises it
					// to 2, nextText stops on </picid> which lowers it to 1, and </img> lowers it
					// to 0.
					int depth = 1;
					while (depth > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							depth++;
							name = parser.getName();
							if ("picid".equals(name)) {
								img.setPicid(parser.nextText());
                            }
							else if ("tid".equals(name)) {
								img.setTid(parser.nextText());
                            }
                            else if ("tname".equals(name)) {
                                img.setName(parser.nextText());
                            }
                            else if ("ctime".equals(name)) {
                                img.setTime(parser.nextText());
                            }
                            else if ("bname".equals(name)) {
                                img.setBName(parser.nextText());
                            }
                            else if ("share_url".equals(name)) {
                                img.setShareUrl(parser.nextText());
                            }
						}
						// This is checked after the start-tag branch, not as an else, so the end
						// tag that nextText lands on is counted.
						if(parser.getEventType() == XmlPullParser.END_TAG){
							depth--;
						}
					}
				}
				
			}
		}

		if (status != 0 && status != 200) {
			throw new WangpuException(info);
		}

		return merchantPics;
	}

}

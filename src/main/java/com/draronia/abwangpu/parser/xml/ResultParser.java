/*
 * Collects a generic reply into a Result. Either status or code gives the status, either info or
 * msg gives the error text, and share_url, picid and bid are stored on the result. Tags are
 * matched by name at any nesting depth.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Result;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 做成一个通用的类型
 * 
 */
public class ResultParser extends AbstractParser<Result> {

    @Override
    protected Result parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, WangpuException {

        // Defaults to 0, which passes the final check, so a reply without a status or code tag is
        // treated as success.
        int status = 0;
        String info = null;
        Result result = new Result();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // When both spellings appear, the one later in the document wins.
                if ("status".equals(name) || "code".equals(name)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name) || "msg".equals(name)) {
                    info = parser.nextText();
                } else if ("share_url".equals(name)) {
                    result.setUrl(parser.nextText());
                } else if ("picid".equals(name)) {
                    result.setPicid(parser.nextText());
                } else if ("bid".equals(name)) {
                    result.mBid = parser.nextText();
                }
            }

        }

        if (status != 200 && status != 0) {
            // info is still null here if no info or msg tag was read.
            throw new WangpuException(info);
        }

        return result;

    }

}

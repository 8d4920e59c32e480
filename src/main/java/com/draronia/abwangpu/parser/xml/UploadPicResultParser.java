/*
 * Reads a picture-upload reply into an UploadPicResult, returned as its Result supertype, and
 * stores the share URL and the picture id. The status or code tag, together with the info or msg
 * text, decides whether an exception is thrown.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.UploadPicResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadPicResultParser extends AbstractParser<Result> {

    @Override
    protected Result parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, WangpuException {

        // Starts at -1, so a reply with no status or code tag fails the check below.
        int status = -1;
        // A fixed fallback message, replaced whenever an info or msg tag is read.
        String errorMessage = "上传图片失败";
        UploadPicResult result = new UploadPicResult();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name) || "code".equals(name)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(name) || "msg".equals(name)) {
                    errorMessage = parser.nextText();
                } else if ("share_url".equals(name)) {
                    result.setUrl(parser.nextText());
                } else if ("picid".equals(name)) {
                    result.setPicid(parser.nextText());
                }
            }

        }

        if (status != 200 && status != 0) {
            throw new WangpuException(errorMessage);
        }

        return result;

    }

}

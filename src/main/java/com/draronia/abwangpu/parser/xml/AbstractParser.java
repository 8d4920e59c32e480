/*
 * Base for the XML response parsers. parse turns the response string into a UTF-8 pull parser,
 * moves it to the root start tag and hands it to the subclass's parseInner, which walks the events
 * and builds the typed result. IO and XML syntax failures come out as ParseException. The numeric
 * and date helpers pass fallback values through to StringUtils so that subclasses can convert
 * element text in a single call.
 */
package com.draronia.abwangpu.parser.xml;

import com.draronia.abwangpu.common.utils.StringUtils;
import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.parser.Parser;
import com.draronia.abwangpu.types.AbType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 基础 xml Parser 类
 */
public abstract class AbstractParser<T extends AbType> implements Parser<T> {
    /**
     * A single factory is created once when the class loads and is shared by every parser
     * instance. Each parse call still gets its own XmlPullParser from it.
     */
    private static XmlPullParserFactory sFactory;

    static {
        try {
            sFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            // If no pull-parser implementation can be created, class initialisation fails here, so
            // no subclass can be used.
            throw new IllegalStateException("Could not create a xml factory");
        }
    }

    /* (non-Javadoc)
     * @see com.draronia.abwangpu.http.parser.Parser#parse(java.lang.String)
     */
    public final T parse(String s) throws WangpuException {
        // The string is encoded to UTF-8 bytes, and createXmlPullParser declares the same
        // encoding, so non-ASCII text survives the round trip.
        InputStream is = new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8")));
        XmlPullParser parser = createXmlPullParser(is);

        try {
            // nextTag skips the XML declaration and whitespace to reach the root start tag. This
            // is what lets subclasses call require(START_TAG) as their first step.
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT)
                parser.nextTag();
            return parseInner(parser);
        } catch (IOException e) {
            throw new ParseException(e.getMessage());
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage());
        } catch (CredentialException e) {
            throw new CredentialException(e.getMessage());
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception e) {
                    throw new ParseException(e.getMessage());
                }
        }
    }

    /**
     * The callers' fallback is handed to StringUtils.parseInt. For example, subclasses pass 0 for
     * counts and status codes.
     */
    protected int parseInt(String str, int defaultValue) {
        return StringUtils.parseInt(str, defaultValue);
    }

    protected double parseDouble(String str, double defaultValue) {
        return StringUtils.parseDouble(str, defaultValue);
    }

    protected long parseLong(String str, long defaultValue) {
        return StringUtils.parseLong(str, defaultValue);
    }

    /**
     * Dates are read with the fixed pattern of year-month-day followed by hour:minute:second.
     */
    protected Date parseDate(String str) {
        return StringUtils.parseDate(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Called with the parser positioned on the root start tag. Implementations read to
     * END_DOCUMENT and return the populated result.
     */
    protected abstract T parseInner(
            XmlPullParser parser) throws IOException, XmlPullParserException,
            WangpuException;

    private static XmlPullParser createXmlPullParser(InputStream is) {
        try {
            XmlPullParser parser = sFactory.newPullParser();
            parser.setInput(is, "UTF-8");
            return parser;
        } catch (XmlPullParserException e) {
            // A failure to create the parser or set its input surfaces as an
            // IllegalArgumentException that carries no message.
            throw new IllegalArgumentException();
        }
    }

}

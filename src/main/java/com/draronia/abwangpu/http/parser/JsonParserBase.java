/*
 * Base for parsers that turn JSON text into an AbType: parse builds the root object into the
 * shared mRoot field, then calls the subclass's parseLogic, which reads that field. The helpers
 * convert strings to numbers or dates and return a given default instead of failing.
 */
package com.draronia.abwangpu.http.parser;

import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.AbType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class JsonParserBase<T extends AbType> implements Parser<T> {
	protected JSONObject mRoot;

	public final T parse(String string) throws WangpuException, ParseException,
			CredentialException {
		try {
			mRoot = new JSONObject(string);
			// Any exception here, whether from malformed JSON or from parseLogic, is rethrown as
			// ParseException carrying only its message.
			return parseLogic();
		} catch (Exception e) {
			throw new ParseException(e.getMessage());
		}
	}

	protected abstract T parseLogic() throws Exception;

	protected int parseInt(String str, int defaultVal) {
		try {
			// Surrounding whitespace is trimmed first; a null string throws NullPointerException,
			// which this catch does not handle.
			return Integer.valueOf(str.trim()).intValue();
		} catch (NumberFormatException e) {
		}
		return defaultVal;
	}

	protected double parseDouble(String str, double defaultVal) {
		try {
			return Double.valueOf(str.trim()).doubleValue();
		} catch (NumberFormatException e) {
		}
		return defaultVal;
	}

	protected long parseLong(String str, long defaultVal) {
		try {
			return Long.valueOf(str).longValue();
		} catch (NumberFormatException e) {
		}
		return defaultVal;
	}

	protected Date parseDate(String str) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(str);
		} catch (Exception e) {
		}
		// Any parse failure, including a null string, yields the current time rather than an
		// error.
		return new Date();
	}
}

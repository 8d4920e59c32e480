/*
 * Reads an INI-style stream line by line, classifies each line and fills a Data holder supplied by
 * the caller. The reader remembers the most recent section header and tags every later key-value
 * or unclassified line with it until the next header. Callers loop on read until it returns EOF
 * and then call close.
 */
package com.draronia.abwangpu.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 一个快速的只能读的解析配置文件的对象，
 * 
 * 目前仅仅支持key=value,section以及注释类型。
 */
public class SimpleIniConfigReader {

    private BufferedReader mReader = null;

    /**
     * Last section seen; it is null until the first header.
     */
    private String mSection;

    public static enum Tag {
        COMMENT, SECTION, KEYVALUE, EOF, OTHER;

        private Tag() {
        }
    }

    /**
     * Only the fields for the kind of line just read are overwritten, so values from earlier lines
     * can remain; for example, after a comment line mKey still holds the last key.
     */
    public static class Data {
        public String mSection;

        public String mKey;

        public String mValue;

        public String mLine;
    }

    public SimpleIniConfigReader(InputStream is) throws UnsupportedEncodingException {
        mReader = new BufferedReader(new InputStreamReader(is, "utf8"));
    }

    public void close() throws IOException {
        mReader.close();
    }

    /**
     * Order matters: a blank or # line counts as a comment before the section or key tests, and
     * "[a=b]" is a section, not a key-value. The key is trimmed and the value is kept as written
     * after the first "=", so "k = v=w" gives key "k" and value " v=w".
     */
    public Tag read(Data data) throws IOException {
        String line = mReader.readLine();

        if (line == null) {
            return Tag.EOF;
        }

        // Only spaces are removed here, so a tab-only line is not empty and ends up as OTHER.
        line = trim(line);

        if (line.startsWith("#") || line.length() == 0) {
            data.mLine = line;
            return Tag.COMMENT;
        }

        if (line.startsWith("[") && line.endsWith("]")) {

            line = line.trim();
            mSection = line.substring(1, line.length() - 1);
            data.mLine = line;
            data.mSection = mSection;    
            return Tag.SECTION;
        }

        if (line.contains("=")) {
            line = line.trim();
            int pos = line.indexOf("=");
            data.mKey = line.substring(0, pos).trim();
            data.mValue = line.substring(pos + 1, line.length());
            data.mLine = line;
            data.mSection = mSection;
            return Tag.KEYVALUE;
        }

        data.mLine = line;
        data.mSection = mSection;
        return Tag.OTHER;
    }

    /**
     * Strips leading and trailing ' ' characters only, and returns the same instance when there
     * are none. An all-space line yields an empty string, because start moves past end.
     */
    private String trim(String line) {
        int start = 0;
        int end = line.length() - 1;
        int originalStart = start;
        int originalEnd = end;

        while (start <= end) {
            if (line.charAt(start) == ' ') {
                start++;
                continue;
            }
            break;
        }
        while (end >= start) {
            if (line.charAt(end) == ' ') {
                end--;
                continue;
            }
            break;
        }

        if (start == originalStart && end == originalEnd) {
            return line;
        }

        return line.substring(start, end + 1);
    }

}

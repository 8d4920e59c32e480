/*
 * Streams a Tencent nearby-users JSON response into a WeiboUserList. The "data" object fills the
 * has-next flag, users, page info and total, while "errcode" and "msg" are kept aside and other
 * keys are consumed. Reader failures become a ParseException with the exception's message. After a
 * complete read, a non-zero errcode discards the list and throws a ParseException carrying "msg".
 */
package com.draronia.abwangpu.parser.json;

import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.parser.Parser;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.types.WeiboUserList;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A <code> Parser </code >
 * <p>
 * Tencent nearby users
 */
public class TencentNearbyUsersParser implements Parser<WeiboUserList> {
    @Override
    public WeiboUserList parse(String input) throws WangpuException {
        WeiboUserList list = new WeiboUserList();
        InputStream stream = null;
        // Defaults mean a response with no "errcode" counts as success, and a failure without
        // "msg" reports "".
        int errcode = 0;
        String msg = "";
        try {
            stream = new ByteArrayInputStream(input.getBytes("UTF-8"));
            JsonReader reader = new JsonReader(new InputStreamReader(stream,
                    "UTF-8"));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("data".equals(name)) {
                        readerUserData(reader, list);
                        // Writes a trace line to standard output for every "data" object parsed.
                        System.out.println("user is paserd finished");
                    } else if ("errcode".equals(name)) {
                        errcode = reader.nextInt();
                    } else if ("msg".equals(name)) {
                        msg = reader.nextString();
                    // "ret" and "seqid" are read and thrown away so the reader moves past their
                    // values, and so is the value of any other key.
                    } else if ("ret".equals(name)) {
                        reader.nextInt();
                    } else if ("seqid".equals(name)) {
                        reader.nextString();
                    } else {
                        reader.skipValue();
                    }

                }
                reader.endObject();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
        // Checked only after the whole object is read, so key order does not matter. For example,
        // errcode 3 with msg "busy" throws ParseException("busy") even if users were already
        // parsed.
        if (errcode != 0) {
            throw new ParseException(msg);
        }
        return list;

    }

    /**
     * Fills the list from the "data" object. The "info" array is read element by element into
     * putUser, and pageinfo and total are copied as given.
     */
    private void readerUserData(JsonReader reader, WeiboUserList list)
            throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("hasnext".equals(name)) {
                // Only the value 1 means true; 0 or any other integer gives false.
                list.setHasNext(reader.nextInt() == 1);
            }
            if ("info".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {

                    list.putUser(readerUsers(reader));
                }
                reader.endArray();
            }
            if ("pageinfo".equals(name)) {

                String pageinfo = reader.nextString();
                list.setPageInfo(pageinfo);
            }
            if ("total".equals(name)) {
                int total = reader.nextInt();
                list.setTotal(total);
            }
        }
        reader.endObject();
    }

    /**
     * Each array element wraps the user fields in a nested "info" object, and its other keys are
     * skipped. An element without "info" still adds an empty WeiboUser.
     */
    private WeiboUser readerUsers(JsonReader reader) throws IOException {
        WeiboUser user = new WeiboUser();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("info".equals(name)) {
                readInfo(reader, user);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return user;
    }

    private void readInfo(JsonReader reader, WeiboUser user) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("head".equals(name)) {
                user.setIcon(reader.nextString()+"/50");
            } else if ("nick".equals(name)) {
                user.setScreenName(reader.nextString());
            } else if ("text".equals(name)) {
                user.setDescription(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}

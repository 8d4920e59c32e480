/*
 * Streams a Sina nearby-users JSON response through Gson's JsonReader into a WeiboUserList. The
 * top-level "users" array becomes the list, "total_number" becomes the total, and "states" is read
 * and discarded. Each helper consumes exactly one JSON value, so the key loop in parse stays
 * aligned with the input. Any failure is rethrown as ParseException carrying only the original
 * message.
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
import java.util.ArrayList;
import java.util.List;

/**
 * A <code> Parser </code >
 * <p>
 * Sina nearby users
 */
public class SinaNearbyUsersParser implements Parser<WeiboUserList> {
    @Override
    public WeiboUserList parse(String input) throws WangpuException {
        WeiboUserList list = new WeiboUserList();
        InputStream stream = null;
        try {
            // The text is encoded to UTF-8 and decoded with the same charset, so the reader sees
            // the same characters. A null input throws here and ends up as a ParseException.
            stream = new ByteArrayInputStream(input.getBytes("UTF-8"));
            JsonReader reader = new JsonReader(new InputStreamReader(stream,
                    "UTF-8"));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Each recognised key consumes its own value here; the value of any other key
                    // is skipped.
                    if ("users".equals(name)) {
                        List<WeiboUser> users = readUserArray(reader);
                        list.setList(users);
                    } else if ("total_number".equals(name)) {
                        // Read with nextInt, so a fractional or out-of-int-range total makes the
                        // whole parse fail.
                        list.setTotal(reader.nextInt());
                    } else if ("states".equals(name)) {
                        readStates(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();

            } finally {
                // The reader is closed even when parsing throws. That exception is then turned
                // into a ParseException below.
                reader.close();
            }

        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
        return list;
    }

    /**
     * Expects an array of objects that each hold exactly one name with an int value, such as
     * [{"k":1},{"m":2}]. Any other shape throws and fails the parse.
     */
    private void readStates(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            reader.nextName();
            reader.nextInt();
            reader.endObject();
        }
        reader.endArray();
    }

    /**
     * An empty "users" array gives an empty list, not null.
     */
    private List<WeiboUser> readUserArray(JsonReader reader) throws IOException {
        List<WeiboUser> list = new ArrayList<WeiboUser>();
        reader.beginArray();
        while (reader.hasNext()) {
            WeiboUser user = readerUser(reader);
            list.add(user);
        }
        reader.endArray();
        return list;
    }

    /**
     * Reads only five keys and skips the rest, so a field missing from the object keeps its
     * WeiboUser default. A JSON null for any of the string fields, or a non-integer "distance"
     * such as 1.5, throws and fails the whole list.
     */
    private WeiboUser readerUser(JsonReader reader) throws IOException {
        WeiboUser user = new WeiboUser();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("profile_image_url".equals(name)) {
                user.setIcon(reader.nextString());
            } else if ("screen_name".equals(name)) {
                user.setScreenName(reader.nextString());
            } else if ("gender".equals(name)) {
                user.setGender(reader.nextString());
            } else if ("description".equals(name)) {
                user.setDescription(reader.nextString());
            } else if ("distance".equals(name)) {
                user.setDistance(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return user;
    }
}

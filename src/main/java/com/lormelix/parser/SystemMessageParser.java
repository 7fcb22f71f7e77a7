/*
 * Converts the "msg_list" array into MessageItem objects. Each message's id is parsed from a
 * string, its body is copied, and its "publish_time" is read as GMT and re-expressed in the
 * device's default time zone. A reply without "msg_list", or any item that fails to parse, yields
 * null rather than a partial or empty list.
 */
package com.lormelix.parser;

import com.lormelix.data.MessageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParser extends BaseParser<List<MessageItem>> {

    @Override
    public List<MessageItem> parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // A missing list returns null, not an empty list, so callers must handle both null and
        // empty.
        if (!json.has("msg_list")) {
            return null;
        }
        JSONArray msgArray = json.getJSONArray("msg_list");
        List<MessageItem> msgList = new ArrayList<MessageItem>();

        // publish_time must match yyyy-MM-dd HH:mm:ss and is interpreted as GMT. On a device set
        // to UTC+8, 01:00:00 GMT is formatted as 09:00:00 local.
        SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        currentDateFormat.setTimeZone(TimeZone.getDefault());

        if (null != msgArray) {
            // One bad item, such as a non-numeric msg_id or an unparseable time, aborts the loop.
            // The exception is printed and the method falls through to return null, discarding
            // items already read.
            try {
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject childJson = msgArray.getJSONObject(i);

                    MessageItem msg = new MessageItem();

                    msg.setId(Integer.parseInt(childJson.getString("msg_id")));
                    Date gmtTime = gmtDateFormat.parse(childJson.getString("publish_time"));
                    String currentTimeString = currentDateFormat.format(gmtTime);
                    msg.setDateTime(currentDateFormat.parse(currentTimeString));
                    msg.setContent(childJson.getString("msg_body"));

                    msgList.add(msg);
                }
                return msgList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}

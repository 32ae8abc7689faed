/*
 * Carries a mention of a moments feed, made of a feed id and a sender string, as IM message
 * content tagged RC:MomentsMention. encode turns the two fields into a UTF-8 JSON object with keys
 * feed_id and from, and the byte-array constructor reads them back. The Parcel constructor and
 * writeToParcel move the same two fields, in the same order, across a Parcel.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈提及消息
 */
@MessageTag(value = "RC:MomentsMention", flag = MessageTag.ISCOUNTED)
public class MomentsMentionMessage extends MessageContent {
    /**
     * Rebuilds messages through the protected Parcel constructor, so it depends on the field order
     * written by writeToParcel.
     */
    public static final Creator<MomentsMentionMessage> CREATOR = new Creator<MomentsMentionMessage>() {
        @Override
        public MomentsMentionMessage createFromParcel(Parcel source) {
            return new MomentsMentionMessage(source);
        }

        @Override
        public MomentsMentionMessage[] newArray(int size) {
            return new MomentsMentionMessage[size];
        }
    };
    private long feedId;
    private String from;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("feed_id", feedId);
            // With org.json, putting a null value removes the key, so a null from is left out and
            // decodes back as null.
            json.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String convertStr = json.toString();
        try {
            return convertStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MomentsMentionMessage(byte[] data) {
        String convertStr;
        try {
            convertStr = new String(data, "UTF-8");
            JSONObject json = new JSONObject(convertStr);
            // Missing keys leave the defaults 0 and null. A parse error stops the remaining steps:
            // for {"feed_id":"abc","from":"u1"}, getLong throws, the exception is only printed,
            // and from stays null.
            if (json.has("feed_id")) {
                feedId = json.getLong("feed_id");
            }
            if (json.has("from")) {
                from = json.getString("from");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: the long first, then the string.
        dest.writeLong(feedId);
        dest.writeString(from);
    }

    public MomentsMentionMessage() {
    }

    protected MomentsMentionMessage(Parcel in) {
        feedId = in.readLong();
        from = in.readString();
    }
}

/*
 * Holds one comment on a feed: the feed id, the ids of the commenting user and the replied-to
 * user, the comment id, text, type and creation time. The @SerializedName keys give its JSON names
 * for Gson, and it also moves across a Parcel. The comment type is kept as a raw int and turned
 * into a CommentType only in the accessors.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * JSON names differ from the field names. The key user_id fills replyFromId, reply_to fills
 * replyToId, content fills commentContent, type fills commentType and create_dt fills createTime.
 */
public class CommentBean implements Parcelable {
    /**
     * feed_id : {feed_id}
     * user_id : {user.user_id}
     * comment_id : {comment_id}
     * content : {content}
     * type : {type}
     * create_dt : {create_dt.timestamp()}
     */
    @SerializedName("feed_id")
    private long feedId;
    /**
     * {reply_from.user_id}
     */
    @SerializedName("user_id")
    private String replyFromId;
    /**
     * {reply_to.user_id}
     */
    @SerializedName("reply_to")
    private String replyToId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getReplyFromId() {
        return replyFromId;
    }

    public void setReplyFromId(String replyFromId) {
        this.replyFromId = replyFromId;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * Converts the stored int with CommentType.getCommentType on each call. setCommentType stores
     * getValue(), so a null argument there throws NullPointerException.
     */
    public CommentType getCommentType() {
        return CommentType.getCommentType(this.commentType);
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType.getValue();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Declaring these fields after the accessors does not matter to Gson or to the Parcel code,
     * which names each field explicitly.
     */
    @SerializedName("comment_id")
    private long commentId;
    /**
     * content : {content}
     */
    @SerializedName("content")
    private String commentContent;
    /**
     * type : {type}
     */
    @SerializedName("type")
    private int commentType;
    /**
     * create_dt : {create_dt.timestamp()}
     */
    @SerializedName("create_dt")
    private long createTime;

    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these seven values back in exactly this order and with the
        // same types, so adding or reordering a field means changing both methods together.
        dest.writeLong(this.feedId);
        dest.writeString(this.replyFromId);
        dest.writeString(this.replyToId);
        dest.writeLong(this.commentId);
        dest.writeString(this.commentContent);
        dest.writeInt(this.commentType);
        dest.writeLong(this.createTime);
    }

    public CommentBean() {
    }

    protected CommentBean(Parcel in) {
        this.feedId = in.readLong();
        this.replyFromId = in.readString();
        this.replyToId = in.readString();
        this.commentId = in.readLong();
        this.commentContent = in.readString();
        this.commentType = in.readInt();
        this.createTime = in.readLong();
    }
}

/*
 * Describes one moments feed: creator, id, type, status, content, poi string, times, mentioned
 * user ids, comments and visibility data. The content is stored as a JSON string and exposed as a
 * FeedContentBean through getContentBean and setContentBean via JsonUtil. Type and status are
 * stored as ints and converted to the FeedType and FeedStatus enums in the accessors. The object
 * moves across a Parcel with its comments written as typed CommentBean entries, so a parceled
 * FeedBean carries its full comment list.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.rongcloud.moment.lib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态的bean
 */
public class FeedBean implements Parcelable {
    /**
     * user_id : {publisher.user_id}
     * feed_id : {feed_id}
     * type : {feed_type}
     * status : 状态
     * content : {content}
     * poi : {local}
     * create_dt : {create_dt}
     * update_dt : {update_dt}
     */
    @SerializedName("user_id")
    private String creatorId; // 动态创建者ID
    @SerializedName("feed_id")
    private long feedId; // 动态ID
    @SerializedName("type")
    private int feedType; // 动态类型
    @SerializedName("status")
    private int feedStatus; // 动态状态
    /**
     * Holds the raw content string; getContentBean parses it on every call rather than caching a
     * FeedContentBean.
     */
    @SerializedName("content")
    private String jsonContent; // 动态内容 json 即 FeedContentBean
    @SerializedName("poi")
    private String poi; // 动态poi
    @SerializedName("create_dt")
    private long createTime;  // 动态创建时间
    @SerializedName("update_dt")
    private long updateTime;  // 动态更新时间
    @SerializedName("mentions") private List<String>   mentions;//  提及的人员，userId列表
    @SerializedName("comments") private List<CommentBean> comments;// 评论列表

    private String searchableKey;//  查询关键词
    private int visibleScope;//  可见范围
    private List<String> scopeIds;//  可见人,范围取决于scope
    private List<String> orgIds;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /**
     * Converts the stored int through FeedType.getFeedType on each call. The setter stores
     * getValue(), so passing null throws NullPointerException.
     */
    public FeedType getFeedType() {
        return FeedType.getFeedType(this.feedType);
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType.getValue();
    }

    public FeedStatus getFeedStatus() {
        return FeedStatus.getFeedStatus(feedStatus);
    }

    public void setFeedStatus(FeedStatus feedStatus) {
        this.feedStatus = feedStatus.getValue();
    }

    public String getJsonContent() {
        return jsonContent;
    }

    /**
     * Returns an empty FeedContentBean when jsonContent is null or empty. Otherwise it parses the
     * string, and if the parse throws, the raw string becomes the text of the empty bean, so
     * plain-text content still shows. Each call builds its result anew, and edits to that result
     * change this feed only after setContentBean.
     */
    public FeedContentBean getContentBean() {
        FeedContentBean contentBean = new FeedContentBean();
        if (TextUtils.isEmpty(jsonContent)) {
            return contentBean;
        }
        try {
            contentBean = (FeedContentBean) JsonUtil.stringToObject(jsonContent, FeedContentBean.class);
        } catch (Exception e) {
            // 未按照json转换至FeedContentBean
            contentBean.setText(jsonContent);
        }
        return contentBean;
    }

    public void setContentBean(FeedContentBean contentBean) {
        // Replaces jsonContent with the serialized bean; the parsed form itself is not kept.
        this.jsonContent = JsonUtil.objectToString(contentBean);
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<String> getMentions() {
        return mentions;
    }

    public void setMentions(List<String> mentions) {
        this.mentions = mentions;
    }

    /**
     * Creates and stores an empty list when comments is null, so this getter never returns null.
     * mentions, scopeIds and orgIds have no such guard and may return null.
     */
    public List<CommentBean> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public String getSearchableKey() {
        return searchableKey;
    }

    public void setSearchableKey(String searchableKey) {
        this.searchableKey = searchableKey;
    }

    public int getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(int visibleScope) {
        this.visibleScope = visibleScope;
    }

    public List<String> getScopeIds() {
        return scopeIds;
    }

    public void setScopeIds(List<String> scopeIds) {
        this.scopeIds = scopeIds;
    }

    public List<String> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }

    public static final Creator<FeedBean> CREATOR = new Creator<FeedBean>() {
        @Override
        public FeedBean createFromParcel(Parcel source) {
            return new FeedBean(source);
        }

        @Override
        public FeedBean[] newArray(int size) {
            return new FeedBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this exact order and with the same
        // types. comments uses the CommentBean parcel layout, so a change to CommentBean's order
        // affects feeds too.
        dest.writeString(this.creatorId);
        dest.writeLong(this.feedId);
        dest.writeInt(this.feedType);
        dest.writeInt(this.feedStatus);
        dest.writeString(this.jsonContent);
        dest.writeString(this.poi);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeStringList(this.mentions);
        dest.writeTypedList(this.comments);
        dest.writeString(this.searchableKey);
        dest.writeInt(this.visibleScope);
        dest.writeStringList(this.scopeIds);
        dest.writeStringList(this.orgIds);
    }

    public FeedBean() {
    }

    protected FeedBean(Parcel in) {
        this.creatorId = in.readString();
        this.feedId = in.readLong();
        this.feedType = in.readInt();
        this.feedStatus = in.readInt();
        this.jsonContent = in.readString();
        this.poi = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        // A list written as null comes back as null here, so a feed with no comments set keeps
        // comments null until getComments creates a list.
        this.mentions = in.createStringArrayList();
        this.comments = in.createTypedArrayList(CommentBean.CREATOR);
        this.searchableKey = in.readString();
        this.visibleScope = in.readInt();
        this.scopeIds = in.createStringArrayList();
        this.orgIds = in.createStringArrayList();
    }
}

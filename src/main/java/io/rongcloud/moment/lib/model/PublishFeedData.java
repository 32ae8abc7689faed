/*
 * Holds the values for publishing a feed: type, content string, searchable key, poi string,
 * visibility scope with its user and organization id lists, and mentioned user ids. Unlike
 * FeedBean, it keeps type and scope as plain ints with no enum conversion. Its fields use
 * snake_case names behind camelCase accessors. It moves across a Parcel through writeToParcel and
 * the protected Parcel constructor.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PublishFeedData implements Parcelable {

    private int type;
    private String content;
    private String searchable_key;
    private String poi;
    private int visible_scope;
    private List<String> scope_ids;
    private List<String> org_ids;
    private List<String> mention_ids;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSearchableKey() {
        return searchable_key;
    }

    public void setSearchableKey(String searchable_key) {
        this.searchable_key = searchable_key;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public int getVisibleScope() {
        return visible_scope;
    }

    public void setVisibleScope(int visible_scope) {
        this.visible_scope = visible_scope;
    }

    public List<String> getScopeIds() {
        return scope_ids;
    }

    /**
     * List setters keep the caller's list reference without copying it, so later changes to that
     * list show in this object.
     */
    public void setScopeIds(List<String> scope_ids) {
        this.scope_ids = scope_ids;
    }

    public List<String> getOrgIds() {
        return org_ids;
    }

    public void setOrgIds(List<String> org_ids) {
        this.org_ids = org_ids;
    }

    public List<String> getMentionIds() {
        return mention_ids;
    }

    public void setMentionIds(List<String> mention_ids) {
        this.mention_ids = mention_ids;
    }

    public static final Creator<PublishFeedData> CREATOR = new Creator<PublishFeedData>() {
        @Override
        public PublishFeedData createFromParcel(Parcel source) {
            return new PublishFeedData(source);
        }

        @Override
        public PublishFeedData[] newArray(int size) {
            return new PublishFeedData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the three lists and the other fields back in this exact
        // order. A null list is written, and then read back, as null.
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.searchable_key);
        dest.writeString(this.poi);
        dest.writeInt(this.visible_scope);
        dest.writeStringList(this.scope_ids);
        dest.writeStringList(this.org_ids);
        dest.writeStringList(this.mention_ids);
    }

    public PublishFeedData() {
    }

    protected PublishFeedData(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
        this.searchable_key = in.readString();
        this.poi = in.readString();
        this.visible_scope = in.readInt();
        this.scope_ids = in.createStringArrayList();
        this.org_ids = in.createStringArrayList();
        this.mention_ids = in.createStringArrayList();
    }
}

package io.rong.imlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM library's mention of a text message: everyone, or the listed users. */
public class MentionedInfo implements Serializable {
    private MentionedType type;
    private List<String> userIdList;

    public enum MentionedType {
        ALL,
        PART
    }

    public MentionedInfo(MentionedType type, List<String> userIdList) {
        this.type = type;
        this.userIdList = new ArrayList<>(userIdList);
    }

    public MentionedType getType() {
        return type;
    }

    public void setType(MentionedType type) {
        this.type = type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }
}

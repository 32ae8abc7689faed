package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the state of one member of an intercom call: who the member is. */
public class ParticipantStatus implements Parcelable {
    private final String userId;

    public ParticipantStatus(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }

    public static final Creator<ParticipantStatus> CREATOR = new Creator<ParticipantStatus>() {
        @Override
        public ParticipantStatus createFromParcel(Parcel source) {
            return new ParticipantStatus(source.readString());
        }

        @Override
        public ParticipantStatus[] newArray(int size) {
            return new ParticipantStatus[size];
        }
    };
}

package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.State;

/**
 * Stand-in for the SDK's staff bean: a copy of one entry of the stand-in data's "staff", so that
 * setting a field changes this bean and not the server's state.
 */
public class StaffInfo implements Parcelable {
    private final JsonObject data;

    public StaffInfo(JsonObject data) {
        this.data = data.deepCopy();
    }

    public StaffInfo() {
        this(new JsonObject());
    }

    public String getUserId() {
        return State.string(data, "id");
    }

    public void setId(String id) {
        data.addProperty("id", id);
    }

    public String getName() {
        return State.string(data, "name");
    }

    public String getAlias() {
        return State.string(data, "alias");
    }

    public String getMobile() {
        return State.string(data, "mobile");
    }

    public void setMobile(String mobile) {
        data.addProperty("mobile", mobile);
    }

    public void setAlias(String alias) {
        data.addProperty("alias", alias);
    }

    public String getPortraitUrl() {
        return State.string(data, "portrait");
    }

    public void setPortraitUrl(String url) {
        data.addProperty("portrait", url);
    }

    public String getPortraitBigUrl() {
        return State.string(data, "portraitBig");
    }

    public void setPortraitBigUrl(String url) {
        data.addProperty("portraitBig", url);
    }

    public UserType getUserType() {
        return "visitor".equals(State.string(data, "userType")) ? UserType.VISITOR : UserType.STAFF;
    }

    public String getEmail() {
        return State.string(data, "email");
    }

    public String getTel() {
        return State.string(data, "tel");
    }

    public String getStaffNo() {
        return State.string(data, "staffNo");
    }

    /** The position held in the first department. */
    public String getDuty() {
        JsonElement departments = data.get("departments");
        return departments != null && departments.getAsJsonArray().size() > 0
                ? State.string(departments.getAsJsonArray().get(0).getAsJsonObject(), "position") : null;
    }

    /** More fields as a JSON text; empty when there are none. */
    public String getExtra() {
        String extra = State.string(data, "extra");
        return extra == null ? "" : extra;
    }

    public String getSupervisorId() {
        return State.string(data, "supervisorId");
    }

    public String getSupervisorName() {
        return State.string(State.find("staff", "id", getSupervisorId()), "name");
    }

    /** The company of the first department. */
    public String getCompanyId() {
        JsonElement departments = data.get("departments");
        if (departments == null || departments.getAsJsonArray().size() == 0) {
            return null;
        }
        String departmentId = State.string(departments.getAsJsonArray().get(0).getAsJsonObject(), "departmentId");
        return State.string(State.find("departments", "id", departmentId), "companyId");
    }

    public boolean isExecutive() {
        return State.bool(data, "executive");
    }

    public long getVersion() {
        return data.has("version") ? data.get("version").getAsLong() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data.toString());
    }

    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel source) {
            return new StaffInfo(JsonParser.parseString(source.readString()).getAsJsonObject());
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}

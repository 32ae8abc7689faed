package cn.rongcloud.rce.lib.model;

/**
 * Stand-in for the SDK's staff search hit: the person and where the keyword matched in the name
 * and the alias (-1 for no match there).
 */
public class SearchStaffInfo {
    private final StaffInfo staff;
    private final String keyword;

    public SearchStaffInfo(StaffInfo staff, String keyword) {
        this.staff = staff;
        this.keyword = keyword;
    }

    private int start(String text) {
        return text == null ? -1 : text.indexOf(keyword);
    }

    private int end(String text) {
        return start(text) < 0 ? -1 : start(text) + keyword.length();
    }

    public String getId() {
        return staff.getUserId();
    }

    public String getName() {
        return staff.getName();
    }

    public String getAlias() {
        return staff.getAlias();
    }

    public String getPortraitUrl() {
        return staff.getPortraitUrl();
    }

    public String getPosition() {
        return staff.getDuty();
    }

    public boolean isExecutive() {
        return staff.isExecutive();
    }

    public int getNameMatchStart() {
        return start(getName());
    }

    public int getNameMatchEnd() {
        return end(getName());
    }

    public int getAliasMatchStart() {
        return start(getAlias());
    }

    public int getAliasMatchEnd() {
        return end(getAlias());
    }
}

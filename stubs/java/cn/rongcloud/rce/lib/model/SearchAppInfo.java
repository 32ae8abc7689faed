package cn.rongcloud.rce.lib.model;

import com.google.gson.JsonObject;

import standin.State;

/** Stand-in for the SDK's app search hit, from one entry of the stand-in data's "apps". */
public class SearchAppInfo {
    private final JsonObject app;
    private final String keyword;

    public SearchAppInfo(JsonObject app, String keyword) {
        this.app = app;
        this.keyword = keyword;
    }

    public String getName() {
        return State.string(app, "name");
    }

    public int getNameMatchStart() {
        return getName().indexOf(keyword);
    }

    public int getNameMatchEnd() {
        return getNameMatchStart() < 0 ? -1 : getNameMatchStart() + keyword.length();
    }

    public String getPortraitUrl() {
        String logo = State.string(app, "logo_url");
        return logo == null ? "" : logo;
    }

    public String getHomePageUrl() {
        return State.string(app, "home_page_url");
    }

    public String getTargetId() {
        return State.string(app, "id");
    }
}

package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.SearchAppInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/** Stand-in for the SDK's public service task: searches the stand-in data's "apps" by name. */
public class PublicServiceTask {
    private static final PublicServiceTask INSTANCE = new PublicServiceTask();

    public static PublicServiceTask getInstance() {
        return INSTANCE;
    }

    public void searchApp(String keyword, SimpleResultCallback<List<SearchAppInfo>> callback) {
        List<SearchAppInfo> found = new ArrayList<>();
        for (JsonElement e : State.array("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (String.valueOf(State.string(app, "name")).contains(keyword)) {
                found.add(new SearchAppInfo(app, keyword));
            }
        }
        callback.onSuccess(found);
    }
}

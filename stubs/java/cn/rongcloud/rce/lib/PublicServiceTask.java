package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's public service task: searches the stand-in data's "apps" by name, and
 * describes the public services that chat with users ("publicServices": {id, name, description,
 * portrait, homePageUrl, menu: [{name, url}], inputDisabled}).
 */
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

    public void getPublicServiceProfile(Conversation.PublicServiceType type, String id, SimpleResultCallback<PublicServiceProfile> callback) {
        JsonObject service = State.find("publicServices", "id", id);
        callback.onSuccess(service == null ? null : new PublicServiceProfile(service));
    }

    /** Whether users may write to the public service. */
    public boolean isExtensionEnable(String id) {
        return !State.bool(State.find("publicServices", "id", id), "inputDisabled");
    }

    public void getPublicServiceInfo(String id, SimpleResultCallback<PublicServiceInfo> callback) {
        JsonObject service = State.find("publicServices", "id", id);
        callback.onSuccess(service == null ? null : new PublicServiceInfo(service));
    }

    public void getPublicServiceInfoFromServer(String id, Callback<PublicServiceInfo> callback) {
        JsonObject service = State.find("publicServices", "id", id);
        if (service == null) {
            callback.onFail(RceErrorCode.MISC_FAILURE);
        } else {
            callback.onSuccess(new PublicServiceInfo(service));
        }
    }
}

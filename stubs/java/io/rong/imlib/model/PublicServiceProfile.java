package io.rong.imlib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/** Stand-in for the IM library's public service profile: its name and the menu under its chat. */
public class PublicServiceProfile {
    private final JsonObject data;

    public PublicServiceProfile(JsonObject data) {
        this.data = data;
    }

    public String getName() {
        return State.string(data, "name");
    }

    /** The menu entries: a name and the page it opens. */
    public List<String[]> getMenuItems() {
        List<String[]> items = new ArrayList<>();
        if (data.has("menu")) {
            for (JsonElement e : data.getAsJsonArray("menu")) {
                items.add(new String[]{State.string(e.getAsJsonObject(), "name"), State.string(e.getAsJsonObject(), "url")});
            }
        }
        return items;
    }
}

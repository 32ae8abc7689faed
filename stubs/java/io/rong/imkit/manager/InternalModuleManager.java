package io.rong.imkit.manager;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's own add-on modules (calls and the like): none is part of this kit, so a
 * conversation gets an empty list, which the caller may change.
 */
public class InternalModuleManager {
    private static final InternalModuleManager INSTANCE = new InternalModuleManager();

    public static InternalModuleManager getInstance() {
        return INSTANCE;
    }

    public List<IPluginModule> getInternalPlugins(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}

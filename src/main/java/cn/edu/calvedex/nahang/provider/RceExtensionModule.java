/*
 * Builds the extension-panel plugin list for each conversation type. The image plugin always comes
 * first. Group, discussion, private and encrypted chats then take the kit's internal plugins,
 * swapping or dropping the audio and video ones by feature flag, then add a location plugin if
 * enabled. Public-service chats get only the default location plugin when enabled. The file plugin
 * is appended for every type except encrypted.
 */
package cn.edu.calvedex.nahang.provider;

import cn.edu.calvedex.nahang.ui.call.RceAudioPlugin;
import cn.edu.calvedex.nahang.ui.call.RceVideoPlugin;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 扩展区功能模块，可以定制自己的展示动作
 *
 */
public class RceExtensionModule extends DefaultExtensionModule {
    private static final String TAG = "RceExtensionModule";
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());
        if(conversationType.equals(Conversation.ConversationType.GROUP) || conversationType.equals(Conversation.ConversationType.DISCUSSION)
                || conversationType.equals(Conversation.ConversationType.PRIVATE) || conversationType.equals(Conversation.ConversationType.ENCRYPTED)){
            // Plugins are matched by simple class name, so a renamed or subclassed audio or video
            // plugin is left as is.
            List<IPluginModule> pluginList = InternalModuleManager.getInstance().getInternalPlugins(conversationType);
            // A ListIterator lets set and remove change the list during the walk; removing through
            // the list inside a for-each would throw ConcurrentModificationException.
            ListIterator<IPluginModule> iterator = pluginList.listIterator();
            while (iterator.hasNext()) {
                IPluginModule pluginModule = iterator.next();
                String simpleName = pluginModule.getClass().getSimpleName();
                if (simpleName.equals("AudioPlugin")) {
                    // With the audio feature on, the kit's plugin is replaced in place by the
                    // app's own, keeping its position; with it off, the entry is removed.
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                        iterator.set(new RceAudioPlugin());
                    } else {
                        iterator.remove();
                    }
                } else if (simpleName.equals("VideoPlugin")) {
                    if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                        iterator.set(new RceVideoPlugin());
                    } else {
                        iterator.remove();
                    }
                }
            }

            pluginModules.addAll(pluginList);
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                // Encrypted chats get the default location plugin; the other three types get the
                // combined one.
                if(!conversationType.equals(Conversation.ConversationType.ENCRYPTED)){
                    pluginModules.add(new CombineLocationPlugin());
                }else{
                    pluginModules.add(new DefaultLocationPlugin());
                }
            }
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                pluginModules.add(new DefaultLocationPlugin());
            }
        }

        // Applies after every branch, so even types matched by neither branch end with image plus
        // file.
        if(!conversationType.equals(Conversation.ConversationType.ENCRYPTED)){
            pluginModules.add(new FilePlugin());
        }

        return pluginModules;
    }
}

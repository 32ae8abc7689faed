package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the short video module of the chat input: the camera is a device that is not
 * rebuilt, so its entry hands the recording to the device's camera app and sends the video it
 * gives back.
 */
public class SightExtensionModule implements IExtensionModule {

    public SightExtensionModule() {
        RongIMClient.registerMessageType(SightMessage.class);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return Collections.singletonList(new SightPlugin());
    }

    static class SightPlugin implements IPluginModule {
        private RongExtension extension;

        @Override
        public String obtainTitle(Context context) {
            return context.getString(R.string.rc_plugin_sight);
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            this.extension = extension;
            extension.startActivityForPluginResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            int seconds = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(extension.getContext(), data.getData());
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                seconds = millis == null ? 0 : (int) (Long.parseLong(millis) / 1000);
            } catch (RuntimeException e) {
                // a recording whose length cannot be read is sent as 0 seconds long
            }
            SightMessage sight = SightMessage.obtain(data.getData().toString(), seconds);
            RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), sight), null, null, null);
        }
    }
}

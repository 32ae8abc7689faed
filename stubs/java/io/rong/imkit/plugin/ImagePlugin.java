package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Stand-in for the IM kit's picture entry: picks a picture on the device and sends it. */
public class ImagePlugin implements IPluginModule {
    private RongExtension extension;

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        // This stub uses the system content picker, so one picture comes back per pick, unlike the
        // IM kit's own picker, which lets several be chosen and sent together.
        extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ImageMessage image = ImageMessage.obtain();
            image.setLocalUri(data.getData());
            RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), image), null, null, null);
        }
    }
}

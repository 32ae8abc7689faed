/*
 * Chat-input plugin for video calls. In a private chat it calls the target at once. In any other
 * conversation it starts a multi-party video call in which at most
 * CallConst.VOIP_VEDIO_MAX_SELECT_COUNT members can be picked.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** The video call entry of the chat input: a private chat calls the person, a group picks whom to call. */
public class RceVideoPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_start_video);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Only PRIVATE counts as one-to-one. Every other conversation type goes to the multi-call
        // branch with the conversation's type and id.
        if (extension.getConversationType() == Conversation.ConversationType.PRIVATE) {
            CallContext.startSingleVideoCall(currentFragment.getActivity(), extension.getTargetId());
        } else {
            CallContext.startMultiCall(currentFragment.getActivity(), extension.getConversationType(), extension.getTargetId(),
                    CallConst.VOIP_VEDIO_MAX_SELECT_COUNT, null);
        }
    }

    /**
     * Left empty: this plugin does nothing with activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

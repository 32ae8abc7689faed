package io.rong.callkit;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.lib.conference.LibCallContext;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/** Stand-in for the call kit's audio call entry of the chat input: calls the chat's person. */
public class AudioPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_voip_audio);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        LibCallContext.startSingleAudioCall(currentFragment.getActivity(), extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

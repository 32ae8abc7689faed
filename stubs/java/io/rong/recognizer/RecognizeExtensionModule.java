package io.rong.recognizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the speech-recognition module of the chat input: speech recognition is not
 * rebuilt, so its entry hands the speech to the device's recogniser and puts the words it hears
 * into the input box.
 */
public class RecognizeExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return Collections.singletonList(new RecognizePlugin());
    }

    static class RecognizePlugin implements IPluginModule {
        private RongExtension extension;

        @Override
        public String obtainTitle(Context context) {
            return context.getString(R.string.rc_plugin_recognize);
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            this.extension = extension;
            extension.startActivityForPluginResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), 1, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            List<String> heard = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultCode == Activity.RESULT_OK && heard != null && !heard.isEmpty()) {
                extension.getInputEditText().append(heard.get(0));
            }
        }
    }
}

/*
 * Provides one shared task instance. During onInit, after the base setup, it installs a new
 * RecognizeExtensionModule into the provider config, but only when the voice input feature is
 * switched on in the feature config.
 */
package cn.edu.calvedex.nahang.ui;

import android.content.Context;

import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.recognizer.RecognizeExtensionModule;

public class RecognizerTask extends ITask {
    private static final RecognizerTask sInstance = new RecognizerTask();

    public static RecognizerTask getInstance() {
        return sInstance;
    }

    @Override
    protected void onInit(Context context, TaskDispatcher dispatcherProxy) {
        super.onInit(context, dispatcherProxy);

        // With the feature off, no module is created and the provider config is left as it was.
        if (FeatureConfigManager.getInstance()
                .getFeature(FeatureConfigManager.ConfigType.CONFIG_VOICE_INPUT)) {
            ProviderConfig.setRecognizeExtensionModule(new RecognizeExtensionModule());
        }
    }
}

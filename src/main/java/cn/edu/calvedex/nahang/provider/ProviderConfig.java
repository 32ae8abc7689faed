/*
 * Performs a one-time registration of the reference message type, four message providers and the
 * chat input modules with the IM kit, guarded by a static flag. The recognize and sight modules
 * can be handed over before or after that registration: before it, init picks them up; after it,
 * handOver swaps them in at once. getReminderMessage maps a few error codes to fixed texts and the
 * rest to a text carrying the code's name.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Context;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.reference.ReferenceMessage;
import cn.edu.calvedex.nahang.reference.ReferenceMessageItemProvider;
import cn.edu.calvedex.nahang.ui.call.CallContext;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.recognizer.RecognizeExtensionModule;
import io.rong.sight.SightExtensionModule;

/**
 * Registers the app's message providers and chat input modules with the IM kit once the
 * configuration is synced, and turns error codes into text for the user.
 */
public class ProviderConfig {
    /**
     * Shared by init and handOver; false until the first init passes the early return.
     */
    private static boolean initialized;
    /**
     * Null until set; init registers it only when it is not null.
     */
    private static RecognizeExtensionModule recognizeExtensionModule;
    private static SightExtensionModule sightExtensionModule;

    /**
     * Runs after every successful config sync; only the first call registers the providers and
     * modules.
     */
    public static void init(Context context) {
        // The call listeners keep the context they are given, so they are set on every call.
        CallContext.init(context);
        if (initialized) {
            return;
        }
        // Set before the registrations start, so later calls return early even if a registration
        // step throws.
        initialized = true;
        // The content class is registered before the provider that draws it.
        IMTask.IMKitApi.registerMessageType(ReferenceMessage.class);
        RongIM.registerMessageTemplate(new GroupNotifyMessageProvider());
        RongIM.registerMessageTemplate(new GroupNoticeMessageItemProvider());
        RongIM.registerMessageTemplate(new ReferenceMessageItemProvider());
        RongIM.registerMessageTemplate(new PublicServiceRichContentMessageProvider());
        // The app's input module takes the place of the kit's default one.
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // Every DefaultExtensionModule instance is removed, so the kit's default input module does
        // not sit beside RceExtensionModule.
        for (IExtensionModule module : manager.getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                manager.unregisterExtensionModule(module);
            }
        }
        manager.registerExtensionModule(new RceExtensionModule());
        if (recognizeExtensionModule != null) {
            manager.registerExtensionModule(recognizeExtensionModule);
        }
        if (sightExtensionModule != null) {
            manager.registerExtensionModule(sightExtensionModule);
        }
    }

    public static void setRecognizeExtensionModule(RecognizeExtensionModule module) {
        // handOver runs before the field changes, so it still receives the module being replaced.
        handOver(recognizeExtensionModule, module);
        recognizeExtensionModule = module;
    }

    public static void setSightExtensionModule(SightExtensionModule module) {
        handOver(sightExtensionModule, module);
        sightExtensionModule = module;
    }

    /** A module handed over after the registration is registered at once, in place of the earlier one. */
    private static void handOver(IExtensionModule earlier, IExtensionModule module) {
        // Before init nothing of these is registered; the new module is only stored by the caller
        // and init registers it later.
        if (initialized) {
            RongExtensionManager.getInstance().unregisterExtensionModule(earlier);
            RongExtensionManager.getInstance().registerExtensionModule(module);
        }
    }

    public static String getReminderMessage(RceErrorCode errorCode, Context context) {
        switch (errorCode) {
            case USER_DISABLED:
                return context.getString(R.string.rce_user_disabled);
            case USER_NOT_FOUND:
            // Both not-found codes give the same text asking for the account again.
            case STAFF_NOT_FOUND:
                return context.getString(R.string.rce_account_input_again);
            case MISC_FAILURE:
                return context.getString(R.string.rce_network_exception);
            default:
                // Every other code gives the generic failure text with the enum constant's name
                // filled in.
                return context.getString(R.string.rce_operation_failed_code, errorCode.name());
        }
    }
}

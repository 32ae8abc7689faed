/*
 * Runs as an initialisation task that registers the contact card extension module with the shared
 * extension manager, after the base task's own setup.
 */
package cn.rongcloud.rce;

import android.content.Context;

import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.imkit.RongExtensionManager;

/**
 * Task that plugs the contact card module into the chat input during initialisation.
 */
public class ContactCardTask extends ITask {
    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        RongExtensionManager.getInstance().registerExtensionModule(new ContactCardExtensionModule());
    }
}

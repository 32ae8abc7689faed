package io.rong.contactcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

/**
 * Stand-in for the contact-card module of the chat input: its entry lists the people of the
 * directory and sends the card of the one picked.
 */
public class ContactCardExtensionModule implements IExtensionModule {

    public ContactCardExtensionModule() {
        RongIMClient.registerMessageType(ContactMessage.class);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return Collections.singletonList(new ContactCardPlugin());
    }

    static class ContactCardPlugin implements IPluginModule {

        @Override
        public String obtainTitle(Context context) {
            return context.getString(R.string.rc_plugin_contact_card);
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            List<JsonObject> people = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonElement e : State.array("staff")) {
                people.add(e.getAsJsonObject());
                names.add(State.string(e.getAsJsonObject(), "name"));
            }
            new AlertDialog.Builder(currentFragment.getActivity())
                    .setTitle(R.string.rc_plugin_contact_card)
                    .setItems(names.toArray(new String[0]), (dialog, which) -> {
                        // The pick is sent at once; the real plug-in picks from a contact screen
                        // and asks to confirm before sending.
                        JsonObject person = people.get(which);
                        ContactMessage card = ContactMessage.obtain(State.string(person, "id"), State.string(person, "name"));
                        RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), card), null, null, null);
                    })
                    .show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}

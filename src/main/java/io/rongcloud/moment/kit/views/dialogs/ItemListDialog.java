/*
 * Shows a list of actions as a dialog fragment. addItem appends to two parallel lists, so a label
 * and its listener share an index. onCreateDialog builds an AlertDialog list from the labels, and
 * the index of the tapped row picks the listener. Items must be added before the dialog is
 * created.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions; a tap runs the action's listener and closes the list.
 */
public class ItemListDialog extends DialogFragment {
    private final List<String> items = new ArrayList<>();
    /**
     * Entries are matched to items by index; a tapped row calls its entry directly, so each
     * listener must be non-null.
     */
    private final List<OnDialogItemClickListener> listeners = new ArrayList<>();

    public interface OnDialogItemClickListener {
        void onItemClick();
    }

    public void addItem(String item, OnDialogItemClickListener listener) {
        items.add(item);
        listeners.add(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), (dialog, which) -> listeners.get(which).onItemClick())
                .create();
    }
}

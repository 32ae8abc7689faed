package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Stand-in for the IM kit's chat input: a voice/typing switch, the text box, a "+" board with the
 * entries of the registered modules, the send button, and a public service's menu. Voice is
 * recorded by the microphone host, which is not rebuilt.
 */
public class RongExtension extends LinearLayout {
    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final EditText editText;
    private final View voiceInputToggle;
    private final ViewGroup pluginLayout;
    private final ViewGroup menuLayout;
    private IPluginModule pendingPlugin;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_extension, this);
        editText = findViewById(R.id.rc_edit_text);
        voiceInputToggle = findViewById(R.id.rc_audio_input_toggle);
        pluginLayout = findViewById(R.id.rc_plugin_layout);
        menuLayout = findViewById(R.id.rc_menu_container);
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            fragment.onSendToggleClick(v, editText.getText().toString());
            editText.setText("");
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v ->
                pluginLayout.setVisibility(pluginLayout.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.rc_voice_toggle).setOnClickListener(v -> {
            fragment.onSwitchToggleClick(v, findViewById(R.id.rc_container_layout));
            setVoiceMode(voiceInputToggle.getVisibility() != VISIBLE);
            ExtensionHistoryUtil.setExtensionBarState(getContext(), historyKey(), conversationType,
                    voiceInputToggle.getVisibility() == VISIBLE ? ExtensionHistoryUtil.ExtensionBarState.VOICE
                            : ExtensionHistoryUtil.ExtensionBarState.NORMAL);
        });
        voiceInputToggle.setOnTouchListener((v, event) -> {
            fragment.onVoiceInputToggleTouch(v, event);
            return true;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (conversationType == Conversation.ConversationType.GROUP && count == 1 && s.charAt(start) == '@') {
                    RongMentionManager.getInstance().mentionMember(getContext(), targetId, editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Binds the input to its conversation: the "+" board and the last input mode are the conversation's. */
    public void setFragment(ConversationFragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        RongMentionManager.getInstance().createInstance(type, targetId, editText);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                Button entry = new Button(getContext());
                entry.setText(plugin.obtainTitle(getContext()));
                entry.setOnClickListener(v -> plugin.onClick(fragment, this));
                pluginLayout.addView(entry);
            }
        }
        setVoiceMode(ExtensionHistoryUtil.getExtensionBarState(getContext(), historyKey(), type) == ExtensionHistoryUtil.ExtensionBarState.VOICE);
    }

    private String historyKey() {
        return DeviceUtils.ShortMD5(RongIMClient.getInstance().getCurrentUserId(), targetId, conversationType.getName());
    }

    private void setVoiceMode(boolean voice) {
        voiceInputToggle.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
    }

    public EditText getInputEditText() {
        return editText;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void collapseExtension() {
        pluginLayout.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showSoftInput() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /** Whether the conversation is choosing messages for the multi-select bar. */
    public boolean isMoreActionShown() {
        return fragment.isMoreActionState();
    }

    /** Shows a public service's menu: each entry opens its page. */
    public void setMenu(List<String[]> items) {
        menuLayout.removeAllViews();
        for (final String[] item : items) {
            Button entry = new Button(getContext());
            entry.setText(item[0]);
            // Every entry opens its page here; in the real kit only view-type menu items do,
            // click-type items send a command to the service, and items may open a submenu.
            entry.setOnClickListener(v -> {
                Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("url", item[1]);
                getContext().startActivity(intent);
            });
            menuLayout.addView(entry);
        }
        menuLayout.setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // Only the latest plug-in is remembered and the code reaches the fragment unchanged; the
        // real input packs the plug-in's board position above the low eight bits of the code and
        // rejects codes above 255.
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Any result the fragment passes on goes to that plug-in, whatever its code, and is then
        // forgotten; the real input routes by the position unpacked from the code.
        if (pendingPlugin != null) {
            pendingPlugin.onActivityResult(requestCode, resultCode, data);
            pendingPlugin = null;
        }
    }
}

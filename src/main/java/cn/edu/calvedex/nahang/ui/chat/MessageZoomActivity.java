package cn.edu.calvedex.nahang.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class MessageZoomActivity extends BaseNoActionbarActivity {

    private TextView zoomTxt;
    private Message message;
    /**
     * 新放大消息
     */
    public static final String MESSAGEZOOM = "MessageAmplification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_zoom);

        initView();

        Intent intent = getIntent();
        message = intent.getParcelableExtra(MESSAGEZOOM);
        if (message != null) {
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                zoomTxt.setText(new SpannableString(AndroidEmoji.ensure(textMessage.getContent())));
            } else if (message.getContent() instanceof GroupNoticeMessage) {
                GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) message.getContent();
                zoomTxt.setText(TextUtils.concat(getResources().getString(R.string.rce_group_notice_all), AndroidEmoji.ensure(groupNoticeMessage.getContent())));
            }
        }

        zoomTxt.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(final String link) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance()
                        .getConversationBehaviorListener();
                RongIM.ConversationClickListener clickListener = RongContext.getInstance().getConversationClickListener();
                boolean result = false;
                if (listener != null) {
                    result = listener.onMessageLinkClick(MessageZoomActivity.this, link);
                } else if (clickListener != null) {
                    result = clickListener.onMessageLinkClick(MessageZoomActivity.this, link, message);
                }

                if ((listener != null || clickListener != null) && result) {
                    return result;
                }

                String lowerCaseLink = link.toLowerCase();
                if (lowerCaseLink.startsWith("http") || lowerCaseLink.startsWith("https")) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    intent.setPackage(getPackageName());
                    intent.putExtra("url", link);
                    startActivity(intent);
                    result = true;
                    finish();
                }
                return result;
            }
        }));
    }

    private void initView() {
        zoomTxt = (TextView) findViewById(R.id.zoom_txt);
        LinearLayout layout = (LinearLayout) findViewById(R.id.zoom_layout);

        zoomTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}

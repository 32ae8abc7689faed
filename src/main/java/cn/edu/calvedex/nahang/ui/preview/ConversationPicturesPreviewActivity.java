/*
 * Loads up to 100 image messages of one conversation from the IM client's history and adds each
 * picture as a full-width row of fixed height to a vertical list. The conversation type number and
 * target id come from the intent extras. The history callback builds the rows and then switches
 * the empty-state view on or off. An error adds no rows and leaves that view as the layout set it.
 */
package cn.edu.calvedex.nahang.ui.preview;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

/** The pictures of one conversation ("target_id", "conversation_type" number), the newest first. */
public class ConversationPicturesPreviewActivity extends BaseActivity {
    /**
     * Upper bound of the single history fetch; pictures beyond this count are not loaded.
     */
    private static final int MAX_PICTURES = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conversation_pictures);
        actionBar.setTitle(R.string.rce_conversation_pictures);
        final LinearLayout pictures = findViewById(R.id.rce_pictures);
        // A missing "conversation_type" extra falls back to 0, which setValue gets as it is.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversation_type", 0));
        RongIMClient.getInstance().getHistoryMessages(type, getIntent().getStringExtra("target_id"),
                "RC:ImgMsg", -1, MAX_PICTURES, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            AsyncImageView picture = new AsyncImageView(ConversationPicturesPreviewActivity.this);
                            // The message's local URI is used, not a remote one.
                            picture.setAvatar(((ImageMessage) message.getContent()).getLocalUri());
                            pictures.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.rce_conversation_picture_height)));
                        }
                        // Runs after the loop, so the empty view is shown only when the fetch
                        // returned no messages.
                        findViewById(R.id.rce_pictures_empty).setVisibility(messages.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                    }

                    // Failures are ignored: nothing is logged and no row is added.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}

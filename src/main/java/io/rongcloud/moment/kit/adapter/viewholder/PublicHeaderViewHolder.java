/*
 * Draws the public list's header from a MomentHeaderModel. bindView shows the cover, then fetches
 * the owner's name and portrait. It shows the unread count cached in the model at once, then asks
 * the server for the current count. Every unread update goes through showUnReadMsg, which writes
 * into the model before drawing the bar. The bar's tap listener therefore always reports the count
 * on screen.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

/**
 * Header of the public moments list: the cover, my name and portrait, and the bar of unread
 * comments and likes that opens their history.
 */
public class PublicHeaderViewHolder extends RecyclerView.ViewHolder {
    private final PublicMomentAdapter.OnItemClickListener listener;
    private final AsyncImageView coverView;
    private final AsyncImageView portraitView;
    private final TextView nameView;
    private final View unreadView;
    private final AsyncImageView unreadPortraitView;
    private final TextView unreadCountView;
    /**
     * Set by bindView and read when the unread bar is tapped, so bindView must run before any tap.
     */
    private MomentHeaderModel model;

    public PublicHeaderViewHolder(View itemView, PublicMomentAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        coverView = itemView.findViewById(R.id.img_background);
        portraitView = itemView.findViewById(R.id.header_portrait);
        nameView = itemView.findViewById(R.id.header_name);
        unreadView = itemView.findViewById(R.id.ll_unread);
        unreadPortraitView = itemView.findViewById(R.id.img_unread_portrait);
        unreadCountView = itemView.findViewById(R.id.tv_unread_count);
        coverView.setOnClickListener(listener::onCoverClicked);
        portraitView.setOnClickListener(v -> listener.onHeaderPortraitClick());
        // The count is read from the model at tap time, so it matches the latest showUnReadMsg
        // call.
        unreadView.setOnClickListener(v -> listener.onMessageUnReadClicked(model.getUnreadCount()));
    }

    public void bindView(MomentHeaderModel model) {
        this.model = model;
        coverView.displayCoverImage(model, R.drawable.rcm_header_background);
        // The name and portrait appear only when the fetch returns a user. Until then the views
        // keep whatever they showed before.
        RongMomentKit.getInstance().getUserInfo(model.getUserId(), userInfo -> {
            if (userInfo != null) {
                nameView.setText(userInfo.getName());
                portraitView.displayImage(String.valueOf(userInfo.getPortraitUri()));
            }
        });
        // The count stored in the model is drawn at once, so the bar does not wait for the server.
        showUnReadMsg(model.getUnreadFromUserId(), model.getUnreadCount());
        RongMomentClient.getInstance().getUnreadCount(new MomentUICallback<UnreadCountRepo>() {
            @Override
            public void onSuccessOnUiThread(UnreadCountRepo unreadCountRepo) {
                // Only the count comes from the server. The sender shown stays the model's stored
                // one.
                showUnReadMsg(model.getUnreadFromUserId(), unreadCountRepo.getCount());
            }
        });
    }

    public void showUnReadMsg(String fromUserId, int count) {
        // The model is updated before anything is drawn, so a rebind or a tap sees the new values
        // even when the bar ends up hidden.
        model.setUnread(fromUserId, count);
        // A count of 0 or less hides the bar and returns before the text and portrait are touched.
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count <= 0) {
            return;
        }
        unreadCountView.setText(itemView.getResources().getString(R.string.rc_moment_new_messages, count));
        // The placeholder shows until the sender's portrait arrives and replaces any earlier
        // sender's picture.
        unreadPortraitView.setImageResource(R.drawable.rcm_default_portrait);
        RongMomentKit.getInstance().getUserInfo(fromUserId, userInfo -> {
            if (userInfo != null) {
                unreadPortraitView.displayImage(String.valueOf(userInfo.getPortraitUri()));
            }
        });
    }
}

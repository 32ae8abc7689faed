/*
 * Fills the header at the top of one user's moment list: cover image, portrait and name. When that
 * user is the signed-in user, it also shows an entry for creating a post, labelled with today's
 * date. The user id and listener arrive through the constructor and stay fixed for the holder's
 * life. bindView looks up the views, sets visibility and click handlers, and finally asks the kit
 * for the user's info; the callback fills in the portrait and name.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.PrivateMomentAdapter;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;

public class PrivateHeaderViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private PrivateMomentAdapter.OnItemClickListener listener;
    private AsyncImageView mCoverImage;
    private AsyncImageView mPortrait;
    private TextView mName;
    private String userId;

    /**
     * userId is the owner of the moments shown. It decides whether the create entry appears and is
     * passed along on portrait clicks.
     */
    public PrivateHeaderViewHolder(View itemView, String userId, PrivateMomentAdapter.OnItemClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Views are looked up and handlers installed again on every bind, so each bind replaces the
     * handlers set by the one before.
     */
    public void bindView(MomentHeaderModel model) {
        mCoverImage = itemView.findViewById(R.id.img_background);
        mCoverImage.displayCoverImage(model, R.drawable.rcm_header_background);
        mName = itemView.findViewById(R.id.header_name);
        mPortrait = itemView.findViewById(R.id.header_portrait);
        View createMomentContainer = itemView.findViewById(R.id.create_moment_container);
        ImageView createMomentIv = itemView.findViewById(R.id.moment_create_iv);

        TextView textNow = itemView.findViewById(R.id.moment_time_now);
        LinearLayout textRecentDay = itemView.findViewById(R.id.moment_time_recent_ll);
        TextView recentDay = itemView.findViewById(R.id.moment_time_recent_day);
        TextView recentMonth = itemView.findViewById(R.id.moment_time_recent_month);

        // The create entry appears only when the page owner matches the client's current user id;
        // on anyone else's page it is hidden.
        if (!RongIMClient.getInstance().getCurrentUserId().equals(userId)) {
            createMomentContainer.setVisibility(View.GONE);
        } else {
            createMomentContainer.setVisibility(View.VISIBLE);
            String language = SystemUtils.getAppLanguage(itemView.getContext());
            // Chinese shows a single "today" label. Other languages show two parts: rc_moment_day
            // filled with today's date formatted by rc_moment_time_format_day, and a month label
            // derived from the current month.
            if (language != null && "zh".equals(language)) {
                textNow.setVisibility(View.VISIBLE);
                textRecentDay.setVisibility(View.GONE);
                textNow.setText(R.string.rc_moment_today);
            } else {
                textNow.setVisibility(View.GONE);
                textRecentDay.setVisibility(View.VISIBLE);
                recentDay.setText(String.format(itemView.getContext().getResources().getString(R.string.rc_moment_day), TimeUtils.formatDate(itemView.getContext(), System.currentTimeMillis(), R.string.rc_moment_time_format_day)));
                recentMonth.setText(Month.valueOf(TimeUtils.getDateMonth(System.currentTimeMillis())));
            }
        }

        mCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClicked(v);
                }
            }
        });
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPortraitClicked(v, userId);
                }
            }
        });
        createMomentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateFeedClicked();
                }
            }
        });

        // Portrait and name change only when the callback delivers a non-null user. Until then,
        // the views keep what they showed before.
        RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
            @Override
            public void getUserInfoCallback(UserInfo userInfo) {
                if (userInfo != null) {
                    updatePortraitImage(userInfo);
                }
            }
        });

    }

    private void updatePortraitImage(UserInfo userInfo) {
        if (userInfo != null) {
            // A null portrait URI skips the image, but the name is still set.
            if (userInfo.getPortraitUri() != null) {
                mPortrait.displayImage(userInfo.getPortraitUri().toString());
            }
            mName.setText(userInfo.getName());
        }
    }
}

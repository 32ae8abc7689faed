/*
 * Shows one feed of the public list and sends every tap to
 * PublicMomentAdapter.OnItemClickListener. The constructor finds the views and sets listeners
 * once. The listeners read the feed field and getAdapterPosition at tap time, so they follow
 * whatever bindView bound last. bindView fills the author, text, pictures, time and delete button,
 * then updateCommentAndPraise rebuilds the likes line and comment lines. Names come from the kit's
 * user cache. When a name is missing, name() starts a fetch and redraws the row when it returns,
 * if the holder still shows the same feed.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.NineGridImageView;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed row of the public moments list: author, text, pictures, time, the action button, and
 * under them the likes and the comments.
 */
public class BaseFeedViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final PublicMomentAdapter.OnItemClickListener listener;
    private final AsyncImageView portraitView;
    private final SpannableTextView nameView;
    private final AutoExpandTextView contentView;
    private final NineGridImageView picturesView;
    private final TextView timeView;
    private final TextView deleteView;
    private final View commentArea;
    private final SpannableTextView praiseView;
    private final View praiseDivider;
    private final ViewGroup commentsView;
    private final View dividerView;
    private final int nameColor;
    /**
     * Set by bindView, and read by the click lambdas and the name-fetch callbacks. Nothing may
     * call the update methods before the first bind, because they dereference this field.
     */
    private FeedRepo feed;

    public BaseFeedViewHolder(View itemView, PublicMomentAdapter.OnItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        portraitView = itemView.findViewById(R.id.img_portrait);
        nameView = itemView.findViewById(R.id.tv_name);
        contentView = itemView.findViewById(R.id.tv_content);
        picturesView = itemView.findViewById(R.id.niv_pictures);
        timeView = itemView.findViewById(R.id.tv_time);
        deleteView = itemView.findViewById(R.id.tv_delete);
        commentArea = itemView.findViewById(R.id.ll_comment_area);
        praiseView = itemView.findViewById(R.id.tv_praise);
        praiseDivider = itemView.findViewById(R.id.divider_praise);
        commentsView = itemView.findViewById(R.id.ll_comments);
        dividerView = itemView.findViewById(R.id.divider_feed);
        nameColor = context.getResources().getColor(R.color.rcm_color_tv_name);
        praiseView.setIntercept(false);
        // The lambda reads feed when the tap happens, not when the listener is set, so a reused
        // holder reports the author of the feed it shows now.
        portraitView.setOnClickListener(v -> listener.onNameOrPortraitClicked(v, feed.getUserId()));
        contentView.setOnLongClickListener(v -> {
            listener.onContentLongClicked(contentView.getText());
            return true;
        });
        // The position is looked up at tap time. It can be NO_POSITION (-1) during a removal
        // animation, which PublicMomentAdapter.getItem turns into null.
        contentView.setOnExpandClickListener(isExpanded -> listener.onContentExpandClick(getAdapterPosition(), isExpanded));
        deleteView.setOnClickListener(v -> listener.onDeleteFeedClicked(getAdapterPosition()));
        itemView.findViewById(R.id.img_praise_comment).setOnClickListener(this::showActions);
        // This grid adapter makes an AsyncImageView per cell, shows a placeholder before loading
        // each URL, and reports the tapped cell's index together with the row position.
        picturesView.setAdapter(new NineGridImageView.Adapter() {
            @Override
            protected ImageView getImageView() {
                return new AsyncImageView(context);
            }

            @Override
            protected void onDisplay(ImageView imageView, int position, String url) {
                // The placeholder covers the cell until the load finishes and hides a picture left
                // over from an earlier row.
                imageView.setImageResource(R.drawable.rcm_default_image);
                ((AsyncImageView) imageView).displayImage(url);
            }

            @Override
            protected void onItemClick(ImageView imageView, int position, String url) {
                listener.onContainerItemClicked(getAdapterPosition(), position, url);
            }
        });
    }

    public void bindView(MomentItemModel model) {
        // The feed must be assigned first, because bindAuthor, name and updateCommentAndPraise all
        // read this field.
        feed = model.getFeedBean();
        // INVISIBLE keeps the divider's height, so rows keep the same spacing whether or not the
        // divider is drawn.
        dividerView.setVisibility(model.isShowDivider() ? View.VISIBLE : View.INVISIBLE);
        // This resets the portrait of the previous feed. bindAuthor then loads the author's cached
        // portrait, or null when that user is not cached yet.
        portraitView.setImageResource(R.drawable.rcm_default_portrait);
        bindAuthor();
        String text = feed.getContentBean().getText();
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
        }
        List<String> thumbnails = new ArrayList<>();
        for (MediaData media : feed.getContentBean().getMediaData()) {
            thumbnails.add(media.getThumbnail());
        }
        picturesView.load(thumbnails);
        timeView.setText(TimeUtils.getMomentTimeFormat(feed.getCreateDt(), context));
        // Only the author sees the delete button. The feed's user id is compared with the
        // signed-in user id.
        deleteView.setVisibility(feed.getUserId().equals(RongMomentClient.getInstance().getCurrentUserId()) ? View.VISIBLE : View.GONE);
        updateCommentAndPraise();
    }

    /** Redraws the likes and the comments from the feed. */
    public void updateCommentAndPraise() {
        List<PraiseRepo> praises = feed.getPraises();
        List<CommentRepo> comments = feed.getComments();
        // The area is hidden only when there are neither likes nor comments. For example, 2 likes
        // and 0 comments keep the area and the likes line visible, but hide the divider below
        // them.
        commentArea.setVisibility(praises.isEmpty() && comments.isEmpty() ? View.GONE : View.VISIBLE);
        praiseView.setVisibility(praises.isEmpty() ? View.GONE : View.VISIBLE);
        // The divider between likes and comments appears only when both lists are non-empty.
        praiseDivider.setVisibility(praises.isEmpty() || comments.isEmpty() ? View.GONE : View.VISIBLE);
        // The holder is reused, so the likes line is cleared before names are appended. Otherwise
        // names from the previous feed would pile up.
        praiseView.clear();
        for (int i = 0; i < praises.size(); i++) {
            String userId = praises.get(i).getUserId();
            // The separator goes only between names. Three likers give name, separator, name,
            // separator, name.
            if (i > 0) {
                praiseView.addString(context.getString(R.string.rc_moment_name_separator));
            }
            praiseView.addSpannableString(name(userId), nameColor, v -> listener.onNameOrPortraitClicked(v, userId));
        }
        praiseView.show();
        // Comment lines are thrown away and inflated again from the feed's list on every call. The
        // feed's lists must therefore already hold the new items before this runs.
        commentsView.removeAllViews();
        for (CommentRepo comment : comments) {
            commentsView.addView(commentView(comment));
        }
    }

    /** New comments or likes came in; the row shows the feed's latest. */
    public void updateUnReadMsgCount(int count) {
        // Redraws from the feed's own likes and comments lists.
        updateCommentAndPraise();
    }

    private View commentView(final CommentRepo comment) {
        SpannableTextView line = (SpannableTextView) LayoutInflater.from(context).inflate(R.layout.rcm_item_feed_comment, commentsView, false);
        line.setIntercept(false);
        line.addSpannableString(name(comment.getUserId()), nameColor, v -> listener.onNameOrPortraitClicked(v, comment.getUserId()));
        // A reply adds the reply marker and the replied-to user's tappable name. Otherwise the
        // line runs name, colon, content.
        if (!TextUtils.isEmpty(comment.getReplyToId())) {
            line.addString(context.getString(R.string.rc_reply));
            line.addSpannableString(name(comment.getReplyToId()), nameColor, v -> listener.onNameOrPortraitClicked(v, comment.getReplyToId()));
        }
        line.addString(context.getString(R.string.rc_reply_colon)).addString(comment.getContent()).show();
        // Each getTop is relative to its parent, so the sum maps the line's bottom up through the
        // comment list and the comment area. For example, an area top of 300, a list top of 40 and
        // a line bottom of 60 give 400.
        line.setOnClickListener(v -> listener.onCommentItemClicked(getAdapterPosition(), comment.getCommentId(),
                commentArea.getTop() + commentsView.getTop() + v.getBottom()));
        line.setOnLongClickListener(v -> {
            listener.onCommentItemLongClicked(comment.getContent(), comment.getCommentId(), v, getAdapterPosition());
            return true;
        });
        return line;
    }

    private void showActions(View anchor) {
        // A new popup is made for every tap. The listener receives it together with the row
        // position before it is shown, and its three actions forward the position as it stands
        // when they are tapped.
        PCPopupWindows popupWindows = new PCPopupWindows(context);
        listener.onPopUpWindowClicked(popupWindows, getAdapterPosition());
        popupWindows.setOnPCClickListener(new PCPopupWindows.OnPCItemClickListener() {
            @Override
            public void onPraiseClick() {
                listener.onPraiseButtonClicked(getAdapterPosition());
            }

            @Override
            public void onCommentClick() {
                listener.onCommentButtonClicked(getAdapterPosition());
            }

            @Override
            public void onReportClick() {
                listener.onReportClicked(getAdapterPosition());
            }
        });
        popupWindows.showPopupWindow(anchor);
    }

    /** The user's name when known; otherwise the id, and the row is redrawn once the name comes. */
    private String name(String userId) {
        UserInfo info = RongMomentKit.getInstance().getUserInfoFromCache(userId);
        if (info != null) {
            return info.getName();
        }
        // Remembers which feed this call was made for. The callback may arrive after the holder
        // has been rebound to another feed.
        final FeedRepo boundFeed = feed;
        RongMomentKit.getInstance().getUserInfo(userId, userInfo -> {
            // The callback redraws only if a user came back, the holder still shows the same feed
            // and the holder is still attached to the adapter. This keeps a late reply out of a
            // reused row. Each uncached name starts its own fetch, so three unknown likers can
            // cause three redraws.
            if (userInfo != null && feed == boundFeed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                bindAuthor();
                updateCommentAndPraise();
            }
        });
        return userId;
    }

    private void bindAuthor() {
        nameView.clear();
        nameView.addSpannableString(name(feed.getUserId()), nameColor, v -> listener.onNameOrPortraitClicked(v, feed.getUserId())).show();
        UserInfo author = RongMomentKit.getInstance().getUserInfoFromCache(feed.getUserId());
        // The portrait is read from the cache only. When the author is not cached yet it gets
        // null, and the redraw after the name fetch repeats this lookup.
        portraitView.displayImage(author == null ? null : String.valueOf(author.getPortraitUri()));
    }
}

/*
 * Binds one row of the moment history list: who commented on or liked a post, when they did it,
 * and a preview of that post. bindView stores the row's message record and feed record in fields.
 * It then fills the user half from the message record and the preview half from the feed record.
 * The click handlers set up in the constructor read those same fields at click time, so they act
 * on whatever was bound last. Names and portraits come from the kit's cache when present;
 * otherwise the user id is shown first and a callback later swaps in the real name, guarded
 * against the row having been rebound to someone else meanwhile.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.common.RLog;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.HistoryMsgAdapter;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.HistoryMsgStatus;
import io.rongcloud.moment.lib.model.HistoryMsgType;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

import java.util.List;

public class HistoryMsgViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "Moment";
    private final AsyncImageView imgPortrait;
    private final SpannableTextView tvUserName, tvComment;
    private final ImageView imgPraise;
    private final TextView tvTime, tvContent;
    private final AsyncImageView imgContent;
    /**
     * Both records are replaced on every bindView. Either may be null, and the handlers below pass
     * them on to the listeners as they are.
     */
    private HistoryMsgRepo historyMsgRepo;
    private FeedRepo feedRepo;

    private final Context context;
    private HistoryMsgAdapter.OnItemClickListener itemClickListener;
    private HistoryMsgAdapter.OnItemLongClickListener itemLongClickListener;

    public HistoryMsgViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imgPortrait = itemView.findViewById(R.id.img_portrait);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        tvComment = itemView.findViewById(R.id.tv_comment);
        tvComment.setIntercept(false);
        imgPraise = itemView.findViewById(R.id.img_praise);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvContent = itemView.findViewById(R.id.tv_content);
        imgContent = itemView.findViewById(R.id.img_content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Hands over the feed record of the latest binding, which is null when that
                    // row carried no feed.
                    itemClickListener.onItemClicked(feedRepo);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    // The position is read at click time, so it reflects later inserts or removals
                    // above this row, and it can be RecyclerView.NO_POSITION. Returning true
                    // consumes the long press, so no ordinary click follows it.
                    itemLongClickListener.onItemLongClicked(feedRepo, historyMsgRepo, getAdapterPosition());
                }
                return true;
            }
        });
        imgPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OnMomentClickListener listener = RongMomentKit.getInstance().getOnMomentClick();
                // The null check covers a tap that arrives before the first bindView.
                if (listener != null && historyMsgRepo != null) {
                    listener.onClick(v, historyMsgRepo.getUserId());
                }
            }
        });

    }

    public void setItemClickListener(HistoryMsgAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(HistoryMsgAdapter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Each half is drawn only when its record is present. With a null message record, the user,
     * comment and time views keep what the previous binding showed.
     */
    public void bindView(HistoryMsgData listData) {
        historyMsgRepo = listData.getHistoryMsgRepo();
        feedRepo = listData.getFeedBean();
        if (historyMsgRepo != null) {
            showHistoryMessage();
        }

        if (feedRepo != null) {
            showFeedContent();
        }
    }

    /**
     * 展示历史消息
     */
    private void showHistoryMessage() {
        // The type is compared with the enum values. A comment shows text (set in
        // showCommentMessage), and a like swaps the text for the praise icon. Any other type
        // leaves both views untouched.
        if (historyMsgRepo.getType() == HistoryMsgType.COMMENT.getValue()) {
            showCommentMessage();
        } else if (historyMsgRepo.getType() == HistoryMsgType.LIKE.getValue()) {
            tvComment.setVisibility(View.GONE);
            imgPraise.setVisibility(View.VISIBLE);
        }
        String userId = historyMsgRepo.getUserId();
        // Without a user id, the method returns before setting the name, portrait and time.
        if (TextUtils.isEmpty(userId)) {
            RLog.e(TAG, "userId is empty");
            return;
        }
        UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(userId);
        // The tag names the user this binding shows, so a lookup that answers after the row was
        // rebound to another user leaves it alone.
        imgPortrait.setTag(userId);
        if (userInfo != null) {
            tvUserName.setText(userInfo.getName());
            imgPortrait.displayImage(userInfo.getPortraitUri().toString());
        } else {
            // The raw id stands in until the lookup answers. For example, a user "u1" missing from
            // the cache is shown as "u1", then replaced by the fetched name if the tag still
            // matches.
            tvUserName.setText(userId);
            //获取用户信息
            RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo userInfo) {
                    if (userInfo == null) {
                        return;
                    }
                    if (!userInfo.getUserId().equals(imgPortrait.getTag())) {
                        return;
                    }
                    imgPortrait.displayImage(userInfo.getPortraitUri().toString());
                    tvUserName.setText(userInfo.getName());
                }
            });
        }
        // The time is set only after a user id was found. createDt is formatted in conversation
        // style using this view's context.
        String time = TimeUtils.getConversationFormatDate(historyMsgRepo.getCreateDt(), tvTime.getContext());
        tvTime.setText(time);
    }

    /**
     * 展示评论信息
     */
    private void showCommentMessage() {
        // Visibility is set before any early return, so a deleted or empty comment never keeps the
        // praise icon left over from a like row bound earlier.
        tvComment.setVisibility(View.VISIBLE);
        imgPraise.setVisibility(View.GONE);
        // A deleted comment shows a fixed notice in place of its text.
        if (historyMsgRepo.getStatus() == HistoryMsgStatus.DELETED.getValue()) {
            tvComment.setText(R.string.rc_moment_comments_already_delete);
            return;
        }
        // A null body is logged and the method stops, leaving the text view's content unchanged.
        if (historyMsgRepo.getCommentContent() == null) {
            RLog.e(TAG, "comments is null");
            return;
        }
        tvComment.setTextColor(ContextCompat.getColor(context, R.color.rcm_color_tv_history_comment));
        String colon = context.getResources().getString(R.string.rc_reply_colon);
        // 需要展示名字的字体颜色
        int color = context.getResources().getColor(R.color.rcm_color_tv_name);
        // replyTo holds the id of the user this comment answers. When it is empty, the comment is
        // shown as plain text.
        final String replyToUserId = historyMsgRepo.getReplyTo();
        // A tap on the name span reports the captured replyToUserId to the kit's moment click
        // listener, whatever name is currently displayed.
        SpannableTextView.OnTextClickedListener listener = new SpannableTextView.OnTextClickedListener() {
            @Override
            public void onTextClicked(View view) {
                final OnMomentClickListener listener = RongMomentKit.getInstance().getOnMomentClick();
                if (listener != null) {
                    listener.onClick(view, replyToUserId);
                }
            }
        };
        // The text is assembled as "replied" + name + colon + body. For example, the pieces
        // replied, Alice, colon and "Nice shot" become one line whose Alice part is clickable.
        if (!TextUtils.isEmpty(replyToUserId)) {
            String replied = context.getResources().getString(R.string.rc_replied);
            tvComment.clear();
            tvComment.addString(replied);
            final UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(replyToUserId);
            if (userInfo != null) {
                tvComment.addSpannableString(userInfo.getName(), color, listener)
                        .addString(colon)
                        .addString(historyMsgRepo.getCommentContent());
            } else {
                // 如果用户信息未返回，则先显示用户id
                final ClickableSpan[] span = new ClickableSpan[1];
                // span is a one-slot holder that addSpannableString fills with the name span it
                // creates. The callback below later reads span[0] to find where the id sits in the
                // text.
                tvComment.addSpannableString(replyToUserId, color, listener, span)
                        .addString(colon)
                        .addString(historyMsgRepo.getCommentContent());
                RongMomentKit.getInstance().getUserInfo(replyToUserId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        if (userInfo == null) {
                            return;
                        }
                        // A start or end of -1 means the span is no longer in the text, for
                        // example after a rebind rebuilt it. This keeps the replacement on this
                        // binding's text only.
                        int start = tvComment.getSpanStart(span[0]);
                        int end = tvComment.getSpanEnd(span[0]);
                        // 只有名字的 span 仍在文本中时才替换
                        if (start != -1 && end != -1) {
                            // Only the id's range is swapped. For example, with "replied u7: hi",
                            // the characters "u7" become the fetched name while the rest of the
                            // line stays the same.
                            tvComment.replace(userInfo.getName(), start, end);
                        } else {
                            RLog.e(TAG, "start:" + start + ",end:" + end + ",name:" + userInfo.getName() + ",id:" + userInfo.getUserId() + ",text:" + "" + ",span:" + span[0]);
                        }
                    }
                });
            }
            // show runs once all pieces are added on both the cached and uncached paths; the
            // uncached callback edits the shown text afterwards through replace.
            tvComment.show();
        } else {
            // With no reply target, only the body is shown, with no name span and no click
            // handling.
            tvComment.clear();
            tvComment.setText(historyMsgRepo.getCommentContent());
        }
    }


    /**
     * 加载信息流业务数据
     */
    private void showFeedContent() {
        // feedType picks the preview. Text posts show their text. Image and text-and-image posts
        // show only the first media item's thumbnail, with the text hidden.
        FeedContent feedBean = feedRepo.getContentBean();
        if (feedRepo.getFeedType() == FeedType.TYPE_TEXT.getValue()) {
            imgContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            String content = feedBean.getText();
            tvContent.setText(content);
        } else if (feedRepo.getFeedType() == FeedType.TYPE_IMAGE.getValue()) {
            List<MediaData> mediaList = feedBean.getMediaData();
            // With a null or empty media list, neither preview view is changed here.
            if (mediaList != null && mediaList.size() > 0) {
                final String thumbnail = mediaList.get(0).getThumbnail();
                imgContent.setVisibility(View.VISIBLE);
                imgContent.displayImage(thumbnail);
                tvContent.setVisibility(View.GONE);
            }

        } else if (feedRepo.getFeedType() == FeedType.TYPE_TEXT_AND_IMAGE.getValue()) {
            List<MediaData> mediaList = feedBean.getMediaData();
            if (mediaList != null && mediaList.size() > 0) {
                final String thumbnail = mediaList.get(0).getThumbnail();
                imgContent.setVisibility(View.VISIBLE);
                imgContent.displayImage(thumbnail);
                tvContent.setVisibility(View.GONE);
            }
        }
    }
}

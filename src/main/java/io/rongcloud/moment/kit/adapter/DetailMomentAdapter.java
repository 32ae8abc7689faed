/*
 * Drives a RecyclerView for one moment's detail screen. It turns a list of Model rows into
 * content, praise and comment rows, and each row reports a layout resource as its view type.
 * onCreateViewHolder inflates the layout named by that type and gives each new holder the
 * adapter's OnItemWidgetClickListener, through which taps, long presses and popup choices go back
 * to the caller. The mutation methods edit the models list in place and notify the positions they
 * touch. Comment rows carry a position counter so that a comment at position 0 shows the comment
 * icon. Names and portraits come from the kit's user cache, with an asynchronous lookup on a miss.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.common.RLog;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.activity.ScanPicturesActivity;
import io.rongcloud.moment.kit.listener.OnItemWidgetClickListener;
import io.rongcloud.moment.kit.utils.TimeUtils;
import io.rongcloud.moment.kit.views.AsyncImageView;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.NineGridImageView;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.kit.views.TagGroup;
import io.rongcloud.moment.lib.RongMomentClient;

import java.util.ArrayList;
import java.util.List;

public class DetailMomentAdapter extends RecyclerView.Adapter<DetailMomentAdapter.BaseViewHolder<DetailMomentAdapter.Model, OnItemWidgetClickListener>> {

    private static final String TAG = DetailMomentAdapter.class.getSimpleName();
    /**
     * The view type constants are the row layout resource IDs themselves, so onCreateViewHolder
     * can pass viewType straight to the inflater.
     */
    public static final int TYPE_CONTENT = R.layout.rcm_item_feed_detail_content;
    public static final int TYPE_PRAISE = R.layout.rcm_item_feed_detail_praise;
    public static final int TYPE_COMMENT = R.layout.rcm_item_feed_detail_comment;
    /**
     * The list given to the constructor or setData is kept by reference, not copied, so the
     * adapter's add and remove calls also change the caller's list.
     */
    private List<Model> models;
    /**
     * Static, so the value is shared by every instance of this adapter, not held per adapter.
     */
    private static boolean praiseOrCommentFlag = false;
    private OnItemWidgetClickListener mOnItemWidgetClickListener;

    public DetailMomentAdapter() {
        models = new ArrayList<>();
    }

    public DetailMomentAdapter(List<Model> models) {
        this.models = models;
    }

    /**
     * Only swaps the list reference and sends no notification, so rows on screen refresh only
     * after a separate notify call.
     */
    public void setData(List<Model> models) {
        this.models = models;
    }

    /**
     * The flag is read only when a ContentViewHolder is constructed, so holders that already exist
     * keep the visibility they were created with.
     */
    public void showImgPraiseOrComment(boolean show) {
        praiseOrCommentFlag = show;
    }

    /**
     * Removes only the first praise row it finds and returns at once, so at most one praise row is
     * removed per call.
     */
    public void removeAllPraise() {
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            if (model.getType() == TYPE_PRAISE) {
                models.remove(i);
                notifyItemRemoved(1);
                return;
            }
        }
    }

    /**
     * Expects at least one row, normally the content row, because it reads the last element; an
     * empty list makes get(-1) throw. If the last row is a comment with position 2, the new one
     * gets 3; if the last row is the content or praise row, the new comment gets 0 and shows the
     * comment icon.
     */
    public void addComment(CommentModel model) {
        Model lastModel = models.get(models.size() - 1);
        if (lastModel.getType() == TYPE_COMMENT) {
            model.position = ((CommentModel) lastModel).position + 1;
        } else {
            model.position = 0;
        }
        models.add(model);
        notifyItemInserted(models.size() - 1);
    }

    /**
     * A comment that is not among the rows, such as one whose sending failed, changes nothing.
     */
    public void removeComment(CommentModel commentModel) {
        // The index is taken before removal because after removal indexOf would return -1.
        // CommentModel does not override equals, so the match is by identity.
        int index = models.indexOf(commentModel);
        if (models.remove(commentModel)) {
            notifyItemRemoved(index);
        }
    }

    /**
     * When the removed row was the first comment (position 0) and the next row is also a comment,
     * that row becomes position 0 so the comment icon moves to it. For example, with rows
     * [content, comment p0, comment p1], remove(1) drops p0 and renumbers the row now at index 1.
     * The change is reported at position + 1 because it is sent before notifyItemRemoved, while
     * the adapter still places that row one slot further down.
     */
    public Model remove(int position) {
        Model model = models.remove(position);
        if (model.getType() == TYPE_COMMENT && ((CommentModel) model).position == 0) {
            if (position < models.size() && models.get(position).getType() == TYPE_COMMENT) {
                ((CommentModel) models.get(position)).position = 0;
                notifyItemChanged(position + 1);
            }
        }
        notifyItemRemoved(position);
        return model;
    }

    public void add(int position, Model model) {
        models.add(position, model);
        notifyItemInserted(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CONTENT) {
            baseViewHolder = new ContentViewHolder(inflater.inflate(viewType, parent, false));
        } else if (viewType == TYPE_PRAISE) {
            baseViewHolder = new PraiseViewHolder(inflater.inflate(viewType, parent, false));
        } else if (viewType == TYPE_COMMENT) {
            baseViewHolder = new CommentViewHolder(inflater.inflate(viewType, parent, false));
        }
        if (baseViewHolder != null) {
            // The listener is handed over only at creation, so calling
            // setOnItemWidgetClickListener later does not reach holders that already exist.
            baseViewHolder.setOnItemWidgetClickListener(mOnItemWidgetClickListener);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Model, OnItemWidgetClickListener> holder, int position) {
        holder.bindView(models.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return models.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setOnItemWidgetClickListener(OnItemWidgetClickListener onItemWidgetClickListener) {
        this.mOnItemWidgetClickListener = onItemWidgetClickListener;
    }

    /**
     * Holder base whose bindView fills one row from its model; V is the callback type that the
     * adapter sets on each new holder.
     */
    public static abstract class BaseViewHolder<T extends Model, V> extends RecyclerView.ViewHolder {


        protected V mOnItemWidgetClickListener;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindView(T model);

        public void setOnItemWidgetClickListener(V listener) {
            this.mOnItemWidgetClickListener = listener;
        }
    }

    public static class ContentViewHolder extends BaseViewHolder<ContentModel, OnItemWidgetClickListener> {

        private Context mContext;
        private AsyncImageView imgPortrait;
        private SpannableTextView tvName;
        private TextView tvTime;
        private TextView tvDelete;
        private AutoExpandTextView atvContent;
        private NineGridImageView nivPictures;
        private ImageView imgPraiseOrComment;
        private View imgTriangle;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            imgPortrait = itemView.findViewById(R.id.img_portrait);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            atvContent = itemView.findViewById(R.id.tv_content);
            nivPictures = itemView.findViewById(R.id.niv_pictures);
            imgPraiseOrComment = itemView.findViewById(R.id.img_praise_comment);
            imgTriangle = itemView.findViewById(R.id.img_triangle);
            // Set once at construction from the shared static flag and not touched again on
            // rebinding.
            imgPraiseOrComment.setVisibility(praiseOrCommentFlag ? View.VISIBLE : View.GONE);

            tvName.setClickedBackgroundColor(mContext.getResources().getColor(R.color.rcm_color_bg_link_text_clicked));

            // Returning false leaves the long press unconsumed, so other handlers on the view can
            // still receive it.
            atvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onContentLongClicked(atvContent.getText());
                    }
                    return false;
                }
            });
        }

        @Override
        public void bindView(ContentModel model) {
            final String userId = model.userId;
            // The small triangle above the praise and comment rows appears only when the moment
            // has praise or comments.
            if (model.hasCommentOrPraise) {
                imgTriangle.setVisibility(View.VISIBLE);
            } else {
                imgTriangle.setVisibility(View.GONE);
            }
            // The delete action is shown only on the current user's own moment. getCurrentUserId
            // must not be null here, because equals is called on it.
            if (RongMomentClient.getInstance().getCurrentUserId().equals(userId)) {
                tvDelete.setText(mContext.getResources().getString(R.string.rc_moment_comment_delete));
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemWidgetClickListener != null) {
                            mOnItemWidgetClickListener.onFeedDeleteClick();
                        }
                    }
                });
            } else {
                tvDelete.setVisibility(View.GONE);
            }
            UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(userId);
            final int color = mContext.getResources().getColor(R.color.rcm_color_tv_name);
            tvName.clear();
            final SpannableTextView.OnTextClickedListener listener = new SpannableTextView.OnTextClickedListener() {
                @Override
                public void onTextClicked(View textView) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onNameOrPortraitClick(tvName, userId);
                    }
                }
            };
            // On a cache miss the raw user ID and a default portrait are shown first. The callback
            // then clears the name and shows the fetched name and portrait.
            if (userInfo == null) {
                tvName.addSpannableString(userId, color, listener);
                imgPortrait.setImageResource(R.drawable.rcm_default_portrait);
                RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        tvName.clear();
                        //显示用户昵称文本并设置点击事件
                        tvName.addSpannableString(userInfo.getName(), color, listener);
                        tvName.show();
                        //显示用户头像
                        imgPortrait.displayImage(userInfo.getPortraitUri().toString());
                    }
                });
            } else {
                //显示用户昵称文本并设置点击事件
                tvName.addSpannableString(userInfo.getName(), color, listener);
                //显示用户头像
                imgPortrait.displayImage(userInfo.getPortraitUri().toString());
            }
            tvName.show();
            // Empty or null content hides the text view, and then no text is set.
            if (TextUtils.isEmpty(model.content)) {
                atvContent.setVisibility(View.GONE);
            } else {
                atvContent.setText(model.content);
            }
            tvTime.setText(TimeUtils.getMomentTimeFormat(model.createTime, mContext));

            // A new grid adapter is made on each bind, so its click handler always sees the
            // current model's URL list.
            nivPictures.setAdapter(new NineGridImageView.Adapter() {
                @Override
                protected ImageView getImageView() {
                    return new AsyncImageView(mContext);
                }

                @Override
                protected void onDisplay(ImageView imageView, int position, String url) {
                    ((AsyncImageView) imageView).displayImage(url);
                }

                @Override
                protected void onItemClick(ImageView view, int position, String url) {
                    Intent intent = new Intent(mContext, ScanPicturesActivity.class);
                    // model.urlList is cast to ArrayList, so it must be an ArrayList or this cast
                    // throws when an image is tapped.
                    intent.putStringArrayListExtra("image_uri_all", (ArrayList<String>) model.urlList);
                    intent.putExtra("image_uri_current", url);
                    mContext.startActivity(intent);
                }
            });
            nivPictures.load(model.urlList);

            // Both the portrait and the name click report imgPortrait as the view along with the
            // author's ID.
            View.OnClickListener itemListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onNameOrPortraitClick(imgPortrait, userId);
                    }
                }
            };

            imgPortrait.setOnClickListener(itemListener);
            tvName.setOnClickListener(itemListener);


            imgPraiseOrComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is made on each tap. The listener gets it through
                    // onPopupWindowClick before its item handlers are set and before it is shown.
                    PCPopupWindows pcPopupWindows = new PCPopupWindows(mContext);
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onPopupWindowClick(pcPopupWindows);
                    }
                    pcPopupWindows.setOnPCClickListener(new PCPopupWindows.OnPCItemClickListener() {
                        @Override
                        public void onPraiseClick() {
                            if (mOnItemWidgetClickListener != null) {
                                mOnItemWidgetClickListener.onPraiseClick();
                            }
                        }

                        @Override
                        public void onCommentClick() {
                            if (mOnItemWidgetClickListener != null) {
                                mOnItemWidgetClickListener.onCommentClick();
                            }
                        }

                        @Override
                        public void onReportClick() {
                            if (mOnItemWidgetClickListener != null) {
                                mOnItemWidgetClickListener.onReportClick();
                            }
                        }
                    });
                    pcPopupWindows.showPopupWindow(imgPraiseOrComment);
                }
            });
        }

    }

    public static class PraiseViewHolder extends BaseViewHolder<PraiseModel, OnItemWidgetClickListener> {

        private TagGroup tgPraise;
        private Context mContext;

        public PraiseViewHolder(@NonNull final View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tgPraise = itemView.findViewById(R.id.tg_praise);
        }

        @Override
        public void bindView(PraiseModel model) {
            // Holders are recycled, so the portraits from the previous binding are cleared before
            // the current list is added.
            tgPraise.removeAllViews();
            List<String> userIds = model.userIds;
            // Width and height use the same dimension, so each portrait is square. A single
            // LayoutParams object is shared by all portraits in the row.
            final int width = (int) mContext.getResources().getDimension(R.dimen.moment_dimens_size_36);
            final int height = (int) mContext.getResources().getDimension(R.dimen.moment_dimens_size_36);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            for (final String userId : userIds) {
                final AsyncImageView imageView = new AsyncImageView(mContext);
                imageView.setRadius((int) mContext.getResources().getDimension(R.dimen.moment_dimens_size_13));
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The click reports the tapped portrait view and the user ID captured for
                        // it in this loop.
                        mOnItemWidgetClickListener.onNameOrPortraitClick(view, userId);
                    }
                });
                // A cache hit shows the portrait at once. A miss shows the default image and
                // replaces it when the lookup answers.
                final UserInfo userInfo = RongMomentKit.getInstance().getUserInfoFromCache(userId);
                if (userInfo == null) {
                    imageView.setImageResource(R.drawable.rcm_default_portrait);
                    RongMomentKit.getInstance().getUserInfo(userId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo userInfo) {
                            imageView.displayImage(userInfo.getPortraitUri().toString());
                        }
                    });
                } else {
                    imageView.displayImage(userInfo.getPortraitUri().toString());
                }
                imageView.setLayoutParams(layoutParams);
                // Each portrait is tagged with its user ID.
                imageView.setTag(userId);
                tgPraise.add(imageView);


            }

            // A layout pass is requested once, after all portraits have been added.
            tgPraise.requestLayout();
        }
    }

    public static class CommentViewHolder extends BaseViewHolder<CommentModel, OnItemWidgetClickListener> {

        private Context mContext;
        private AsyncImageView imgPortrait;
        private SpannableTextView tvContent;
        private SpannableTextView tvName;
        private TextView tvTime;
        private ImageView commentIconView;
        private View commentDivider;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            imgPortrait = itemView.findViewById(R.id.img_portrait);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            commentIconView = itemView.findViewById(R.id.img_icon_comment);
            commentDivider = itemView.findViewById(R.id.divider_comment);

            tvContent.setIntercept(false);
            tvName.setClickedBackgroundColor(mContext.getResources().getColor(R.color.rcm_color_bg_link_text_clicked));
        }

        @Override
        public void bindView(final CommentModel model) {
            // The content text is cleared first because a recycled holder still holds the previous
            // comment's text.
            tvContent.clear();
            // A comment with position 0 shows the comment icon. Every other comment clears the
            // icon but keeps the same alignment.
            if (model.position == 0) {
                commentIconView.setImageResource(R.drawable.rcm_comment);
            } else {
                commentIconView.setImageDrawable(null);
            }
            // Adapter position 1 is the row right after the content row, so the divider is hidden
            // there but kept as INVISIBLE to hold its space.
            if (getAdapterPosition() == 1) {
                commentDivider.setVisibility(View.INVISIBLE);
            } else {
                commentDivider.setVisibility(View.VISIBLE);
            }

            final View.OnClickListener portraitListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onNameOrPortraitClick(imgPortrait, model.fromId);
                    }
                }
            };

            final SpannableTextView.OnTextClickedListener fromListener = new SpannableTextView.OnTextClickedListener() {
                @Override
                public void onTextClicked(View textView) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onNameOrPortraitClick(tvName, model.fromId);
                    }
                }
            };

            imgPortrait.setOnClickListener(portraitListener);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemWidgetClickListener != null) {
                        // getAdapterPosition is read when the click happens, not when the row is
                        // bound, so the listener gets the row's current position after inserts or
                        // removals.
                        mOnItemWidgetClickListener.onCommentItemClick(getAdapterPosition(), model);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onCommentItemLongClick(model.content, model.commentId, tvContent);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            final int linkColor = mContext.getResources().getColor(R.color.rcm_color_tv_name);
            UserInfo fromUserInfo = RongMomentKit.getInstance().getUserInfoFromCache(model.fromId);
            tvName.clear();
            // The portrait's tag names the author this binding shows, so a lookup that answers
            // after the row was rebound to another comment leaves it alone.
            imgPortrait.setTag(model.fromId);
            // On a cache miss the portrait falls back to the default image and the name falls back
            // to the raw fromId until the lookup answers.
            if (fromUserInfo == null) {
                imgPortrait.setImageResource(R.drawable.rcm_default_portrait);
                tvName.addSpannableString(model.fromId, linkColor, fromListener);
                RongMomentKit.getInstance().getUserInfo(model.fromId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        // Compares this binding's fromId with the tag set above. A row since
                        // rebound to another author carries another tag, so the stale result is
                        // dropped.
                        if (!model.fromId.equals(imgPortrait.getTag())) {
                            return;
                        }
                        imgPortrait.displayImage(userInfo.getPortraitUri().toString());
                        tvName.clear();
                        tvName.addSpannableString(userInfo.getName(), linkColor, fromListener);
                        tvName.show();
                    }
                });
            } else {
                imgPortrait.displayImage(fromUserInfo.getPortraitUri().toString());
                tvName.addSpannableString(fromUserInfo.getName(), linkColor, fromListener);
            }
            tvName.show();
            tvTime.setText(TimeUtils.getMomentTimeFormat(model.createTime, mContext));
            SpannableTextView.OnTextClickedListener toListener = new SpannableTextView.OnTextClickedListener() {
                @Override
                public void onTextClicked(View textView) {
                    if (mOnItemWidgetClickListener != null) {
                        mOnItemWidgetClickListener.onNameOrPortraitClick(tvContent, model.toId);
                    }
                }
            };
            // With no reply target the text is just the comment. Otherwise it is built as the
            // reply word, then the target's name as a link, then the colon string, then the
            // comment, in that order.
            if (TextUtils.isEmpty(model.toId)) {
                tvContent.addString(model.content);
            } else {
                String reply = mContext.getResources().getString(R.string.rc_reply);
                String colon = mContext.getResources().getString(R.string.rc_reply_colon);
                tvContent.addString(reply);
                UserInfo toUserInfo = RongMomentKit.getInstance().getUserInfoFromCache(model.toId);
                // A one-element array, so addSpannableString can hand back the span it adds for
                // the target's name.
                ClickableSpan[] spans = {null};
                if (toUserInfo == null) {
                    // On a cache miss the target's raw ID is shown as the link text. The
                    // asynchronous callback later swaps only that span's range for the real name.
                    tvContent.addSpannableString(model.toId, linkColor, toListener, spans);
                    RongMomentKit.getInstance().getUserInfo(model.toId, new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo userInfo) {
                            // The span is located in the current text rather than by stored
                            // offsets, so the colon and content added after it do not shift the
                            // replacement.
                            int start = tvContent.getSpanStart(spans[0]);
                            int end = tvContent.getSpanEnd(spans[0]);
                            // A start or end of -1 means the span is no longer in the text, for
                            // example after the row was cleared for another binding. In that case
                            // the name is only logged and the text is left unchanged.
                            if (start != -1 && end != -1) {
                                tvContent.replace(userInfo.getName(), start, end);
                            } else {
                                RLog.i(TAG, "start:" + start + ",end:" + end + ",name:" + userInfo.getName() + ",id:" + userInfo.getUserId() + ",text:" + tvContent.getText() + ",span:" + spans[0]);
                            }
                        }
                    });
                } else {
                    tvContent.addSpannableString(toUserInfo.getName(), linkColor, toListener);
                }
                // Added right after the name, so the colon and comment text are in place even
                // while the name lookup is still pending.
                tvContent.addString(colon).addString(model.content);
            }
            tvContent.show();
        }
    }


    /**
     * Row model for the moment itself. createTime is formatted by TimeUtils, and urlList feeds the
     * nine-image grid and the picture viewer.
     */
    public static class ContentModel implements Model {

        public String userId;
        public String content;
        public List<String> urlList;
        public long createTime;
        public boolean hasCommentOrPraise;

        @Override
        public int getType() {
            return TYPE_CONTENT;
        }
    }

    /**
     * Row model listing the user IDs of those who praised the moment, shown as one row of
     * portraits.
     */
    public static class PraiseModel implements Model {

        public List<String> userIds;

        @Override
        public int getType() {
            return TYPE_PRAISE;
        }
    }

    /**
     * Row model for a single comment. toId marks a reply to another user, and an empty toId means
     * a plain comment.
     */
    public static class CommentModel implements Model {

        public String fromId;
        public String toId;
        public String content;
        public long createTime;
        public String commentId;
        /**
         * The counter addComment and remove maintain. Only the value 0 changes display, by showing
         * the comment icon.
         */
        public int position;

        @Override
        public int getType() {
            return TYPE_COMMENT;
        }
    }

    /**
     * Each row reports its view type, which is also the layout resource to inflate for that row.
     */
    public static interface Model {

        int getType();
    }
}

/*
 * Callbacks for taps on a single feed's screen: the action popup and its like, comment and report
 * items, deleting the feed, tapping or long-pressing a comment or the content, and tapping a name
 * or portrait.
 */
package io.rongcloud.moment.kit.listener;

import android.view.View;

import io.rongcloud.moment.kit.adapter.DetailMomentAdapter;
import io.rongcloud.moment.kit.views.PCPopupWindows;

/**
 * Taps on the rows of a single feed's screen.
 */
public interface OnItemWidgetClickListener {
    void onPopupWindowClick(PCPopupWindows popupWindows);

    void onPraiseClick();

    void onCommentClick();

    void onFeedDeleteClick();

    void onCommentItemClick(int position, DetailMomentAdapter.CommentModel model);

    void onCommentItemLongClick(String content, String commentId, View view);

    void onContentLongClicked(String content);

    void onNameOrPortraitClick(View view, String userId);

    void onReportClick();
}

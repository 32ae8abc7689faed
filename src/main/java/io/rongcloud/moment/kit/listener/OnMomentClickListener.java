/*
 * Hands to the app the actions the kit leaves to it: opening a user, forwarding a picture by Uri,
 * and keeping a picture or text of a feed, identified by feed id, as a favourite.
 */
package io.rongcloud.moment.kit.listener;

import android.net.Uri;
import android.view.View;

/**
 * The app's answers to taps the kit cannot handle itself: a user's profile, forwarding a picture
 * and keeping a feed's picture or text as a favourite.
 */
public interface OnMomentClickListener {
    void onClick(View view, String userId);

    void onForwardClick(View view, Uri uri);

    void onFavoritesImageClick(View view, Uri localUri, Uri remoteUri, String feedId);

    void onFavoritesTextClick(View view, String content, String feedId);
}

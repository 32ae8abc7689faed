/*
 * Callback the moments list fires once it has shown the newest feeds.
 */
package io.rongcloud.moment.kit.listener;

/**
 * Told when the moments list has shown the newest feeds, so the app can clear its "new moments" mark.
 */
public interface OnClearMomentUpdateListener {
    void onClearMomentUpdate();
}

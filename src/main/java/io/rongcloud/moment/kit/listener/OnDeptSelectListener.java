/*
 * Asks the app for the organisation ids that a new feed is published to, and gets them back
 * through a MomentCallback.
 */
package io.rongcloud.moment.kit.listener;

import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.List;

/**
 * Supplies the ids of the organisations a new feed is published to.
 */
public interface OnDeptSelectListener {
    void getDeptList(MomentCallback<List<String>> callback);
}

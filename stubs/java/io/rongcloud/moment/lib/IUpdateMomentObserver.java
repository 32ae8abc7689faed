package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

/** Stand-in for the moment SDK's update observer, called on the main thread. */
public interface IUpdateMomentObserver {
    void onMomentUpdate(String imageUrl);

    void onCommendsUpdate(CommentRepo comment);

    void onPraisesUpdate(PraiseRepo praise);

    void onUnReadMsgCountChanged(String fromUserId, int count);
}

/*
 * Groups the event classes that are posted when pin data changes; each carries at most one value,
 * fixed at construction.
 */
package cn.edu.calvedex.nahang.ui.pin;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

/**
 * Events of the pin notices.
 */
public class PinEvent {

    /** Posted when a name or alias that pin notices show has changed. */
    public static class PinUserInfoChangeEvent {
    }

    public static class PinSentEvent {
        private final PinMessageInfo pinMessageInfo;

        /**
         * Carries the notice that was just sent.
         */
        public PinSentEvent(PinMessageInfo pinMessageInfo) {
            this.pinMessageInfo = pinMessageInfo;
        }
    }

    /** The copying of an attachment: 11 while it goes on, 12 when done. */
    public static class PinFileCopyEvent {
        private final int state;

        public PinFileCopyEvent(int state) {
            this.state = state;
        }
    }
}

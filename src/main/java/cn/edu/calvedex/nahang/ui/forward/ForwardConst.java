/*
 * Holds the intent extra keys that ForwardActivity reads and its callers write.
 */
package cn.edu.calvedex.nahang.ui.forward;

/** Extra keys of the forward screen (the moment kit writes the first two as literals too). */
public class ForwardConst {
    /** Boolean: one message comes in FORWARD_MESSAGE; otherwise a list in FORWARD_MESSAGE_LIST. */
    public static final String SINGLE_FORWARD = "single_transmit";
    public static final String FORWARD_MESSAGE = "message";
    /**
     * Read with getParcelableArrayListExtra, so the value must be an ArrayList of Message.
     */
    public static final String FORWARD_MESSAGE_LIST = "message_list";
}

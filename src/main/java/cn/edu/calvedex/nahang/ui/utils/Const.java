/*
 * Holds the string keys that screens use for intent extras, results and chat-link parts, so that
 * the sending and receiving sides spell them the same. A value only has to match what the other
 * side uses. Some of these are also written as literals elsewhere, so changing a value here alone
 * can break the match.
 */
package cn.edu.calvedex.nahang.ui.utils;

/**
 * Keys and values shared across screens.
 */
public class Const {
    /** Extra key of the page address that the web screens load; the moment kit writes it as "URL". */
    public static final String URL = "URL";
    /** Boolean extra: the login screen was opened because the session ended. */
    public static final String RE_LOGIN = "re_login";
    /** A link of the work portal of the form SCHEME://AUTHORITY?conversationType=n&targetId=id opens that chat. */
    public static final String SCHEME = "rce";
    /**
     * Host part of the chat link; together with SCHEME it forms the start of every link that opens
     * a chat.
     */
    public static final String AUTHORITY = "conversation";
    /**
     * Names of the two query parameters of that link: the conversation type number and the target
     * id.
     */
    public static final String conversationType = "conversationType";
    public static final String ID = "targetId";
    /** Extra keys of a conversation's target, its name, a Message, and a public service's name. */
    public static final String TARGET_ID = "target_id";
    public static final String NAME = "name";
    public static final String MESSAGE = "message";
    public static final String PUBLIC_SERVICE_NAME = "public_service_name";

    /** Extra key of a user's id; other modules send it as the literal "USER_ID". */
    public static final String USER_ID = "USER_ID";
    /**
     * Extras sent alongside USER_ID: the user's display name and alias.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_ALIAS = "user_alias";
    /** Result key of a changed alias. */
    public static final String ALIAS = "alias";
    /** Boolean result: the star of a contact was switched. */
    public static final String FAV_CONTACT_CHANGED = "fav_contact_changed";
    public static final String PORTRAIT = "portrait";
    /** Boolean extra: the web screen shows the about page. */
    public static final String ABOUT = "about";
    /** Extra key of the id of an open friend request. */
    public static final String REQUEST_ID = "request_id";
    public static final String FROM_FRIEND = "from_friend";
    public static final String HIDE_FULL_NAME = "hide_full_name";
    /** Boolean extra: a profile opened from a picker, with chat and calls hidden. */
    public static final String IS_SELECT = "is_select";
    /** Int extra: the list row that opened a profile. */
    public static final String POSITION = "position";
    /**
     * Extra key naming the screen that started a call; FROM_CONVERSATION is one of its values.
     */
    public static final String FROM_WHERE = "from_where";
    /** Value of FROM_WHERE for a call started from a conversation or profile. */
    public static final String FROM_CONVERSATION = "from_conversation";
    /** String list extra: the members to call. */
    public static final String ADD_MEMBERS = "add_members";
    /**
     * Extra keys read by conference screens: the host's id, the action, and the member status
     * lists for internal and external members.
     */
    public static final String HOST_ID = "host_id";
    public static final String CONFERENCE_ACTION = "conference_action";
    public static final String CONFERENCE_INTERNAL_MEMBERS_STATUS = "conference_internal_members_status";
    public static final String CONFERENCE_EXTERNAL_MEMBERS_STATUS = "conference_external_members_status";

    public static final String MI_APP_ID = "";
    public static final String MI_APP_KEY = "";
    public static final String OPPO_APP_KEY = "";
    public static final String OPPO_APP_SECRET = "";
}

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
    public static final String AUTHORITY = "conversation";
    public static final String conversationType = "conversationType";
    public static final String ID = "targetId";

    public static final String MI_APP_ID = "";
    public static final String MI_APP_KEY = "";
    public static final String OPPO_APP_KEY = "";
    public static final String OPPO_APP_SECRET = "";
}

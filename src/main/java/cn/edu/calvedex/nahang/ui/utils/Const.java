package cn.edu.calvedex.nahang.ui.utils;

/**
 * Keys and values shared across screens.
 */
public class Const {
    /** Extra key of the page address that the web screens load. */
    public static final String URL = "url";
    /** Boolean extra: the login screen was opened because the session ended. */
    public static final String RE_LOGIN = "re_login";

    public static final String MI_APP_ID = "";
    public static final String MI_APP_KEY = "";
    public static final String OPPO_APP_KEY = "";
    public static final String OPPO_APP_SECRET = "";
}

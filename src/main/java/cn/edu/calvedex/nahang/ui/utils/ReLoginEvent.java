package cn.edu.calvedex.nahang.ui.utils;

/**
 * Asks the older login screen to log in again with the stored account.
 */
public class ReLoginEvent {
}

/*
 * Gson model whose "result" key holds a list of user id strings; null when the key is absent.
 */
package cn.edu.calvedex.nahang.ui.utils;

import java.util.List;

/**
 * The app server's list of user ids, under "result".
 */
public class ReListBean {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}

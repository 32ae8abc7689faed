/*
 * Gson model holding the token string under "result"; null when the key is absent.
 */
package cn.edu.calvedex.nahang.ui.utils;

/**
 * The LDAP token reply of /api/apps/getLdapToken.
 */
public class TokenBean {
    private String result;

    public String getResult() {
        return result;
    }
}

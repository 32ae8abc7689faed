/*
 * Formats organisation paths as text for display.
 */
package cn.edu.calvedex.nahang.ui.contact;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;

import java.util.List;

/**
 * Texts about places in the organisation.
 */
public class OrganizationHelper {

    /** The path's names from the top down, joined by " - "; empty for no path. */
    public static String getPathString(List<OrganizationPathInfo> path) {
        StringBuilder builder = new StringBuilder();
        if (path != null) {
            for (OrganizationPathInfo node : path) {
                // The separator goes only between names. For example, nodes A, B and C give "A - B
                // - C", and a single node gives its name alone.
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(node.getName());
            }
        }
        return builder.toString();
    }
}

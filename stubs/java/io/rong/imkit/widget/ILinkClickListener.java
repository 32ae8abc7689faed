package io.rong.imkit.widget;

/** Stand-in for the IM kit's link tap listener: true when it handled the link. */
public interface ILinkClickListener {
    boolean onLinkClick(String link);
}

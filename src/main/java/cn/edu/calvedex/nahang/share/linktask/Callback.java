/*
 * Receives the result of a link preview: a parsed link, a failure, or a URL that cannot be parsed.
 */
package cn.edu.calvedex.nahang.share.linktask;

import cn.edu.calvedex.nahang.share.model.Link;

public interface Callback {
    void onSuccess(Link link);
    void onFailed();
    void onMalformedUrl();
}

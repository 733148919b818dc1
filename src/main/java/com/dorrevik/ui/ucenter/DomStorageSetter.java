/*
 * Turns on DOM storage in the owning page's WebView settings; the page calls it before loading its
 * URL.
 */
package com.dorrevik.ui.ucenter;

final class DomStorageSetter {
    final UcenterWebPage owner;

    private final boolean enabled = true;

    DomStorageSetter(UcenterWebPage webPage) {
        owner = webPage;
    }

    public final void applyDomStorage()
    {
        owner.webView.getSettings().setDomStorageEnabled(enabled);
    }
}

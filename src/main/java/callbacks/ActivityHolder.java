/*
 * Pairs a screen with a kind tag so that callers can branch on the kind and then cast the host.
 * The host's real type must match the kind, or those casts fail.
 */
package callbacks;

/**
 * The screen that owns a WebViewManager. Kind 0 is a tab page (BaseWebViewFragment); any other
 * kind is a WebViewActivity.
 */
public final class ActivityHolder {
    public final int kind;
    public final Object host;

    public ActivityHolder(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}

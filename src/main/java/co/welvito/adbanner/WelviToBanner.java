package co.welvito.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import co.welvito.common.WelviToContext;
import co.welvito.init.WelviTo;

/**
 * The banner widget, for code or layouts. It works with the SDK's shared context.
 */
public class WelviToBanner extends View {
    // The shared context, set once a banner widget exists
    private static WelviToContext welvitoContext;

    public WelviToBanner(Context context) {
        this(context, null);
    }

    /**
     * Every new banner replaces the shared static context, so isBannerAvailable reads the one the
     * most recently built banner got.
     */
    public WelviToBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        welvitoContext = WelviTo.getWelviToContextForBanner(this);
    }

    /**
     * This is false until a banner has been built and the credentials answer has set a banner
     * provider.
     */
    public static boolean isBannerAvailable() {
        return welvitoContext != null && welvitoContext.getBannerProvider() != null;
    }
}

/*
 * Starts an activity for an ad's deeplink, falling back to the launch entry of a given installed
 * package. open parses the deeplink, strips it with restrictParsedIntent, and pins it to
 * packageName when that package is installed. It then hands the intent to openIntent, which first
 * tries a copy pinned by IntentResolver and then the intent as given. startIntent turns any launch
 * exception into false.
 */
package mimo.ads.core.internal.common.landing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import mimo.ads.core.internal.common.util.Logger;
import mimo.ads.core.internal.common.util.ContextChecks;

import java.net.URISyntaxException;

public class LandingPageOpener implements UrlOpener {

    public LandingPageOpener() {
    }

    @Override
    public boolean open(Context context, String deeplink, String packageName) {

        Intent intent = null;
        if (!TextUtils.isEmpty(deeplink)) {
            try {
                // A parse failure is logged and leaves intent null, so the package fallback below
                // can still open something.
                intent = Intent.parseUri(deeplink, 0);
                restrictParsedIntent(context, intent);
            } catch (URISyntaxException e) {
                Logger.e("LandingPageUrlLandingPageOpener", "open catch URISyntaxException", e);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            if (ContextChecks.isPackageInstalled(context, packageName)) {
                if (intent == null) {
                    // With no usable deeplink, the package's launch intent is used instead; it may
                    // itself be null, and then nothing opens.
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    intent.setPackage(packageName);
                }
            }
        }
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return openIntent(context, intent);
        }
        return false;
    }

    /**
     * Removes the selector and every URI-permission grant flag from a parsed intent. It also
     * clears an explicit component that points into this app's own package, so the deeplink string
     * cannot address this app's components directly.
     */
    private static void restrictParsedIntent(Context context, Intent intent) {
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ComponentName component = intent.getComponent();
        if (component != null && context != null
                && TextUtils.equals(component.getPackageName(), context.getPackageName())) {
            intent.setComponent(null);
        }
    }

    public boolean openIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.w("LandingPageUrlLandingPageOpener", "context or intent can not be null");
            return false;
        }
        boolean started = false;
        // Only intents without a package get the pinned attempt; an intent that already has a
        // package is started once.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent pinnedIntent = new Intent(intent);
            IntentResolver.setPackageForIntent(pinnedIntent, context);
            started = startIntent(pinnedIntent,context);
        }
        // If the pinned copy fails to start, the untouched original is tried, letting the system
        // choose the handler.
        if (!started) {
            started = startIntent(intent,context);
        }
        return started;
    }

    public final boolean startIntent(Intent intent,Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }
}

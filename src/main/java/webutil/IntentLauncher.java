package webutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public abstract class IntentLauncher {

    /**
     * Truncates toward zero: a value of 10 with a factor of 1.55 gives 15.
     */
    public static int scale(int value, float scaleFactor) {
        return (int) (value * scaleFactor);
    }

    private static void addNewTaskFlag(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires a new task; without this flag,
        // startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * safely processes urls, applying formatting, to launch corresponding native intent
     */
    public static boolean openUrl(final Context context, final String url) {
        if (context == null || url == null) {
            return false;
        }
        String trimmed = url.trim();
        // Whitespace-only input returns false before any parsing.
        if (trimmed.isEmpty()) {
            return false;
        }

        try {
            Uri targetUri;
            if (trimmed.startsWith("intent:")) {
                Intent intent;
                try {
                    intent = Intent.parseUri(trimmed, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ignored) {
                    return false;
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component, selector and package cleared, the URI cannot target a specific
                // app; the system resolves the intent only by action, data and category.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setPackage(null);

                String scheme = intent.getScheme();
                // A non-web scheme is never launched; a fallback URL, if present, is tried instead
                // and goes through the same checks by recursion.
                if (!isWebScheme(scheme)) {
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null) {
                        return openUrl(context, fallbackUrl);
                    }
                    return false;
                }

                addNewTaskFlag(context, intent);
                // Checking for a handler first sends an unresolvable intent to the fallback
                // instead of raising ActivityNotFoundException.
                if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    context.startActivity(intent);
                    return true;
                }

                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    return openUrl(context, fallbackUrl);
                }
                return false;
            }

            targetUri = Uri.parse(trimmed);
            String scheme = targetUri.getScheme();

            if (scheme == null || scheme.isEmpty()) {
                targetUri = Uri.parse("http://" + trimmed);
                scheme = targetUri.getScheme();
            }

            // Schemes outside the allowlist, such as javascript or file, return false here.
            if (!isWebScheme(scheme)) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            addNewTaskFlag(context, intent);

            // resolveActivity returns null when no app handles the intent, and the method then
            // returns false without trying to start it.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (SecurityException | ActivityNotFoundException | IllegalArgumentException ignored) {
        }
        return false;
    }

    /**
     * Accepts a null scheme and returns false for it; matching is case-insensitive, so HTTPS and
     * https both pass.
     */
    private static boolean isWebScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        String lowerScheme = scheme.toLowerCase();
        return lowerScheme.equals("http")
                || lowerScheme.equals("https")
                || lowerScheme.equals("market")
                || lowerScheme.equals("tel")
                || lowerScheme.equals("mailto");
    }
}

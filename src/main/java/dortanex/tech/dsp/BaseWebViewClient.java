package dortanex.tech.dsp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ads' web view client. It claims a link that leaves the creative (any URL but about:, data:
 * and javascript: ones), so the ad can open it outside; the rest the web view loads itself.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return url != null && !url.startsWith("about:") && !url.startsWith("data:") && !url.startsWith("javascript:");
    }
}

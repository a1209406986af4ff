/*
 * Routes WebView navigation and page-load events to the ad activity that owns this client. Both
 * shouldOverrideUrlLoading variants share handleUrl, and finished pages go to the activity with
 * the arguments in the order (url, webView).
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import dortanex.tech.dsp.BaseWebViewClient;

/**
 * Sends both shouldOverrideUrlLoading variants through one path, and a finished page to the
 * activity.
 */
public final class ActivityWebViewClient extends BaseWebViewClient
{
    final BaseAdActivity activity;

    public ActivityWebViewClient(BaseAdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns false, so the WebView loads the URL itself, whenever the base client declines to
     * override; otherwise the activity's onUrlClicked decides.
     */
    private boolean handleUrl(WebView webView, String url)
    {
        if (super.shouldOverrideUrlLoading(webView, url))
        {
            return activity.onUrlClicked(webView, url);
        }

        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
    {
        return handleUrl(webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        return handleUrl(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {
        activity.onPageFinished(url, webView);
    }
}

/*
 * Tests FaceBookShareActivity, a WebView page opened with a SharePageLink extra, through
 * Robolectric's WebView shadow. Each test opens the activity, then either plays WebViewClient
 * callbacks by hand or calls the "ToShare" JavaScript interface object directly, as page script
 * would. The tests cover closing when no link is given, the loading indicator, and the share
 * result returned to the page as shareState. They also cover staying on the page's own https site,
 * copying to the clipboard, closing, and closing on a main-frame load error.
 */
package com.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceBookShareActivityTest {
    private static final String PAGE = "https://share.example/invite?uid=7";

    /**
     * The link travels in the "SharePageLink" extra; setup runs the activity from onCreate through
     * onResume.
     */
    private static FaceBookShareActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("SharePageLink", link);
        return Robolectric.buildActivity(FaceBookShareActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wv_fb_share);
    }

    private static FaceBookShareActivity.ToShare page(Activity activity) {
        // The activity registers this object under the JavaScript name "ToShare"; the shadow hands
        // it back so tests can call its methods with no page loaded.
        return (FaceBookShareActivity.ToShare) shadowOf(webView(activity)).getJavascriptInterface("ToShare");
    }

    @Test
    public void withoutLinkToastsAndCloses() {
        FaceBookShareActivity activity = open(null);
        // This literal text must match the activity's toast exactly.
        assertEquals("分享页面不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsPageWithIndicatorWhileLoading() {
        FaceBookShareActivity activity = open(PAGE);
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The settings must refuse mixed content, so an https page never loads http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        View indicator = activity.findViewById(R.id.indicator);
        WebViewClient client = shadow.getWebViewClient();
        // The callbacks are invoked directly because the shadow WebView loads nothing; the
        // indicator follows only these calls.
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void shareResultReturnsToPage() {
        FaceBookShareActivity activity = open(PAGE);
        ShadowActivity shadow = shadowOf(activity);

        page(activity).ToShare("FBShareLink", "https://share.example/game", "#Defenders");
        // The share is started for a result, and its intent carries the second argument as text
        // and the third as subject.
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("https://share.example/game", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("#Defenders", share.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Feeding back RESULT_OK must reach the page as shareState("success") through a
        // javascript: URL load, along with a toast.
        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:shareState(\"success\")", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("share success", ShadowToast.getTextOfLatestToast());

        page(activity).ToShare("FBShareLink", "https://share.example/game", "#Defenders");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:shareState(\"cancel\")", shadowOf(webView(activity)).getLastLoadedUrl());

        page(activity).ToShare("FBShareLink", "https://share.example/game", "#Defenders");
        // Any other code, here RESULT_FIRST_USER, counts as "fail", not "cancel".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("javascript:shareState(\"fail\")", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pageStaysOnItsOwnSite() {
        FaceBookShareActivity activity = open(PAGE);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // true means the WebView is not left to load the URL itself; a same-site https URL is then
        // loaded by the activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://share.example/rules"));
        assertEquals("https://share.example/rules", shadowOf(webView).getLastLoadedUrl());
        // Another host, and plain http on the same host, are both blocked without loading, so the
        // last loaded URL stays the rules page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://share.example/", true)));
        assertEquals("https://share.example/rules", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void copyCodeAndClose() {
        FaceBookShareActivity activity = open(PAGE);
        page(activity).copyCode("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // Copying leaves the page open; only ToClose finishes it.
        assertFalse(activity.isFinishing());

        page(activity).ToClose();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainFrameLoadErrorToastsAndCloses() {
        FaceBookShareActivity activity = open(PAGE);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A failed subresource, one not in the main frame, must be ignored.
        client.onReceivedError(webView, request(PAGE, false), error());
        // Idling runs anything the error handler posted to the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a failed image leaves the page open", activity.isFinishing());

        client.onReceivedError(webView, request(PAGE, true), error());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.net_info), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal WebResourceRequest: only the URL and the main-frame flag vary, and the other
     * methods return fixed values.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * A host lookup failure serves as the load error; the test checks only the activity's
     * reaction, not the code.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}

/*
 * Shows a share page in a WebView and lets the page's scripts start a Facebook link share, close
 * the screen or copy text through the ToShare bridge object. The page address comes from the
 * SharePageLink intent extra. isSharePageSite keeps navigation to that page's own scheme, host and
 * port. Main-frame load errors go through mHandler, which shows a toast and finishes. InitFacebook
 * registers a ShareDialog callback, and onActivityResult forwards results to the CallbackManager,
 * so success, cancel or failure reach the page through its shareState script function. onDestroy
 * tears the WebView down.
 */
package com.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.R;
import com.sdk.view.LoadingView;

public class FaceBookShareActivity extends Activity {

    /**
     * Holds this activity; the bridge, toasts and Facebook calls use it, and ToShare casts it to
     * Activity, so it must be set before WebViewInit runs.
     */
    Context mContext = null;
    //use WebView show Share Web Page Link
    private WebView mShareWebView = null;
    /**
     * Used both for the first load and as the reference site that every later navigation is
     * compared against.
     */
    private String mSharePageLink = null;
    private LoadingView indicator;
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_share);
        mContext = this;
        WebViewInit();

        InitFacebook();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void WebViewInit() {
        mShareWebView = findViewById(R.id.wv_fb_share);
        indicator = findViewById(R.id.indicator);
        mSharePageLink = getIntent().getStringExtra("SharePageLink");
        // A missing or empty extra shows a toast and finishes the activity.
        if (TextUtils.isEmpty(mSharePageLink)) {
            Toast.makeText(mContext, "分享页面不能为空", Toast.LENGTH_SHORT).show();
            finish();
        }

        mShareWebView.setWebViewClient(new MyWebViewClient());
        mShareWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mShareWebView.setBackgroundColor(Color.TRANSPARENT);

        mShareWebView.getSettings().setJavaScriptEnabled(true); //支持js
        mShareWebView.getSettings().setDomStorageEnabled(true);
        mShareWebView.getSettings().setBlockNetworkImage(false);//解决图片不显示

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A page loaded over HTTPS may not pull in HTTP subresources.
            mShareWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        /**
         * 供js调用的接口
         */
        mShareWebView.addJavascriptInterface(new ToShare(), "ToShare");

        // 设置缓存模式
        mShareWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages loaded from file URLs may not read other files or other origins.
        mShareWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mShareWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layering from KITKAT onward; older versions render the WebView in software.
            mShareWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mShareWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Fixed at 100 percent so the system font-size setting does not rescale the page.
        mShareWebView.getSettings().setTextZoom(100);

        mShareWebView.loadUrl(mSharePageLink);
    }


    private void showErrorView() {
        // Goes through mHandler, which shows the net_info text and then closes the activity.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = mContext.getString(R.string.net_info);
        mHandler.sendMessage(msg);
    }

    public class ToShare {
        /**
         * 分享
         */
        @JavascriptInterface
        public void ToShare(String share_type, String url, String title) {
            // Only the "FBShareLink" type is handled, and any other type is ignored. The title
            // argument becomes the share's hashtag.
            if(share_type.equals("FBShareLink")){
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(title)
                                .build())
                        .build();

                // If the link dialog cannot be shown, the call simply does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareDialog.show((Activity) mContext, content);
                }
            }

        }

        /**
         * 关闭
         */
        @JavascriptInterface
        public void ToClose() {
            // Lets the page close the screen itself.
            finish();
        }

        /**
         * 复制
         */
        @JavascriptInterface
        public void copyCode(String code) {
            // The page passes text here, and copyToClipboard copies it and shows a toast with the
            // result.
            copyToClipboard(code);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("FBShareActivity", "OverrideUrl:" + url);
            // Same-site links are loaded into this WebView explicitly. Returning true in every
            // case means off-site links are dropped, so they open neither here nor in another app.
            if (isSharePageSite(Uri.parse(url))) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("FBShareActivity", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);

            // Shown at the start of every page load, including same-site navigation.
            if (indicator.getVisibility() == View.GONE) {
                indicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden once loading ends, whether it succeeded or not.
            if (indicator.getVisibility() == View.VISIBLE) {
                indicator.setVisibility(View.GONE);
            }
        }

        /**
         * 6.0版本以下回调
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.e("FBShareActivity", "old_onReceivedError():errorCode:" + errorCode + "  failingUrl:" + failingUrl);
            //6.0版本以上由新回调处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M onward the request-based overload below handles errors; its super call
                // also invokes this overload for main-frame errors. Returning here keeps a single
                // error from showing two toasts.
                return;
            }
            showErrorView();
        }

        /**
         * 6.0版本以上回调
         *
         * @param view
         * @param request
         * @param error
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("FBShareActivity", "new_onReceivedError():error" + error.getErrorCode() + "\nerror" + error.getDescription());
            // Subresource failures, such as a missing image, are only logged; only a main-page
            // failure closes the screen.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }

        @SuppressLint("NewApi")
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same rule as the string overload: load same-site links here and swallow everything
            // else.
            if (isSharePageSite(request.getUrl())) {
                view.loadUrl(request.getUrl().toString());
            }
            return true;
        }
    }


    /**
     * 页面有 ToShare 接口，只在分享页面自己的站点内跳转
     */
    private boolean isSharePageSite(Uri uri) {
        Uri page = Uri.parse(mSharePageLink);
        return String.valueOf(page.getScheme()).equalsIgnoreCase(uri.getScheme())
                && String.valueOf(page.getHost()).equalsIgnoreCase(uri.getHost())
                && page.getPort() == uri.getPort();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Uses the content clipboard on HONEYCOMB and later and the older text clipboard before that.
     * In either branch, any exception shows the copy_fail toast instead of copy_success.
     */
    @SuppressLint("NewApi")
    public void copyToClipboard(CharSequence text){
        // Gets a handle to the clipboard service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                // "key" is only the clip's label; the copied content is the plain text.
                ClipData clip = ClipData.newPlainText("key", text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(mContext, mContext.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(mContext, mContext.getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
            }
        }else{
            try {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(text);

                Toast.makeText(mContext, mContext.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(mContext, mContext.getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void InitFacebook() {
        // Must exist before the share callback is registered and before onActivityResult forwards
        // to it.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog((Activity) mContext);
        // Each outcome shows a toast and calls the page's shareState function with "success",
        // "cancel" or "fail", so the page needs that function defined to react.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(mContext, "share success", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"success\")");
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "share cancel", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"cancel\")");
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(mContext, "share fail", Toast.LENGTH_SHORT).show();
                mShareWebView.loadUrl("javascript:shareState(\"fail\")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null only if InitFacebook has not run. Forwarding here is what lets
        // the Facebook SDK deliver the result of the activity it started to the registered
        // callback.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放资源
        if (mShareWebView != null) {
            try {
                // Child views and the cache are released before destroy, because a destroyed
                // WebView must not be used again. An exception is only printed, so the activity's
                // teardown continues.
                mShareWebView.removeAllViews();
                mShareWebView.clearCache(true);
                mShareWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

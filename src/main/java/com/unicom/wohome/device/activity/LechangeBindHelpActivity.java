/*
 * Shows a fixed remote help page in a WebView, with a loading view and a tap-to-reload view. The
 * WebViewClient callbacks share the isError flag: onPageStarted clears it and shows the loading
 * view, the error callbacks set it and swap the page for the reload view, and onPageFinished hides
 * the loading view and shows the page only if no error was flagged in between. Back moves through
 * the WebView history before closing, and tapping the reload view requests the current page again.
 */
package com.unicom.wohome.device.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

/**
 * Description  关于乐橙摄像头--使用帮助
 */

public class LechangeBindHelpActivity extends Activity implements View.OnClickListener
{

    private WebView webview;
    private LinearLayout linear_loading;
    /**
     * Set by the error callbacks and read in onPageFinished; it is cleared at each page start so
     * that an earlier failure does not hide a later good load.
     */
    boolean isError;
    private ImageView ib_back;
    private LinearLayout linear_reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lechangebindhelp);
        initRes();
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.loadUrl("https://resource.lechange.cn/help/html/help.html");
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // A link with any scheme other than http or https is handed to an external app
                // through ACTION_VIEW, and returning true stops the WebView from loading it; web
                // links return false and load in place.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        // If no installed app handles the link, the exception is caught so the
                        // screen stays open.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; leave the page as it is.
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                linear_loading.setVisibility(View.VISIBLE);
                linear_reload.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                linear_loading.setVisibility(View.GONE);
                if (!isError) {
                    linear_reload.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Acts only below API 23; from API 23 the three-argument overload handles
                // failures, and calls that reach this method there change nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isError = true;
                    linear_loading.setVisibility(View.GONE);
                    webview.setVisibility(View.GONE);
                    linear_reload.setVisibility(View.VISIBLE);
                }

            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called for failed subresources as well as the main page, so only
                // a failed main page hides the page and shows the reload view.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                linear_loading.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                linear_reload.setVisibility(View.VISIBLE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                int statusCode = errorResponse.getStatusCode();
                // Forwards the HTTP status code to the four-argument handler with an empty
                // description and URL, so that handler's version check decides whether the reload
                // view appears.
                onReceivedError(view, statusCode, "", "");
            }
        });
        // A single-column layout plus a wide viewport and overview mode fit the page width to the
        // screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initRes() {
        webview = (WebView) findViewById(R.id.webview);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        ib_back = (ImageView) findViewById(R.id.backIv);
        linear_reload = (LinearLayout) findViewById(R.id.linear_reload);
        ib_back.setOnClickListener(this);
        // The whole reload view is the click target, so tapping anywhere on it retries the load.
        linear_reload.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages opened inside the WebView before leaving the screen.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.linear_reload:
                // The reload triggers onPageStarted again, which clears isError and hides the
                // reload view until the outcome is known.
                webview.reload();
                break;
            default:
                break;
        }
    }
}

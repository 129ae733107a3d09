/*
 * Shows a web page with a progress bar and a tappable error text, and MyWebViewClient switches
 * their visibility as the page starts, finishes or fails. The callbacks share isError. It is
 * cleared at page start and set on a main-page error, and onPageFinished reads it, so a failed
 * load keeps the error view instead of showing the page. The back button opens IndexActivity and
 * finishes this page, and tapping the error text reloads.
 */
package com.unicom.wohome.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.IndexActivity;
import com.unicom.wohome.R;

/**
 * 广告详情
 */
public class AdActivity extends BaseActivity {
    WebView webView_ad;
    String url = "";
    ImageView img_back;
    ProgressBar progressBar;
    TextView tvLoadError;

    String userAccount;

    boolean isError;
    @Override
    public int rootViewRes() {
        return R.layout.activity_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView_ad = findViewById(R.id.webview_ad);
        img_back = findViewById(R.id.iv_back);
        progressBar=findViewById(R.id.progress_load);
        tvLoadError=findViewById(R.id.tv_load_error);
        // The phone extra is appended to url when present; without it url is loaded as it stands.
        userAccount=getIntent().getStringExtra("phone");

        if(userAccount!=null)
        {
            url+=userAccount;
        }
        webView_ad.loadUrl(url);
        webView_ad.setWebViewClient(new MyWebViewClient());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back always opens IndexActivity rather than returning to the previous screen.
                startActivity(new Intent(AdActivity.this, IndexActivity.class));
                AdActivity.this.finish();
            }
        });

        tvLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reloading fires onPageStarted again, which clears isError and hides this error
                // text.
                webView_ad.reload();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError=false;
            progressBar.setVisibility(View.VISIBLE);
            tvLoadError.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // After a failed main-page load isError is still true here, so the WebView stays
            // hidden and only the error text shows.
            if (!isError) {
                tvLoadError.setVisibility(View.GONE);
                webView_ad.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Acts only below API 23; newer versions are handled by the request-based overload
            // below.
            if (Build.VERSION.SDK_INT < 23) {
                isError = true;
                progressBar.setVisibility(View.GONE);
                webView_ad.setVisibility(View.GONE);
                tvLoadError.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is reported for subresources as well as the main page; only a failure
            // of the main page switches to the error view.
            if (!request.isForMainFrame()) {
                return;
            }
            isError = true;
            progressBar.setVisibility(View.GONE);
            webView_ad.setVisibility(View.GONE);
            tvLoadError.setVisibility(View.VISIBLE);
        }

        /**
         * Left empty, so an HTTP error status such as 404 still counts as a loaded page and is
         * shown.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }
    }
}

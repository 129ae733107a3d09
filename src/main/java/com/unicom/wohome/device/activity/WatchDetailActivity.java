/*
 * Shows a watch device's web page in a WebView, loading an address built from the device id in the
 * launching intent. A progress bar and a tap-to-retry error label follow the page's load events,
 * with isError shared between the callbacks. The settings button opens WatchSetActivity with the
 * device id, name and style, and the name it returns replaces the title. Back steps through the
 * WebView's history before leaving the activity.
 */
package com.unicom.wohome.device.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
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
import com.unicom.wohome.R;

public class WatchDetailActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webViewWatch;
    ProgressBar progressBar;
    TextView tvLoadError;
    /**
     * Set by the error callbacks and cleared when a page starts, so onPageFinished does not reveal
     * the WebView over a failed load.
     */
    boolean isError;
    private ImageView ib_back,ib_set;
    TextView tvTitle;
    String deviceId,deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_detail);

        webViewWatch = (WebView) findViewById(R.id.wv_watch);
        webViewWatch.setWebViewClient(new MyWebViewClient());
        progressBar = ((ProgressBar) findViewById(R.id.progress_load));
        tvLoadError = ((TextView) findViewById(R.id.tv_load_error));
        ib_back = ((ImageView) findViewById(R.id.ib_back));
        ib_set =((ImageView) findViewById(R.id.ib_set));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Without extras nothing is loaded and the title stays empty.
        if (getIntent().getExtras()!=null){
            deviceId = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
            deviceName = getIntent().getExtras().getString("deviceName");
            tvTitle.setText(deviceName);
            WebChromeClient wcc=new WebChromeClient();
            VdsAgent.setWebChromeClient(webViewWatch,wcc);
            webViewWatch.getSettings().setJavaScriptEnabled(true);
            webViewWatch.setWebViewClient(new MyWebViewClient());

            // The device id is appended to the base address, followed by a fixed winzoom
            // parameter.
            webViewWatch.loadUrl(com.beldelix.app.net.URL.URL_FOR_WATCH + deviceId + "&winzoom=1");
        }
        ib_back.setOnClickListener(this);
        ib_set.setOnClickListener(this);
        tvLoadError.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_set:
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT,deviceId);
                intent.putExtra("deviceName",deviceName);
                intent.putExtra("deviceStyle", "boomsense.watch.01");
                intent.setClass(this,WatchSetActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent,1);
                break;
            case R.id.tv_load_error:
                // Reloading fires onPageStarted, which hides the error label again.
                webViewWatch.reload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title is updated whenever data comes back, whatever the resultCode. The name is read
        // under "devicename", not the "deviceName" key sent.
        if (requestCode==1 && data != null){
            tvTitle.setText(data.getStringExtra("devicename"));
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this WebView instead of an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            progressBar.setVisibility(View.VISIBLE);
            tvLoadError.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            if (!isError) {
                tvLoadError.setVisibility(View.GONE);
                webViewWatch.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images or scripts are ignored; only a main-frame failure swaps the page
            // for the error label.
            if (!request.isForMainFrame()) return;
            isError = true;
            progressBar.setVisibility(View.GONE);
            webViewWatch.setVisibility(View.GONE);
            tvLoadError.setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and later the request-based overload above handles errors, so this older
            // callback acts only below 23 and errors are not handled twice.
            if (Build.VERSION.SDK_INT < 23) {
                isError = true;
                progressBar.setVisibility(View.GONE);
                webViewWatch.setVisibility(View.GONE);
                tvLoadError.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Left empty, so HTTP error statuses do not show the error label.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history before closing the activity.
        if (webViewWatch.canGoBack()) {
            webViewWatch.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

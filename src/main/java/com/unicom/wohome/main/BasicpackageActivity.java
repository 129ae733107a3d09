/*
 * Shows a web page in a WebView, taking its address from the launching intent's data string, with
 * a loading panel and a tap-to-reload panel switched by the page callbacks. The WebViewClient
 * hands any link that is not http or https to other apps through ACTION_VIEW. It sets isError when
 * the main document fails, which stops onPageFinished from revealing the failed page. Starting a
 * new load clears isError again. The back key walks the WebView history before closing, and
 * closing reopens MainActivity only when the intent carried a "from" extra.
 */
package com.unicom.wohome.main;

import android.annotation.TargetApi;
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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class BasicpackageActivity extends BaseActivity implements View.OnClickListener{

	private WebView webview;
	private LinearLayout linear_loading;
	private ImageView ib_back;
	private LinearLayout linear_reload;
	private TextView tvTitle;
	/**
	 * Written by the error callbacks and cleared by onPageStarted; onPageFinished reads it to
	 * decide whether the web view may be shown again or the reload panel must stay up.
	 */
	boolean isError;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything else here, because every later step and callback uses the views
		// it looks up.
		initRes();
		webview.setHorizontalFadingEdgeEnabled(false);
		webview.loadUrl(getIntent().getDataString());

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				// For a link such as "tel:..." an outside app is started and true is returned, so
				// the WebView never tries to load it itself; if no app can handle it the exception
				// is dropped and true is still returned.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent mIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(mIntent);
					} catch (ActivityNotFoundException e) {
						// no installed app handles this link
					}
					flag = true;
				}
				return flag;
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
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// This older callback acts only below API 23, leaving later versions to the
				// request-based overload, which can tell main-document failures apart.
				if (Build.VERSION.SDK_INT < 23) {
					isError = true;
					linear_loading.setVisibility(View.GONE);
					webview.setVisibility(View.GONE);
					linear_reload.setVisibility(View.VISIBLE);
				}
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				// A failed image or script is ignored; only a failed main document swaps the page
				// for the reload panel.
				if (!request.isForMainFrame()) {
					return;
				}
				isError = true;
				linear_loading.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
				linear_reload.setVisibility(View.VISIBLE);
			}

		});

		// 设置WebView推荐使用的窗口,使html界面自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}
	private void initRes() {
		webview = (WebView) findViewById(R.id.webview);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		linear_reload=(LinearLayout) findViewById(R.id.linear_reload);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ib_back.setOnClickListener(this);
		linear_reload.setOnClickListener(this);
	}

	@Override
	public int rootViewRes() {
		return R.layout.activity_basicpackage;
	}

	@Override
	public void onBackPressed() {
		// Back steps through pages visited inside the WebView and only closes the screen once the
		// history is empty.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			close();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.ib_back:
			close();
			break;
		case R.id.linear_reload:
				// Reloading fires onPageStarted, which clears isError and shows the loading panel
				// again.
				webview.reload();
			break;
		default:
			break;
		}
	}

	private void close() {
		Intent intent = getIntent();
		String itentFrom = intent.getStringExtra("from");
		// Only the presence of the "from" extra counts, not its value.
		if (itentFrom != null)
			startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}

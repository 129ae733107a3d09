/*
 * Activity that shows a web page in a WebView, with the URL, title and flags read from the
 * launching Intent. onCreate loads the skinned layout and opens a loading dialog. When the device
 * is offline it shows a no-network panel, then loads the URL anyway. A WebViewClient keeps
 * navigation inside the view and sends tel: links to the dialer. A WebChromeClient closes the
 * loading dialog at full progress and passes page titles to updateTitle, which only acts when
 * isSystemMessage is false.
 */
package com.soldabex.safe.home.common.common_page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.soldabex.safe.component.ui.EmptyView;
import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.ConfirmDialog;
import com.soldabex.safe.sdk.internal.DialogHelper;
import com.soldabex.safe.sdk.internal.NetworkUtils;
import com.soldabex.safe.sdk.internal.Presenter;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.soldabex.safe.sdk.internal.ViewDelegate;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * CommonLoadUrlActivity 获取系统信息展示URL
 */
public class CommonLoadUrlActivity extends SkinnedActivity<ViewDelegate, Presenter> {
    private WebView webView;
    private ToolBar toolBar;
    private String title;
    private ConfirmDialog loadingDialog;
    private EmptyView emptyView;
    private RelativeLayout noContentLayout;
    /**
     * Defaults to true when the extra is absent, which suppresses every title update.
     */
    private boolean isSystemMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        setContentView(storage.getLayoutId("common_webview_layout"));
        isSystemMessage = getIntent().getBooleanExtra("isSystemMessage",true);
        String system_url = getIntent().getStringExtra("system_url");
        title = getIntent().getStringExtra("title");
        String protocl=getIntent().getStringExtra("protocol");
        loadingDialog= DialogHelper.showLoadingDialog(this);
        webView = findViewById(storage.getId("wv_system_info"));
        toolBar = findViewById(storage.getId("sys_toolbar"));
        updateTitle(title);
        emptyView = findViewById(storage.getId("rl_call_record_empty"));
        noContentLayout = findViewById(storage.getId("rl_no_content"));

        // The offline panel is skipped when the protocol extra equals "protocol_value" or the
        // dialog is null. Loading the URL below happens in every case.
        if (!NetworkUtils.isNetworkConnected(getApplication()) && loadingDialog != null&&!"protocol_value".equals(protocl)) {
            noContentLayout.setVisibility(View.VISIBLE);
            emptyView.setEmptyText(storage.getResourceId(SkinResourceProvider.ResourceType.string,"common_no_net_remind"));
            loadingDialog.dismiss();
        } else {
            noContentLayout.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(system_url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else{
                    view.loadUrl(url);
                }

                // Returning true for every URL means the WebView never navigates on its own. Other
                // links are loaded into the same view here, and tel: links leave the page as it
                // is.
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress closes the dialog, so it stays up while a page is still
                // loading or if progress never reaches 100.
                if (newProgress==100&&loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                updateTitle(webTitle);
            }
        };
        if(!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView,webChromeClient);
        }
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
    }

    /**
     * Called from onCreate and from onReceivedTitle, so the toolbar first shows the Intent title
     * and then each page title the WebView reports. The lookup below covers a call made before
     * toolBar is assigned.
     */
    private void updateTitle(String title) {
        if(!isSystemMessage) {
            if (toolBar == null) {
                toolBar = findViewById(SdkCore.getInstance().getStorage().getId("sys_toolbar"));
            }
            toolBar.setTitleText(title);
        }
    }
}

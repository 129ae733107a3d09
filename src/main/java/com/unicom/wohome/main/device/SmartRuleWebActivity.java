/*
 * Shows a device-settings web page in a WebView and reacts to how each load goes. The URL is built
 * from the server address, the app token and open id, the intent's type, flag and cnum extras, and
 * a creation timestamp. The chrome client stores the page title, and the page-finished callback
 * hides the loading panel and shows that title in the toolbar. A failed main-page load hides the
 * WebView and shows a reload panel, and the click handler uses that panel to reload the page.
 * Navigation to a URL containing "success" opens MainActivity with clear-top, and links that are
 * not http(s) are handed to the system.
 */
package com.unicom.wohome.main.device;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.net.URL;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;

public class SmartRuleWebActivity extends BaseActivity implements View.OnClickListener{

    private WebView webview;

    private ImageButton ib_back;

    private TextView tv_title;

    private LinearLayout linear_loading;

    private LinearLayout linear_reload;


    // 设备设置页面的网址
    private String WEBURL = "";


    // 判断此次网络访问是否出现异常
    boolean isError ;

    private String type ="";

    private String flag ="";

    private String cnum ="";

    /**
     * Last title reported by onReceivedTitle, read in onPageFinished; it starts as "" so
     * contains() works before any title arrives.
     */
    private String titles = "";

    /**
     * Creation time in milliseconds, sent as timeShow so that URLs built at different times
     * differ.
     */
    private long time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; a missing key yields null, which string
        // concatenation writes into the URL as "null".
        Bundle b = this.getIntent().getExtras();
        type = b.getString("type");
        flag = b.getString("flag");
        cnum = b.getString("cnum");
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("");
        webview = (WebView)findViewById(R.id.webview);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        linear_reload = (LinearLayout) findViewById(R.id.linear_reload);
        ib_back.setOnClickListener(this);
        linear_reload.setOnClickListener(this);
        webview.setHorizontalFadingEdgeEnabled(false);

        time = System.currentTimeMillis();
        // For example, type=a, flag=b and cnum=c give
        // ...:9085/home/set/dev_set.html?access_token=<token>&openId=<id>&type=a&flag=b&cnum=c&timeShow=<millis>.
        WEBURL = URL.http + URL.host + ":9085/home/set/dev_set.html?access_token="+App.token+"&openId="+App.opendid+"&type="+type+"&flag="+flag+"&cnum="+cnum+"&timeShow="+time;
        webview.loadUrl(WEBURL);

        WebSettings webSettings = webview.getSettings();

        webview.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Only stored here; the toolbar is updated when the page finishes loading.
                titles = title;
            }
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false lets the WebView load the URL itself; true tells it the app has
                // handled the URL.
                boolean ret = false;
                // An http(s) "success" URL still returns false, so the WebView keeps loading it
                // while MainActivity is started on top with clear-top.
                if(url.contains("success")){
                    Log.i("TAG","响应操作"+url);
                    Intent mIntent = new Intent(SmartRuleWebActivity.this, MainActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
                // 非http(s)链接交给系统处理
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    ret = true;
                    Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the target is resolved only through the
                    // action, the BROWSABLE category and the URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the link it is only logged, and true is still
                        // returned so the WebView does not try to load the scheme.
                        Log.w("TAG", "no activity for " + url);
                    }
                }

                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // begin to load web page resource
                // reset isError to false in every new start loading
                isError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finish, including failed loads, so the loading panel never stays
                // visible.
                linear_loading.setVisibility(View.GONE);

                // A title containing "dev_set", such as "dev_set.html", leaves the toolbar blank;
                // any other title is shown as it is.
                if(titles.contains("dev_set")){
                    tv_title.setText("");
                }else{
                    tv_title.setText(""+titles);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {


                // On API 23 and above, failures are handled by the request-based overload, which
                // can tell main-page failures from subresource failures.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    return;
                }
                isError = true;
                linear_loading.setVisibility(View.GONE);
                // The WebView is hidden and the reload panel shown; the reload click reverses
                // both.
                webview.setVisibility(View.GONE);
                linear_reload.setVisibility(View.VISIBLE);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError (WebView view,
                                         WebResourceRequest request,
                                         WebResourceError error){

                // Subresources are reported here too; only a failed main page hides the page and
                // shows the reload panel. onPageStarted resets isError on the next load.
                if (!request.isForMainFrame()) {
                    return;
                }
                // handle error case for new device, set isError to true in this turn
                isError = true;
                linear_loading.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                linear_reload.setVisibility(View.VISIBLE);

            }

            // HTTP error statuses leave the page and the panels unchanged.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

        });


        // JavaScript is enabled for the settings page.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport and overview mode together make the page fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小


    }

    @Override
    public int rootViewRes() {
        // Layout inflated by BaseActivity; it must contain every view id looked up in onCreate.
        return R.layout.activity_smart_rule_web;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ib_back:  // 返回按钮
                finish();
               break;
            case R.id.linear_reload:
                // The WebView is made visible again before reload, and the restart makes
                // onPageStarted clear isError.
                linear_reload.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.reload();
               break;
            default :
               break;
        }
    }

}

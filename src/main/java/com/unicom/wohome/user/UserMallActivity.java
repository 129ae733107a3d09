/*
 * Screen with a back button and four rows. Each row opens MallActivity on a mall web page and
 * passes the current App.token and App.opendid as query parameters.
 */
package com.unicom.wohome.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MallActivity;

/**
 * 商城中的页面
 */
public class UserMallActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ib_back;
    /**
     * Rows for orders, collections, address and after-sales service.
     */
    private View rl_order, rl_collections, rl_address, rl_after_sales_services;//订单，收藏，地址，售后服务

    /**
     * The layout that provides every id looked up in onCreate.
     */
    @Override
    public int rootViewRes() {
        return R.layout.activity_my_mall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        rl_order = findViewById(R.id.rl_my_orders);
        rl_collections = findViewById(R.id.rl_my_collections);
        rl_address = findViewById(R.id.rl_my_address);
        rl_after_sales_services = findViewById(R.id.rl_my_after_sales_services);
        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        ib_back.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_collections.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_after_sales_services.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click is reported to the GrowingIO agent before the dispatch below.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.rl_my_orders:
                // MallActivity gets the page to show from the intent's data URI.
                Intent intent = new Intent(this, MallActivity.class);
                // App.token and App.opendid are read when the row is tapped, so the page receives
                // the credentials current at that moment.
                intent.setData(Uri.parse("https://mall.example/custom/show-order.html?token=" + App.token + "&openid=" + App.opendid));
                startActivity(intent);
                break;
            case R.id.rl_my_collections:
                Intent intent1 = new Intent(this, MallActivity.class);
                intent1.setData(Uri.parse("https://mall.example/custom/collect.html?token=" + App.token + "&openid=" + App.opendid));
                startActivity(intent1);
                break;
            // The address and service rows follow the same pattern and differ only in the page
            // path.
            case R.id.rl_my_address:
                Intent intent2 = new Intent(this, MallActivity.class);
                intent2.setData(Uri.parse("https://mall.example/custom/address.html?token=" + App.token + "&openid=" + App.opendid));
                startActivity(intent2);
                break;
            case R.id.rl_my_after_sales_services:
                Intent intent3 = new Intent(this, MallActivity.class);
                intent3.setData(Uri.parse("https://mall.example/custom/service.html?token=" + App.token + "&openid=" + App.opendid));
                startActivity(intent3);
                break;
        }
    }
}

package com.soldabex.safe.module.heartconnect.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Looks up a place in the city given by the "city" extra. A found place is returned with result
 * code 1 and its coordinates as the String extras "latitude" and "longitude".
 */
public class SearchActivity extends Activity {

    private EditText keywordEdit;
    private GeoCoder geoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String city = getIntent().getStringExtra("city");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView cityView = new TextView(this);
        cityView.setText(TextUtils.isEmpty(city) ? "" : city);
        root.addView(cityView);
        keywordEdit = new EditText(this);
        keywordEdit.setHint("输入地址");
        keywordEdit.setSingleLine(true);
        root.addView(keywordEdit);
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        root.addView(searchButton);
        setContentView(root);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getLocation() == null) {
                    Toast toast = Toast.makeText(SearchActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG);
                    VdsAgent.showToast(toast);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("latitude", String.valueOf(result.getLocation().latitude));
                data.putExtra("longitude", String.valueOf(result.getLocation().longitude));
                setResult(1, data);
                finish();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String keyword = keywordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    geoCoder.geocode(new GeoCodeOption().city(city).address(keyword));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        super.onDestroy();
    }
}

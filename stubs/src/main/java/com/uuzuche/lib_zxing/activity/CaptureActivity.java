/*
 * Stand-in for lib_zxing's CaptureActivity (com.uuzuche.lib_zxing, not served by any registry). No
 * camera or decoder here: a plain screen where the code on the device is typed in (or handed in
 * with the extra "result_string"). "确定" returns it as the scan result: result_type 1 and
 * result_string = the code; an empty code returns result_type 2 (could not be read).
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * ZXingLibrary.density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        etCode = new EditText(this);
        etCode.setHint("输入二维码/条形码内容");
        etCode.setSingleLine(true);
        String handed = getIntent().getStringExtra("result_string");
        if (handed != null) {
            etCode.setText(handed);
        }
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(etCode.getText().toString().trim());
            }
        });
        root.addView(etCode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void returnResult(String code) {
        Bundle bundle = new Bundle();
        if (code.length() > 0) {
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", code);
        } else {
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}

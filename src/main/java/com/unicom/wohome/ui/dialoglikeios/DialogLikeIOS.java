package com.unicom.wohome.ui.dialoglikeios;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.unicom.wohome.R;

/**
 * @Description ios风格对话框：可选标题、消息，以及一个或两个底部按钮
 */
public class DialogLikeIOS extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private View divider;

    public DialogLikeIOS(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_like_ios);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.dialog_ios_title);
        tvMessage = (TextView) findViewById(R.id.dialog_ios_message);
        btnLeft = (TextView) findViewById(R.id.dialog_ios_left);
        btnRight = (TextView) findViewById(R.id.dialog_ios_right);
        divider = findViewById(R.id.dialog_ios_divider);
    }

    public DialogLikeIOS setDialogTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogLikeIOS setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * 只有一个按钮时用右侧按钮，左侧按钮和分隔线隐藏
     */
    public DialogLikeIOS setOneButton(String text, DialogClickListener listener) {
        btnLeft.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return setRightButton(text, listener);
    }

    public DialogLikeIOS setLeftButton(String text, DialogClickListener listener) {
        btnLeft.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        btnLeft.setText(text);
        if (listener == null) {
            listener = new DialogClickListener();
        }
        listener.setDialog(this);
        btnLeft.setOnClickListener(listener);
        return this;
    }

    public DialogLikeIOS setRightButton(String text, DialogClickListener listener) {
        btnRight.setText(text);
        if (listener == null) {
            listener = new DialogClickListener();
        }
        listener.setDialog(this);
        btnRight.setOnClickListener(listener);
        return this;
    }
}

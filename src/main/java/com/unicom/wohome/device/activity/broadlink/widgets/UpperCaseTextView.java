/*
 * Shows a repeat string of day digits as weekday labels, and turns the labels back into digits
 * when read. setText maps each digit through arr, and an empty string becomes the once label.
 * getText reverses this and gives "null" for the once label, the same value the repeat dialog
 * treats as once.
 */
package com.unicom.wohome.device.activity.broadlink.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class UpperCaseTextView extends AppCompatTextView {

    String[] arr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    ArrayList<String> upperDaysList = new ArrayList<>();
    public UpperCaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (String s : arr){
            upperDaysList.add(s);
        }

    }

    public UpperCaseTextView(Context context) {
        this(context, null);
    }

    public UpperCaseTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String daysLower = text.toString();
        if (daysLower.length() == 0){
            super.setText("仅一次", type);
        }else {
            super.setText(transDaysUpper(text.toString()), type);
        }
    }

    @Override
    public CharSequence getText() {
        return super.getText().toString().equals("仅一次")
                ? "null" : transDaysLower(super.getText().toString());
    }

    public String transDaysUpper(String days) {
        char[] daysL = days.toCharArray();
        String daysU = "";
        for (char c : daysL) {
            // Subtracting 48 (the code of '0') and then 1 maps '1' to index 0. So "135" becomes
            // labels 1, 3 and 5, each followed by a tab, and every character must be '1' to '7'.
            daysU += arr[c - 48 - 1] + "\t";
        }
        return daysU;
    }

    public CharSequence transDaysLower(String daysUpper) {
        String[] arr = daysUpper.split("\\t");
        String res = "";
        // split drops the empty piece after the trailing tab. A label not in the list gives
        // indexOf -1 and so adds a "0" digit.
        for (String s : arr) {
            res += upperDaysList.indexOf(s) + 1;
        }
        return res;
    }
}

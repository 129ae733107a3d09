/* Stand-in for the time wheel widget library (ten_thousand_hours.org.timewheelpicker, not served by any registry):
 * number wheels for month, day, hour and minute; the month and day wheels show only in month mode. */
package ten_thousand_hours.org.timewheelpicker.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends LinearLayout {
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hours;
    private NumberPicker minutes;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        month = wheel(context, 1, 12, now.get(Calendar.MONTH) + 1);
        day = wheel(context, 1, 31, now.get(Calendar.DAY_OF_MONTH));
        hours = wheel(context, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minutes = wheel(context, 0, 59, now.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Null month and day leave the date part out (month mode off). */
    public void setDate(String month, String day, String hour, String minute) {
        if (month != null) {
            this.month.setValue(Integer.parseInt(month));
        }
        if (day != null) {
            this.day.setValue(Integer.parseInt(day));
        }
        if (hour != null) {
            hours.setValue(Integer.parseInt(hour));
        }
        if (minute != null) {
            minutes.setValue(Integer.parseInt(minute));
        }
        setWithMonthMode(month != null);
    }

    public void setWithMonthMode(boolean withMonth) {
        month.setVisibility(withMonth ? View.VISIBLE : View.GONE);
        day.setVisibility(withMonth ? View.VISIBLE : View.GONE);
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDay() {
        return day.getValue();
    }

    public int getHours() {
        return hours.getValue();
    }

    public int getMinutes() {
        return minutes.getValue();
    }
}

/*
 * Builds a month calendar entirely in code, as a vertical stack of three parts: a title bar with
 * previous and next arrows around the year and month text, a row of weekday labels, and a
 * MyMonthView. The month view reports year and month changes through its listener, which rewrites
 * the title text. The arrow taps scroll the month view, and the public setters forward options to
 * it.
 */
package com.unicom.wohome.device.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

public class MyDatePicker extends LinearLayout {
	private MyMonthView monthView;
	private TextView tvYear, tvMonth;
	private RelativeLayout rlPre, rlNext;
	private DPLManager mLManager;

	/**
	 * The order matters: the title views must exist before the month view's listener can write to
	 * them, and the arrow listeners refer to monthView, so they are attached only after it is
	 * created.
	 */
	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The shared language manager, so the weekday, month and BC labels all come from the same
		// locale choice.
		mLManager = DPLManager.getInstance();
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams llLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//日历头部
		RelativeLayout rlTitle = new RelativeLayout(context);
		rlTitle.setBackgroundResource(R.color.title_video);
		//显示周几
		LinearLayout llWeek = new LinearLayout(context);
		llWeek.setBackgroundResource(android.R.color.white);
		llWeek.setOrientation(LinearLayout.HORIZONTAL);
		llWeek.setPadding(0, MeasureUtil.dp2px(context, 5), 0, MeasureUtil.dp2px(context, 5));
		LayoutParams lpWeek = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each weekday cell gets weight 1, so spare width in the row is split equally among all
		// the labels.
		lpWeek.weight = 1;
		
		// Each arrow's tap area is 110 by 65 dp, much larger than the arrow icon drawn inside it.
		RelativeLayout.LayoutParams lpRlPre = new RelativeLayout.LayoutParams(MeasureUtil.dp2px(context, 110), MeasureUtil.dp2px(context, 65));
		lpRlPre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams lpMonth = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpMonth.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams lpRlNext = new RelativeLayout.LayoutParams(MeasureUtil.dp2px(context, 110), MeasureUtil.dp2px(context, 65));
		lpRlNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvYear = new TextView(context);
		tvYear.setTextSize(16);
		tvYear.setTextColor(context.getResources().getColor(R.color.data_picker_title));
		tvMonth = new TextView(context);
		tvMonth.setTextSize(16);
		tvMonth.setTextColor(context.getResources().getColor(R.color.data_picker_title));
		ImageView ivArrow = new ImageView(context);
		ivArrow.setImageResource(R.drawable.sanjiao);
		LinearLayout llTitleText = new LinearLayout(context);
		llTitleText.setOrientation(LinearLayout.HORIZONTAL);
		llTitleText.setGravity(Gravity.CENTER_VERTICAL);
		llTitleText.addView(tvYear);
		llTitleText.addView(tvMonth);
		llTitleText.addView(ivArrow);
		rlTitle.addView(llTitleText, lpMonth);
		// The 26 dp arrow icon is centred inside its tap area. The same params object serves both
		// arrows, because each arrow has its own parent.
		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(MeasureUtil.dp2px(context, 26), MeasureUtil.dp2px(context, 26));
		lpImg.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlPre = new RelativeLayout(context);
		ImageView ivPre = new ImageView(context);
		ivPre.setImageResource(R.drawable.arrow_left);
		rlPre.addView(ivPre, lpImg);
		rlNext = new RelativeLayout(context);
		ImageView ivNext = new ImageView(context);
		ivNext.setImageResource(R.drawable.arrow_right);
		rlNext.addView(ivNext, lpImg);
		rlTitle.addView(rlPre, lpRlPre);
		rlTitle.addView(rlNext, lpRlNext);
		addView(rlTitle, llLp);
		//顶部显示周几
		for (int i=0; i<mLManager.titleWeek().length; i++){
			TextView tvWeek = new TextView(context);
			tvWeek.setText(mLManager.titleWeek()[i]);
			tvWeek.setGravity(Gravity.CENTER);
			tvWeek.setTextSize(16);
			tvWeek.setTextColor(context.getResources().getColor(R.color.data_picker_title));
			llWeek.addView(tvWeek,lpWeek);
		}
		addView(llWeek, llLp);
		
		// The month view starts in single-select mode, with the today, holiday, deferred and
		// festival marks all hidden. Callers can turn these back on through the setters below.
		monthView = new MyMonthView(context);
			monthView.setDPMode(DPMode.SINGLE);
			monthView.setTodayDisplay(false); //设置是否显示“今”
			monthView.setHolidayDisplay(false); //设置是否显示“休”“班”
			monthView.setDeferredDisplay(false); //设置是否显示“延期”
			monthView.setFestivalDisplay(false); //设置是否显示农历节日和公历节日
		monthView.setOnDateChangeListener(new MonthView.OnDateChangeListener() {
			@Override
			public void onMonthChange(int month) {
				// The month is 1-based, so month 3 reads titleMonth()[2].
				tvMonth.setText(mLManager.titleMonth()[month-1]);
			}

			@Override
			public void onYearChange(int year) {
				String tmp = String.valueOf(year);
				// For a BC year, the minus sign is swapped for the BC label: -50 becomes the label
				// followed by "50", and "年" is then appended in every language.
				if (tmp.startsWith("-")) {
					tmp = tmp.replace("-", mLManager.titleBC());
				}
				tvYear.setText(tmp+"年");
			}
		});
		// A 4 dp gap separates the weekday row from the month grid.
		monthView.setPadding(0, MeasureUtil.dp2px(context, 4), 0, 0);
		addView(monthView, llLp);
		
		rlPre.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				monthView.scrollPre();
			}
		});
		rlNext.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				monthView.scrollNext();
			}
		});
	}

	public MyDatePicker(Context context) {
		// Delegates with null attributes, so code-created pickers get the same layout.
		this(context, null);
	}

	public void setDate(int year, int month, int day) {
		// Out-of-range months are clamped before forwarding, so 0 becomes 1 and 13 becomes 12. The
		// year and day are passed through unchanged.
		if (month < 1) month = 1;
		if (month > 12) month = 12;
		monthView.setDate(year, month, day);
	}

	public void setDPDecor(DPDecor dpDecor) {
		// The decor object is handed to the month view as is.
		monthView.setDPDecor(dpDecor);
	}

	public void setFestivalDisplay(boolean isFestivalDisplay) {
		monthView.setFestivalDisplay(isFestivalDisplay);
	}

	public void setTodayDisplay(boolean isTodayDisplay) {
		monthView.setTodayDisplay(isTodayDisplay);
	}

	public void setHolidayDisplay(boolean isHolidayDisplay) {
		monthView.setHolidayDisplay(isHolidayDisplay);
	}

	public void setDeferredDisplay(boolean isDeferredDisplay) {
		monthView.setDeferredDisplay(isDeferredDisplay);
	}

	public void setOnDatePickedListener(DatePicker.OnDatePickedListener onDatePickedListener) {
		// The listener is registered on the month view, so date picks made in the grid reach it
		// directly.
		monthView.setOnDatePickedListener(onDatePickedListener);
	}
}

/*
 * Shows a two-stage dialog for choosing the days a task repeats, and reports the choice to the
 * hosting activity as a string of day digits. The PER_DAYS argument picks the layout. "null" or
 * "12345" gives the mode screen with three radio buttons, and any other value gives the seven-day
 * picker, pre-selected from the digits it contains. Every click goes through onClick into
 * onButtonPressed. That method dismisses this dialog and, if the host is still attached, passes ""
 * for once, "12345" for the preset, or the picked digits on submit. Choosing custom opens a fresh
 * instance of this dialog in day mode instead of reporting anything.
 */
package com.unicom.wohome.device.activity.broadlink.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

import java.util.ArrayList;

/**
 * A simple {@link DialogFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SetRepeatTaskFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SetRepeatTaskFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetRepeatTaskFragment extends DialogFragment implements View.OnClickListener {
    public static final String PER_DAYS = "per_days";
    public static final String TAG_MODE = "tag_for_mode";
    /**
     * Sent as the PER_DAYS value for the custom step. It is neither "null" nor "12345", so
     * onCreateView takes the day layout, and it holds no digit 1 to 7, so setDays selects no day.
     */
    public static final String TAG_DAYS = "tag_for_days";

    private OnFragmentInteractionListener mListener;
    /**
     * Repeat string from the arguments: "null" means once, otherwise day digits 1 to 7 such as
     * "135". onCreateView calls equals on it, so the arguments must carry PER_DAYS.
     */
    private String perDays;

    //view
    private RadioButton rtbOnce;
    private RadioButton rtbAWeek;
    private RadioButton rtbCoustom;

    private TextView tvCancle;
    private TextView tvSubmit;

    private TouchSelectTextView tvDay1;
    private TouchSelectTextView tvDay2;
    private TouchSelectTextView tvDay3;
    private TouchSelectTextView tvDay4;
    private TouchSelectTextView tvDay5;
    private TouchSelectTextView tvDay6;
    private TouchSelectTextView tvDay7;

    /**
     * Day views in order tvDay1 to tvDay7; a view's position plus one is the digit it stands for
     * in the repeat string.
     */
    private ArrayList<View> days;


    public SetRepeatTaskFragment() {
        // Required empty public constructor
    }


    public static SetRepeatTaskFragment newInstance(Bundle bundle) {
        SetRepeatTaskFragment fragment = new SetRepeatTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            perDays = getArguments().getString(PER_DAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v;
        // Only the two preset values get the radio-button screen; day digits and TAG_DAYS both
        // fall through to the day picker below.
        if (perDays.equals("null") || perDays.equals("12345")) {
            v = inflater.inflate(R.layout.dialog_for_set_repeat_mod, container);
            rtbOnce = (RadioButton) v.findViewById(R.id.rbt_once);
            rtbAWeek = (RadioButton) v.findViewById(R.id.rbt_week);
            rtbCoustom = (RadioButton) v.findViewById(R.id.rbt_coustom);
            rtbOnce.setOnClickListener(this);
            rtbAWeek.setOnClickListener(this);
            rtbCoustom.setOnClickListener(this);

            // Checks the radio button that matches the current preset so the dialog opens showing
            // it.
            if (perDays.equals("null")) rtbOnce.setChecked(true);
            else if (perDays.equals("12345")) rtbAWeek.setChecked(true);

        } else {
            v = inflater.inflate(R.layout.dialog_for_set_repeat_day, container);
            tvDay1 = (TouchSelectTextView) v.findViewById(R.id.tvDay1);
            tvDay2 = (TouchSelectTextView) v.findViewById(R.id.tvDay2);
            tvDay3 = (TouchSelectTextView) v.findViewById(R.id.tvDay3);
            tvDay4 = (TouchSelectTextView) v.findViewById(R.id.tvDay4);
            tvDay5 = (TouchSelectTextView) v.findViewById(R.id.tvDay5);
            tvDay6 = (TouchSelectTextView) v.findViewById(R.id.tvDay6);
            tvDay7 = (TouchSelectTextView) v.findViewById(R.id.tvDay7);
            tvCancle = (TextView) v.findViewById(R.id.tvCancel);
            tvSubmit = (TextView) v.findViewById(R.id.tvSubmit);
            tvCancle.setOnClickListener(this);
            tvSubmit.setOnClickListener(this);
            // The list must be filled before setDays runs, because setDays takes each day's digit
            // from its position here.
            days = new ArrayList<>();
            days.add(tvDay1);
            days.add(tvDay2);
            days.add(tvDay3);
            days.add(tvDay4);
            days.add(tvDay5);
            days.add(tvDay6);
            days.add(tvDay7);
            setDays(perDays);
        }
        // Removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    /**
     * Builds the repeat string from the selected views in list order. For example, days 1, 3 and 5
     * selected gives "135", and none selected gives "".
     */
    private String getSelectedDays() {
        String res = "";
        for (View tv : days) {
            if (tv.isSelected())
                res += days.indexOf(tv) + 1;
        }
        return res;
    }

    /**
     * Selects each day whose digit appears anywhere in the string, so "135" selects tvDay1, tvDay3
     * and tvDay5. It only sets selection and never clears it, and an empty string returns early.
     */
    private void setDays(String days) {
        if (days.length() < 1)
            return;

        for (View tv : this.days) {
            if (days.contains(String.valueOf(this.days.indexOf(tv) + 1)))
                tv.setSelected(true);
        }
    }

    /**
     * Dismisses first, so every button closes this dialog, including cancel, which matches no
     * branch below. The listener is skipped once the fragment has been detached.
     */
    public void onButtonPressed(String mode) {
        //handle event
        getDialog().dismiss();
        if (null != mListener) {
            if (mode.equals("once")) {
                mListener.onFragmentInteraction("");
            } else if (mode.equals("aWeek")) {
                mListener.onFragmentInteraction("12345");
            } else if (mode.equals("custom")) {
                // Custom does not report here: it opens a new instance in day mode under TAG_MODE,
                // and that instance reports when its submit is pressed.
                Bundle args = new Bundle();
                args.putString(SetRepeatTaskFragment.PER_DAYS, SetRepeatTaskFragment.TAG_DAYS);
                SetRepeatTaskFragment dialog = newInstance(args);
                FragmentManager fm = getFragmentManager();
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fm, SetRepeatTaskFragment.TAG_MODE);
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fm, SetRepeatTaskFragment.TAG_MODE);
                }

            } else if (mode.equals("submit")) {
                // Submit only exists on the day layout, so the days list was built in
                // onCreateView.
                String daysSelected = getSelectedDays();
                mListener.onFragmentInteraction(daysSelected);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed stops notifying after detach.
        mListener = null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Maps each view id to the mode string onButtonPressed expects; ids from both layouts
        // share this one handler.
        switch (v.getId()) {
            case R.id.tvCancel:
                onButtonPressed("cancel");
                break;
            case R.id.tvSubmit:
                onButtonPressed("submit");
                break;
            case R.id.rbt_once:
                onButtonPressed("once");
                break;
            case R.id.rbt_week:
                onButtonPressed("aWeek");
                break;
            case R.id.rbt_coustom:
                onButtonPressed("custom");
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive the chosen repeat days.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives "" for once, "12345" for the preset, or the digits picked on the day screen.
         */
        void onFragmentInteraction(String uri);
    }

}

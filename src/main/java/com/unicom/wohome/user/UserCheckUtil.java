/*
 * Checks a phone number, a password and a repeated password as the user edits or leaves each
 * field, and reports each result through callbacks. MyUserChecker creates one MyChecker per field
 * type. All checkers from the same MyUserChecker share the stored password, the stored repeat text
 * and the repeat field, so the password and repeat checkers must come from the same instance.
 * MyOnCheckResult keeps a pass flag per field and, after every edit, sends OnCheckResultCallBack a
 * combined all-OK result. On focus loss only failures are reported, and they are passed straight
 * through.
 */
package com.unicom.wohome.user;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UserCheckUtil {

    public static final int CHECK_PHONE_NUMBER = 0;
    public static final int CHECK_PASSWORD_POWER = 1;
    public static final int CHECK_REPEAT_PASSWORD = 2;
    /**
     * Accepts 8 to 12 ASCII letters or digits that are neither all digits nor all letters:
     * "abcd1234" passes, while "12345678", "abcdefgh" and the six-character "abc123" fail.
     */
    public static final String REG_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";
    /**
     * Accepts exactly 11 digits with a leading 1: "13800000000" passes, while "23800000000" and
     * the ten-digit "1380000000" fail.
     */
    public static final String REG_PHONE_NUMBER = "^(1)\\d{10}$";


    /**
     * These codes arrive as the errorCode of OnCheckResultCallBack. checkTextChange sends
     * ERROR_CODE_PHONE_OK and ERROR_CODE_PHONE_AND_PASS_ALL_OK, while focus-loss failures arrive
     * with a check type instead.
     */
    public static final int ERROR_CODE_PHONE_OK = 6;
    public static final int ERROR_CODE_PHONE_PWD_REPWD = 7;
    public static final int ERROR_CODE_PHONE_AND_PASS_ALL_OK = 8;
    public static final int ERROR_CODE_SECURITYCODE_READY = 9;

    /**
     * Holds the state that its checkers share, so that the password and repeat checkers can
     * compare their texts with each other.
     */
    public static class MyUserChecker {
        private OnCheckResult mOnCheckResult;
        /**
         * The last text seen by the password checker. It stays null until the first password edit,
         * which makes the repeat check fail until then.
         */
        private String mPassword;
        /**
         * The last text seen by the repeat checker. The password checker rechecks against it only
         * while it is non-empty.
         */
        private String mRepeatPassword;
        /**
         * Stays null until the repeat field first loses focus, and until then it blocks the
         * recheck in the password case.
         */
        private AppCompatEditText mRepeatPasswordEt;

        public MyUserChecker(@NonNull OnCheckResult onCheckResult) {
            mOnCheckResult = onCheckResult;
        }

        /**
         * Each call creates a new checker. The returned object is both the TextWatcher and the
         * focus listener for one field of the given type.
         */
        public MyChecker getCheck(@CheckType int type) {
            return new MyChecker(type);
        }


        class MyChecker implements TextWatcher, View.OnFocusChangeListener {

            private int mType = CHECK_PHONE_NUMBER;

            public MyChecker(int type) {
                mType = type;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The sequence holds the field's whole new text, so each check sees the complete
                // entry and not just the edited part.
                String str = charSequence.toString();
                switch (mType) {
                    // Reports true only for non-empty text that matches the phone pattern, and
                    // false in every other case, on every keystroke.
                    case CHECK_PHONE_NUMBER:
                        if (!TextUtils.isEmpty(str)) {
                            if (str.matches(REG_PHONE_NUMBER)) {
                                mOnCheckResult.checkTextChange(true, mType);
                            } else {
                                mOnCheckResult.checkTextChange(false, mType);
                            }
                        } else {
                            mOnCheckResult.checkTextChange(false, mType);
                        }
                        break;
                    case CHECK_PASSWORD_POWER:
                        if (!TextUtils.isEmpty(str)) {
                            if (str.matches(REG_PASSWORD)) {
                                mOnCheckResult.checkTextChange(true, mType);
                            } else {
                                mOnCheckResult.checkTextChange(false, mType);
                            }
                        } else {
                            mOnCheckResult.checkTextChange(false, mType);
                        }
                        // On every password change the repeat field is reported again by comparing
                        // with the stored repeat text. That way typing the password last still
                        // gives a match, and an edit that breaks the match is reported. This
                        // happens only after the repeat field has lost focus once.
                        if (mRepeatPasswordEt != null && !TextUtils.isEmpty(mRepeatPassword)) {
                            mOnCheckResult.checkTextChange(str.equals(mRepeatPassword), CHECK_REPEAT_PASSWORD);
                        }
                        // Stored after the comparison above, so the repeat checker's next edit
                        // compares against the latest password.
                        mPassword = str;
                        break;
                    case CHECK_REPEAT_PASSWORD:
                        // Both texts must be non-empty: with no password yet, a repeat of "abc"
                        // reports false, and so does an empty repeat.
                        if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(str)) {
                            if (str.equals(mPassword)) {
                                mOnCheckResult.checkTextChange(true, mType);
                            } else {
                                mOnCheckResult.checkTextChange(false, mType);
                            }
                        } else {
                            mOnCheckResult.checkTextChange(false, mType);
                        }
                        // Stored so that a later password edit can recheck the match without the
                        // repeat field being edited.
                        mRepeatPassword = str;
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Throws on any other view type, even when the field gains focus.
                if (!(view instanceof AppCompatEditText)) {
                    throw new IllegalArgumentException("this is only used for AppCompatEditText");
                }
                // Runs only when the field loses focus. A valid entry produces no callback; only
                // failures go out through checkResult.
                if (!hasFocus) {
                    AppCompatEditText editText = (AppCompatEditText) view;
                    String str = editText.getText().toString();
                    switch (mType) {
                        case CHECK_PHONE_NUMBER:
                            if (!TextUtils.isEmpty(str)) {
                                if (!str.matches(REG_PHONE_NUMBER)) {
                                    mOnCheckResult.checkResult(false, mType);
                                }
                            } else {
                                mOnCheckResult.checkResult(false, mType);
                            }
                            break;
                        case CHECK_PASSWORD_POWER:
                            if (!TextUtils.isEmpty(str)) {
                                if (!str.matches(REG_PASSWORD)) {
                                    mOnCheckResult.checkResult(false, mType);
                                }
                            } else {
                                mOnCheckResult.checkResult(false, mType);
                            }
                            break;
                        case CHECK_REPEAT_PASSWORD:
                            if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(str)) {
                                if (!str.equals(mPassword)) {
                                    mOnCheckResult.checkResult(false, mType);
                                }
                            } else {
                                mOnCheckResult.checkResult(false, mType);
                            }
                            // Recording the field here enables the repeat recheck that
                            // onTextChanged runs on password edits.
                            mRepeatPasswordEt = editText;
                            break;
                    }
                }
            }
        }

    }

    /**
     * checkResult carries focus-loss failures and checkTextChange carries the result of every
     * edit; isAdapter is true when the entry passes.
     */
    public interface OnCheckResult {
        void checkResult(boolean isAdapter, @CheckType int type);

        void checkTextChange(boolean isAdapter, @CheckType int type);
    }

    /**
     * Turns the raw per-field results into the codes that OnCheckResultCallBack receives.
     */
    public static class MyOnCheckResult implements OnCheckResult {

        private OnCheckResultCallBack onCheckResultCallBack;//回调监听

        /**
         * All flags start false, so the combined result stays false until both the phone and the
         * password have passed an edit.
         */
        boolean phonePass = false;
        boolean passwordPass = false;
        boolean repeatPasswordPass = false;
        boolean repeatPasswordUsed = false;

        public MyOnCheckResult(@NonNull OnCheckResultCallBack onCheckResult) {
            // Fails fast on a null callback, so the later calls can skip null checks.
            onCheckResultCallBack = $Gson$Preconditions.checkNotNull(onCheckResult);
        }

        @Override
        public void checkResult(boolean isAdapter, int type) {
            // Passes the check type (0 to 2) through as the errorCode, unchanged.
            onCheckResultCallBack.checkResult(isAdapter, type);
        }

        @Override
        public void checkTextChange(boolean isAdapter, int type) {
            if (type == CHECK_PHONE_NUMBER) {
                phonePass = isAdapter;
                // A phone result goes out twice: once here under ERROR_CODE_PHONE_OK, and again in
                // the combined result below.
                onCheckResultCallBack.checkResult(isAdapter, ERROR_CODE_PHONE_OK);
            } else if (type == CHECK_PASSWORD_POWER) {
                // The password result is only stored and reaches the callback just through the
                // combined result.
                passwordPass = isAdapter;
            } else if (type == CHECK_REPEAT_PASSWORD) {
                // The repeat result is stored and, once reported, is required for the all-OK code.
                repeatPasswordPass = isAdapter;
                repeatPasswordUsed = true;
            }
            // Phone and password must both pass, and the repeat entry too once it has reported.
            // For example, a valid phone with a short password reports false.
            onCheckResultCallBack.checkResult(phonePass && passwordPass && (!repeatPasswordUsed || repeatPasswordPass), ERROR_CODE_PHONE_AND_PASS_ALL_OK);
        }
    }

    public interface OnCheckResultCallBack {
        /**
         * isAdapter is the result of the check; errorCode says which result it is.
         */
        void checkResult(boolean isAdapter, @ErrorCode int errorCode);
    }

    /**
     * Source retention makes this a lint-only constraint that is absent at runtime; the values are
     * not checked when the code runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CHECK_PHONE_NUMBER, CHECK_PASSWORD_POWER, CHECK_REPEAT_PASSWORD})
    @interface CheckType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ERROR_CODE_PHONE_OK, ERROR_CODE_PHONE_PWD_REPWD, ERROR_CODE_PHONE_AND_PASS_ALL_OK, ERROR_CODE_SECURITYCODE_READY})
    @interface ErrorCode {
    }
}

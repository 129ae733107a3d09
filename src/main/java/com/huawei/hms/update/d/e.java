/*
 * Abstract dialog wrapper: the constructor calls the subclass's a() to build the Dialog, and that
 * runs before any subclass field initializers. The two a(...) overloads store an update callback
 * and a dismiss callback and return this, so they can be chained. e() and f() invoke those
 * callbacks with this when they are set. b() shows the dialog so that touches outside it do not
 * cancel it, c() cancels it and d() dismisses it. a(CharSequence) only logs a warning.
 */
package com.huawei.hms.update.d;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.huawei.hms.update.d.a.a;

public abstract class e implements a {

    protected final Context a_3;

    private Dialog b;

    private a.a_2 c;

    private a.b d_3;

    public e(Context context) {
        com.huawei.hms.a.a_2.a(context, "context must not be null.");
        this.a_3 = context;
        b = a();
        com.huawei.hms.a.a_2.b(b, "onCreateDialog must not be return null.");
        b.setOnCancelListener(new f(this));
    }

    protected abstract Dialog a();

    @Override
    public a a(a.a_2 updateCallback) {
        this.c = updateCallback;
        return this;
    }

    @Override
    public a a(a.b dismissCallback) {
        this.d_3 = dismissCallback;
        return this;
    }

    @Override
    public void a(CharSequence charSequence) {
        Log.w("CustomDialog", "unsupported.");
    }

    @Override
    public void b() {
        // Taps outside the dialog cannot close it, so it closes only through cancel, dismiss or
        // the back key.
        b.setCanceledOnTouchOutside(false);
        if (b instanceof Dialog) { // 通过GrowingIO的VdsAgent展示，便于统计
            VdsAgent.showDialog((Dialog) b);
        } else {
            b.show();
        }
    }

    public void c() {
        if (b != null) {
            b.cancel();
        }
    }

    @Override
    public void d() {
        if (b != null) {
            b.dismiss();
        }
    }

    protected void e() {
        if (c != null) {
            c.a(this);
        }
    }

    protected void f() {
        if (d_3 != null) {
            d_3.a(this);
        }
    }

}

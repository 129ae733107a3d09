/* Stand-in for the Huawei HMS update dialog interface (not served by any registry), with the members com.huawei.hms.update.d.e implements. */
package com.huawei.hms.update.d.a;

public interface a {

    a a(a_2 updateCallback);

    a a(b dismissCallback);

    void a(CharSequence charSequence);

    void b();

    void d();

    /** Told when the user chooses to update. */
    interface a_2 {
        void a(a dialog);
    }

    /** Told when the dialog goes away without an update. */
    interface b {
        void a(a dialog);
    }
}

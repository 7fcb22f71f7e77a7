// Stand-in for an obfuscated Getui SDK internal (the connection owner g reports to), only the
// members g.java uses; plain: it does nothing.
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

class d {
    static final String e_3 = "GetuiConnection";
    final Handler o = new Handler(Looper.getMainLooper());

    void b() {
    }

    static void access$4800(d owner, k message) {
    }
}

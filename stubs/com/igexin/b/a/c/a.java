// Stand-in for an obfuscated Getui SDK internal (a logger), only what com/igexin/b/a/b/a/a/g.java calls.
package com.igexin.b.a.c;

public class a {
    public static void b(String message) {
        android.util.Log.d("Getui", message);
    }
}

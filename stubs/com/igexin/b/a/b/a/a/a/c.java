// Stand-in for an obfuscated Getui SDK internal (connection callbacks), only what g.java implements.
package com.igexin.b.a.b.a.a.a;

public interface c {
    void a(Exception exception);

    void a(com.igexin.b.a.b.e event);

    void a(com.igexin.b.a.b.a.a.k message);
}

/*
 * Routes three callback kinds to the d passed at construction: exceptions are logged then sent to
 * b, events send message 3, messages are forwarded.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class g implements com.igexin.b.a.b.a.a.a.c {
  final d a_3;

  g(d owner) {
    this.a_3 = owner;
  }

  @Override // com.igexin.b.a.b.a.a.a.c
  public void a(Exception exception) {
    a.b(d.e_3 + "|w ex = " + exception.toString());
    this.a_3.b();
  }

  @Override // com.igexin.b.a.b.a.a.a.c
  public void a(com.igexin.b.a.b.e event) {
    this.a_3.o.sendEmptyMessage(3);
  }

  @Override // com.igexin.b.a.b.a.a.a.c
  public void a(k message) {
    d.access$4800(this.a_3, message);
  }
}

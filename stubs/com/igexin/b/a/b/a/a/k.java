// Stand-in for an obfuscated Getui SDK internal (a received message), only what g.java needs.
package com.igexin.b.a.b.a.a;

public class k {
}

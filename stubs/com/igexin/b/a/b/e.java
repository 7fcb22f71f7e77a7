// Stand-in for an obfuscated Getui SDK internal (a connection event), only what g.java needs.
package com.igexin.b.a.b;

public class e {
}

// Stand-in for the Baidu map SDK: how an overlay is to look.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}

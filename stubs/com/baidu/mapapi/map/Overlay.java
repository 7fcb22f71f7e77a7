// Stand-in for the Baidu map SDK: something placed on a map.
package com.baidu.mapapi.map;

public class Overlay {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}

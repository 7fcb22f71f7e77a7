// Stand-in for the NetEase NIM SDK: start-up options (kept, not acted on by the in-process relay).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public boolean preloadAttach = true;
}

package com.example.imagelibrary;

/**
 * class desc:用设定必要的资源参数
 */
public final class R {

    public final static class string {
        public static final int app_name = 2131165590;
    }

    public final static class id {
        public static final int glide_tag = 2131623996;
    }
}

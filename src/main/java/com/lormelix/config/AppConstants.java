package com.lormelix.config;

/**
 * App 常量定义
 * 
 */
public class AppConstants {

    /**
     * Message.what 定义
     */
    public final static class WHAT {
    	/**
         * 程序的初始化
         */
        public static final int LOAD_DATA = 100;
        /**
         * 初始化成功后没有数据
         */
        public static final int NO_DATA = 101;
        /**
         * 初始化成功获取数据
         */
        public static final int GET_DATA_OK = 102;
        /**
         * 初始化成功获取数据错误
         */
        public static final int GET_DATA_ERROR = 103;
        /**
         * 请求失败
         */
        public static final int REQUEST_ERROR = 104;
        /**
         * 网络异常
         */
        public static final int NETWORK_ERROR = 105;
        /**
         * 开始加载
         */
        public static final int LOAD_START = 106;
        /**
         * 加载结束
         */
        public static final int LOAD_END = 107;
        /**
         * 刷新界面
         */
        public static final int LIST_REFRESH = 108;
        /**
         * 请求超时
         */
        public static final int TIME_OUT = 109;
    }
}

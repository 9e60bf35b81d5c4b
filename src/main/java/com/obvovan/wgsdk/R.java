package com.obvovan.wgsdk;

/**
 * WgSDK资源文件
 */
public final class R {

    private R() {
    }

    /**
     * 字符串
     */
    public static final class string {

        /**
         * 应用名称
         */
        public static final int app_name = 0x7f070000;
        /**
         * Google公钥
         */
        public static final int google_public_key = 0x7f070003;

        private string() {
        }
    }
}

/*
 * Holds app-wide constants: the debug switch and its opposite, server base addresses and the paths
 * built from them, the log tag, the multipart type, the storage endpoint and the upload directory
 * prefixes.
 */
package com.oblefen.meng.constant;

public class Constans {

    /**
     * 是否为debug模式
     */
    public static final boolean DEBUG_MODE = true;
    /**
     * Always the negation of DEBUG_MODE, so changing DEBUG_MODE alone flips both.
     */
    public static final boolean RELEASE_MODE = !Constans.DEBUG_MODE;

    public static final String BASE_URL = "http://app.bikeshare.example/";

    public static final String BASE_URL_HTTPS = "https://mx.bikeshare.example/";

    /**
     * Built by concatenation, so BASE_URL must keep its trailing slash for the api/ path to join
     * correctly.
     */
    public static final String API_URL = BASE_URL + "api/";

    public static final String WEB_URL = BASE_URL + "Web/";

    /**
     * log标记
     */
    public static final String LOG_TAG = "myLog";

    public static final String MULTIPART_TYPE = "multipart/form-data";

    public static final String OSS_URL = "http://oss-cn-shanghai.aliyuncs.com";

    public static final String STUDENT_CARD_DIR = "student_card/";
    public static final String USER_PORTRAIT_DIR = "user_portrait/";

    public static final String PHOTO_URL = "http://c.bikeshare.example/p/";
}

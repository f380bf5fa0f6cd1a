package com.oblefen.meng.constant;

/**
 * Values the screens compare with the server's.
 */
public class ConfigConstant {

    /** Certificate states: 0 none, 1 under review, 2 certified, 3 refused. */
    public static final int[] CERTIFY_STATES = {0, 1, 2, 3};
}

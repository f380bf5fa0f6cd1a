package com.oblefen.meng.bean;

/**
 * A sales pop-up answer; no member is read.
 */
public class ZgxPop {
}

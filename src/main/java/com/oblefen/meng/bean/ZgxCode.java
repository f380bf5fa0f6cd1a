package com.oblefen.meng.bean;

/**
 * The answer to a code request; no member is read.
 */
public class ZgxCode {
}

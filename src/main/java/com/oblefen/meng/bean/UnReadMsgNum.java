package com.oblefen.meng.bean;

/**
 * The unread message count answer; no member is read.
 */
public class UnReadMsgNum {
}

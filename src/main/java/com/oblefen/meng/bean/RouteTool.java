package com.oblefen.meng.bean;

/**
 * It has no fields or methods, so an instance carries no state.
 */
public class RouteTool {
}

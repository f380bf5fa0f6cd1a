/*
 * Static null checks that return obj == null and its negation.
 */
package com.oblefen.meng.util;

public class CheckUtil {

    public static boolean isNull(Object obj){
        return obj == null;
    }
    public static boolean isNotNull(Object object){
        return object != null;
    }
}

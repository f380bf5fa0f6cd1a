/*
 * Offers one logging entry point per value type, all gated by the static isPrintLn flag; the
 * numeric ones convert the value with String.valueOf under the flag and discard it, while
 * logString and logText only copy the flag into a local.
 */
package com.oblefen.meng.util;

// 日志开关默认关闭，各方法只检查开关，不产生任何输出
public class System_out_println {

    /**
     * No code here assigns this flag, so it keeps Java's default of false.
     */
    private static boolean isPrintLn;
    private static String TAG = "myLog";

    public static void logInt(int value){
        if(isPrintLn){
            String.valueOf(value);
        }
    }

    public static void logFloat(float f){
        if(isPrintLn){
            String.valueOf(f);
        }
    }

    public static void logLong(long l){
        if(isPrintLn){
            String.valueOf(l);
        }
    }

    public static void logString(String s){
        boolean printEnabled = isPrintLn;
    }

    public static void logDouble(double d){
        if(isPrintLn){
            String.valueOf(d);
        }
    }

    public static void logFloatValue(float f){
        if(isPrintLn){
            String.valueOf(f);
        }
    }


    public static void logText(String text){
        boolean printEnabled = isPrintLn;
    }

}

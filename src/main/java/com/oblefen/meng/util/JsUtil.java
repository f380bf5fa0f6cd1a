/*
 * Runs one JavaScript function through the Rhino engine: it enters a Rhino context on the current
 * thread, evaluates the whole script into a fresh scope, looks up the named function, calls it
 * with the given arguments and turns the return value into a Java String. Once the try block is
 * reached, the context is exited in the finally block.
 */
package com.oblefen.meng.util;

import android.content.Context;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JsUtil {

    /**
     * @param scriptString  文件内容
     * @param functionName  调用的 js 函数名
     * @param functionParams  js 函数参数
     * @return  函数返回值
     */
    public static String callScriptFunction(final String scriptString, final String functionName,
                                            final Object[] functionParams, Context context, String fileName) {
        org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.enter();
        // Turn off optimization to make Rhino Android compatible,
        // 翻譯过来就是禁用優化使rhino兼容安卓
        ctx.setOptimizationLevel(-1);
        try {
            Scriptable scope = ctx.initStandardObjects();

            // The Android context and its class loader are exposed to the script as the globals
            // javaContext and javaLoader, so script code can reach Java objects through them.
            ScriptableObject.putProperty(scope, "javaContext",
                    org.mozilla.javascript.Context.javaToJS(context, scope));
            ScriptableObject.putProperty(scope, "javaLoader",
                    org.mozilla.javascript.Context.javaToJS(context.getClassLoader(), scope));

            // Evaluating the script defines its top-level functions in the scope; fileName serves
            // as the source name in error messages, counting lines from 1.
            ctx.evaluateString(scope, scriptString, fileName, 1, null);

            // If no property has that name, Rhino returns its NOT_FOUND marker and this cast
            // throws ClassCastException.
            Function fct = (Function) scope.get(functionName, scope);

            Object result = fct.call(ctx, scope, scope, functionParams);
            // Wrapped Java objects and JS objects are asked for their String default value; any
            // other result, such as a number, falls back to toString().
            if (result instanceof String) {
                return (String) result;
            } else if (result instanceof NativeJavaObject) {
                return (String) ((NativeJavaObject) result).getDefaultValue(String.class);
            } else if (result instanceof NativeObject) {
                return (String) ((NativeObject) result).getDefaultValue(String.class);
            } else {
                return result.toString();
            }

        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}

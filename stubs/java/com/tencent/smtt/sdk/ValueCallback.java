// Stand-in for the X5 engine's ValueCallback (its core is a download from its maker at run time):
// the system web view's ValueCallback under X5's name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

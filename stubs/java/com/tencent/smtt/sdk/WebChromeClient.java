// Stand-in for the X5 engine's WebChromeClient (its core is a download from its maker at run
// time): the file chooser of the system web view under X5's WebView (see WebView).
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    /** What the page's file input asks for. */
    public static abstract class FileChooserParams {
    }

    /** False: the chooser is not shown, and the page gets no file. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** The file chooser of older engines; the system web view of this platform never asks it. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}

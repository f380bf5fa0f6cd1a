// Stand-in for the X5 engine's WebResourceError (its core is a download from its maker at run
// time): a load error; nothing of it is read here.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}

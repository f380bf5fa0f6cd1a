// Stand-in for the X5 engine's WebResourceRequest (its core is a download from its maker at run
// time): the request a load error concerns; nothing of it is read here.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}

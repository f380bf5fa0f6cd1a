/*
 * Binds DoWaiMaiActivity's webView field to the required web view in its layout on inject, and
 * nulls it on reset.
 */
package com.oblefen.meng.activity;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.tencent.smtt.sdk.WebView;

public class DoWaiMaiActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, DoWaiMaiActivity target, Object source)
	{
		target.webView = ((WebView)finder.findRequiredView(source, R.id.webView, "field 'webView'"));
	}

	public static void reset(DoWaiMaiActivity target)
	{
		target.webView = null;
	}
}

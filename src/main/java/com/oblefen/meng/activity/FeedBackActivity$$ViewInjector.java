/*
 * Binds FeedBackActivity's toolbar, title, status-bar spacer, comment, name and phone inputs,
 * remaining-length label and submit button to their layout views when ButterKnife.inject runs, and
 * sets every one of them back to null on reset. All eight lookups are required, so a layout
 * missing any of these ids makes inject throw. inject must therefore run after setContentView has
 * inflated the layout.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class FeedBackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedBackActivity target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.etCommend = (EditText) finder.findRequiredView(source, R.id.et_commend, "field 'etCommend'");
    target.textLength = (TextView) finder.findRequiredView(source, R.id.text_length, "field 'textLength'");
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.btnSubmit = (Button) finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  public static void reset(FeedBackActivity target) {
    target.toolbar = null;
    target.etCommend = null;
    target.textLength = null;
    target.etName = null;
    target.etPhone = null;
    target.btnSubmit = null;
    target.tvToolbarTitle = null;
    target.statusBar = null;
  }
}

/*
 * Binds ModifyActivity's five view fields to their ids in source and clears them again; there are
 * no click bindings here, so the activity attaches its own listeners after inject.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class ModifyActivity$$ViewInjector {
  /**
   * findRequiredView throws if an id is missing, so the layout must contain all five.
   */
  public static void inject(ButterKnife.Finder finder, ModifyActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    target.etNickName = (EditText) finder.findRequiredView(source, R.id.et_nick_name, "field 'etNickName'");
    target.ivDelete = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
  }

  public static void reset(ModifyActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvToolbarRight = null;
    target.etNickName = null;
    target.ivDelete = null;
  }
}

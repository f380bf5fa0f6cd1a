/*
 * Fills SettingActivity's view fields from the given source and sends clicks on four views to the
 * activity's single onClick, which tells them apart by view id; reset nulls the seven fields
 * again.
 */
package com.oblefen.meng.activity;

import com.oblefen.meng.R;

public class SettingActivity$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.oblefen.meng.activity.SettingActivity target, Object source) {
    target.mTvToolbarTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // One local is reused for each view that is both kept in a field and given a click listener,
    // so the cast and the listener apply to the same lookup.
    android.view.View view;
    view = finder.findRequiredView(source, R.id.setting_about, "field 'mSettingAbout' and method 'onClick'");
    target.mSettingAbout = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_update, "field 'mSettingUpdate' and method 'onClick'");
    target.mSettingUpdate = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_out_login, "field 'btnOutLogin' and method 'onClick'");
    target.btnOutLogin = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    target.tvCurrentVersion = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_current_version, "field 'tvCurrentVersion'");
    target.tvVoiceSelect = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_voice_select, "field 'tvVoiceSelect'");
    // The voice row gets a listener but no field, which is why reset does not touch it.
    finder.findRequiredView(source, R.id.rel_voice, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(
              android.view.View v
            ) {
              target.onClick(v);
            }
          });
  }

  /**
   * Only the fields are cleared here; listeners already set on the views are left in place.
   */
  public static void reset(com.oblefen.meng.activity.SettingActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.mSettingAbout = null;
    target.mSettingUpdate = null;
    target.btnOutLogin = null;
    target.tvCurrentVersion = null;
    target.tvVoiceSelect = null;
  }
}

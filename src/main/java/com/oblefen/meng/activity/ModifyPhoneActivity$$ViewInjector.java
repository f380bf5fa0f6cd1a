/*
 * Binds the views of a ModifyPhoneActivity layout to the activity's fields and connects the
 * activity's two clickable views to its one onClick method. reset clears the same eight fields.
 * inject has to run after the layout is in place, because each lookup requires its view to be
 * present in source.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.oblefen.meng.views.CountDownButton;

public class ModifyPhoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.ModifyPhoneActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.loginPhone = (EditText) finder.findRequiredView(source, R.id.login_phone, "field 'loginPhone'");
    target.loginAuthCode = (EditText) finder.findRequiredView(source, R.id.login_authCode, "field 'loginAuthCode'");
    View view;
    // The code button both fills a field and gets a listener, so the found view is kept in a
    // local, cast once and then given the handler.
    view = finder.findRequiredView(source, R.id.code_button, "field 'codeButton' and method 'onClick'");
    target.codeButton = (CountDownButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          // Both listeners forward to the same target method, which tells the buttons apart by
          // view id.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.login_login, "field 'loginLogin' and method 'onClick'");
    target.loginLogin = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.idCard = (EditText) finder.findRequiredView(source, R.id.id_card, "field 'idCard'");
  }

  /**
   * Drops the activity's references so they no longer point at views of the old layout.
   */
  public static void reset(com.oblefen.meng.activity.ModifyPhoneActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvPhone = null;
    target.loginPhone = null;
    target.loginAuthCode = null;
    target.codeButton = null;
    target.loginLogin = null;
    target.idCard = null;
  }
}

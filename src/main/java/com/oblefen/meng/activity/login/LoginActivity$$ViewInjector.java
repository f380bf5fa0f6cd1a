/*
 * Binds LoginActivity's views by resource id into its fields and sends clicks on the code button
 * and the login button to the activity's onClick(View). The source is searched through the Finder.
 * inject must run before the activity reads any of these fields, and reset clears the stored
 * references afterwards.
 */
package com.oblefen.meng.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.oblefen.meng.views.CountDownButton;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that error, so each layout used with LoginActivity must contain every id listed here.
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mLoginPhone = (EditText) finder.findRequiredView(source, R.id.login_phone, "field 'mLoginPhone'");
    target.mLoginAuthCode = (EditText) finder.findRequiredView(source, R.id.login_authCode, "field 'mLoginAuthCode'");
    // This view is both stored in a field and given a listener, so it is kept in the shared local.
    view = finder.findRequiredView(source, R.id.code_button, "field 'mCodeButton' and method 'onClick'");
    target.mCodeButton = (CountDownButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.mLoginInviteCode = (EditText) finder.findRequiredView(source, R.id.login_inviteCode, "field 'mLoginInviteCode'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // The login button only gets a listener, with no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_login, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Nulls the seven stored fields. The click listeners set during inject stay on their views.
   */
  public static void reset(LoginActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.mLoginPhone = null;
    target.mLoginAuthCode = null;
    target.mCodeButton = null;
    target.mLoginInviteCode = null;
    target.statusBar = null;
  }
}

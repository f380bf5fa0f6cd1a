/*
 * Binds InviteActivity's toolbar, title, invite button and invite code text to its fields by id. A
 * missing id makes injection fail rather than leave a field null, and reset clears all four
 * fields.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class InviteActivity$$ViewInjector {
  /**
   * Must run after the activity's content view is set, since the ids are looked up in source.
   */
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.InviteActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.btnInvite = (Button) finder.findRequiredView(source, R.id.btn_invite, "field 'btnInvite'");
    target.tvInviteCode = (TextView) finder.findRequiredView(source, R.id.tv_invite_code, "field 'tvInviteCode'");
  }

  public static void reset(com.oblefen.meng.activity.share.InviteActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.btnInvite = null;
    target.tvInviteCode = null;
  }
}

/*
 * Binds the views of the top-up layout to the fields of MxTopUpActivity and sends clicks from five
 * of them to that activity's single onClick method. inject must run after the activity has set its
 * content view, because each lookup searches the existing view hierarchy of source. reset is the
 * counterpart and nulls the same twelve fields that inject fills.
 */
package com.oblefen.meng.activity.mxshare;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MxTopUpActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes
   * injection fail here instead of leaving a null field. The quoted description names the field or
   * method the view was needed for.
   */
  public static void inject(ButterKnife.Finder finder, final MxTopUpActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
    target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
    target.tvDeposit = (TextView) finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'");
    target.tvZujinCankao = (TextView) finder.findRequiredView(source, R.id.tv_zujin_cankao, "field 'tvZujinCankao'");
    target.tvInfo = (TextView) finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    // One local variable is reused for every clickable view, so a single lookup both fills the
    // field and receives the listener.
    View view;
    view = finder.findRequiredView(source, R.id.rel_ali, "field 'relAli' and method 'onClick'");
    target.relAli = (RelativeLayout) view;
    // Each listener forwards the clicked view to target.onClick, and onClick tells the sources
    // apart by view id, so all five clickable views share one handler.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.rel_wx, "field 'relWx' and method 'onClick'");
    target.relWx = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.radio_button, "field 'radioButton' and method 'onClick'");
    target.radioButton = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
    );
    target.vLine = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // tv_protocol is only wired for clicks and has no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
    );
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views themselves.
   */
  public static void reset(MxTopUpActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.zhifubao = null;
    target.weixin = null;
    target.tvDeposit = null;
    target.tvZujinCankao = null;
    target.tvInfo = null;
    target.relAli = null;
    target.relWx = null;
    target.radioButton = null;
    target.btnPay = null;
    target.vLine = null;
  }
}

/*
 * Binds the views of SubAccountEditActivity's layout to its fields and routes their clicks to its
 * single onClick handler. inject looks up each id in source through the finder, casts the view to
 * the field's type and stores it on the target. For clickable views it also attaches a listener
 * that passes the clicked view to target.onClick, which then switches on the view id. reset undoes
 * only the field assignments, so it is meant to follow inject, and it leaves every listener
 * attached.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class SubAccountEditActivity$$ViewInjector {
    /**
     * target is declared final so the anonymous listeners below can capture it. Each
     * findRequiredView call carries a description naming the field and/or method, which is
     * reported when the id is not found in source. A view of another class fails at the cast
     * instead.
     */
    public static void inject(ButterKnife.Finder finder, final SubAccountEditActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // One local is reused for each clickable view, so the same reference is both stored in the
        // field and given the listener.
        View view;
        view = finder.findRequiredView(source, R.id.tv_free, "field 'tvFree' and method 'onClick'");
        target.tvFree = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_not_free, "field 'tvNotFree' and method 'onClick'");
        target.tvNotFree = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.iv_permission, "field 'ivPermission' and method 'onClick'");
        target.ivPermission = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_operate_sub_account, "field 'btnOperateSubAccount' and method 'onClick'");
        target.btnOperateSubAccount = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_close_phone, "field 'btnClosePhone' and method 'onClick'");
        target.btnClosePhone = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        // The close-name button gets a listener but no field, so nothing is assigned for it here
        // and nothing is cleared for it in reset.
        view = finder.findRequiredView(source, R.id.btn_close_name, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Clears the nine fields that inject set and nothing else; the views keep their click
     * listeners.
     */
    public static void reset(SubAccountEditActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.tvFree = null;
        target.tvNotFree = null;
        target.etName = null;
        target.etPhone = null;
        target.ivPermission = null;
        target.btnOperateSubAccount = null;
        target.btnClosePhone = null;
    }
}

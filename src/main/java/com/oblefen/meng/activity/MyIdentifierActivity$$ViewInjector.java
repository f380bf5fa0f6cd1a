/*
 * Binds MyIdentifierActivity's annotated view fields to views found in source and sends clicks on
 * seven views to the activity's single onClick(View) handler. reset undoes the field half of that
 * work. inject has to run after the layout is in place, so that every id it asks for can be found.
 * reset is the counterpart: it drops the twelve view references but leaves the click wiring on the
 * views.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyIdentifierActivity$$ViewInjector {
    /**
     * findRequiredView fails with an error that names the field or method in the given description
     * whenever an id is missing from source. Layout ids and annotations must therefore stay in
     * step.
     */
    public static void inject(ButterKnife.Finder finder, final MyIdentifierActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.tvSchool = (TextView) finder.findRequiredView(source, R.id.tv_school, "field 'tvSchool'");
        // A view that is both a field and a click target is looked up once and reused for the cast
        // and the listener. Every listener forwards to target.onClick, which switches on the view
        // id.
        View view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
        target.ivHead = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.lin_select_school, "field 'linSelectSchool' and method 'onClick'");
        target.linSelectSchool = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCardType = (TextView) finder.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType'");
        target.tvNationality = (TextView) finder.findRequiredView(source, R.id.tv_nationality, "field 'tvNationality'");
        view = finder.findRequiredView(source, R.id.lin_nationality, "field 'linNationality' and method 'onClick'");
        target.linNationality = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.spacePadding = (Space) finder.findRequiredView(source, R.id.space_padding, "field 'spacePadding'");
        target.etCardNumber = (EditText) finder.findRequiredView(source, R.id.et_card_number, "field 'etCardNumber'");
        // These three ids get a click listener but no field, matching ids that appear in the
        // activity's @OnClick list without an @InjectView.
        view = finder.findRequiredView(source, R.id.btn_select_school, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.lin_card_type, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_card_type, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the twelve injected fields are nulled; the click listeners set in inject stay attached
     * to their views.
     */
    public static void reset(MyIdentifierActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.etName = null;
        target.tvSchool = null;
        target.ivHead = null;
        target.btnSubmit = null;
        target.linSelectSchool = null;
        target.tvCardType = null;
        target.tvNationality = null;
        target.linNationality = null;
        target.spacePadding = null;
        target.etCardNumber = null;
    }
}

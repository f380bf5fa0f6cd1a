/*
 * Binds the views of the plate-entry layout to fields of an InputPlateActivity and sends every
 * click from the keypad, flash, voice-broadcast, scan, search and cancel views to the activity's
 * single onClick(View) handler. inject looks up each id in source through the ButterKnife Finder,
 * casts the view to the field's type where a field exists, and attaches a listener. reset clears
 * the same fields again. inject must run before the activity reads any of these fields, because
 * until then they are null.
 */
package com.oblefen.meng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class InputPlateActivity$$ViewInjector {
    /**
     * Each findRequiredView call is given a description naming the field and/or method it serves.
     * If an id is absent from source, the lookup fails with that description instead of handing
     * back null, so a mismatched layout shows up right here rather than as a later
     * NullPointerException.
     */
    public static void inject(ButterKnife.Finder finder, final InputPlateActivity target, Object source) {
        target.linBox = (LinearLayout) finder.findRequiredView(source, R.id.lin_box, "field 'linBox'");
        // Scratch variable reused for each lookup that needs both a stored field and a click
        // listener.
        View view;
        view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClick'");
        target.btnSearch = (Button) view;
        // Every listener in this method forwards to the same target.onClick. The activity tells
        // the source apart by v.getId(), so adding a key means both wiring it here and adding a
        // case there.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_1, "field 'btn1' and method 'onClick'");
        target.btn1 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_2, "field 'btn2' and method 'onClick'");
        target.btn2 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_3, "field 'btn3' and method 'onClick'");
        target.btn3 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_4, "field 'btn4' and method 'onClick'");
        target.btn4 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_5, "field 'btn5' and method 'onClick'");
        target.btn5 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_6, "field 'btn6' and method 'onClick'");
        target.btn6 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_7, "field 'btn7' and method 'onClick'");
        target.btn7 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_8, "field 'btn8' and method 'onClick'");
        target.btn8 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_9, "field 'btn9' and method 'onClick'");
        target.btn9 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_0, "field 'btn0' and method 'onClick'");
        target.btn0 = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_d, "field 'btnD' and method 'onClick'");
        // The delete key is cast to ImageButton, unlike the digit keys. If the layout used another
        // widget type for this id, the cast would throw ClassCastException.
        target.btnD = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_flash, "field 'ivFlash' and method 'onClick'");
        target.ivFlash = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        // Only a field is bound for the flash label; no listener is set, so only the flash icon
        // toggles the torch.
        target.tvFlash = (TextView) finder.findRequiredView(source, R.id.tv_flash, "field 'tvFlash'");
        view = finder.findRequiredView(source, R.id.iv_broadcast, "field 'ivBroadcast' and method 'onClick'");
        target.ivBroadcast = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        // The cancel and scan views are not kept in fields. They only get listeners, which is why
        // reset has nothing to clear for them.
        finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
        // The scan view's clicks reach the same handler, which leads to the camera-permission
        // check.
        finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v
            ) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the sixteen fields that inject assigned. The listeners stay attached to the views;
     * only the activity's references to them are dropped.
     */
    public static void reset(InputPlateActivity target) {
        target.linBox = null;
        target.btnSearch = null;
        target.btn1 = null;
        target.btn2 = null;
        target.btn3 = null;
        target.btn4 = null;
        target.btn5 = null;
        target.btn6 = null;
        target.btn7 = null;
        target.btn8 = null;
        target.btn9 = null;
        target.btn0 = null;
        target.btnD = null;
        target.ivFlash = null;
        target.tvFlash = null;
        target.ivBroadcast = null;
    }
}

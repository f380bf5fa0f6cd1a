// Stand-in for Android-PickerView 3.2.x's TimePickerView (not served): a dialog with a
// DatePicker and, when hours or minutes are shown, a TimePicker, starting at setDate's date
// within setRangDate's range; OK reports the picked time to onTimeSelect with the view given to
// show(). Fields not shown keep the starting date's values.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private boolean centerLabel;
        private int dividerColor;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * withAnim is ignored, and the dialog is a plain Dialog with the platform's DatePicker and
     * TimePicker, unlike the library's wheel popup. Labels, centre labels, divider colour, content
     * size and the decor view are stored by the Builder but never read here.
     */
    public void show(final View v, boolean withAnim) {
        final Calendar start = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        if (builder.type[0] || builder.type[1] || builder.type[2]) {
            layout.addView(datePicker);
        }
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(start.get(Calendar.MINUTE));
        }
        if (builder.type[3] || builder.type[4]) {
            layout.addView(timePicker);
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        layout.addView(ok);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Calendar picked = (Calendar) start.clone();
                if (builder.type[0]) {
                    picked.set(Calendar.YEAR, datePicker.getYear());
                }
                if (builder.type[1]) {
                    picked.set(Calendar.MONTH, datePicker.getMonth());
                }
                if (builder.type[2]) {
                    picked.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                }
                // Below API 23 the chosen hour and minute are never read, so they keep the
                // starting values even when shown. type[5] (seconds) is never applied either,
                // whereas the library shows a seconds wheel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (builder.type[3]) {
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    }
                    if (builder.type[4]) {
                        picked.set(Calendar.MINUTE, timePicker.getMinute());
                    }
                }
                dialog.dismiss();
                builder.listener.onTimeSelect(picked.getTime(), v);
            }
        });
        dialog.show();
    }
}

/*
 * Stand-in for Android-PickerView's TimePickerView (com.contrarywind, not on Maven Central):
 * the builder members the app calls. A dialog shows the custom layout above a platform
 * DatePicker (year, month, day within the range); returnData hands the picked date on.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final DatePicker picker;
    private final View content;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = builder.layoutRes != 0 ? LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false) : root;
        if (content != root) root.addView(content);
        picker = new DatePicker(builder.context);
        if (builder.start != null) picker.setMinDate(builder.start.getTimeInMillis());
        if (builder.end != null) picker.setMaxDate(builder.end.getTimeInMillis());
        root.addView(picker);
        dialog.setContentView(root);
        if (builder.customListener != null) builder.customListener.customLayout(content);
        if (builder.date != null) setDate(builder.date);
    }

    public void setDate(Calendar date) {
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the picked day to the select listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        // The view handed on is the custom layout, while the library hands on the view given to
        // show(View).
        builder.listener.onTimeSelect(c.getTime(), content);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Shown fields: year, month, day, hours, minutes, seconds (the day picker shows the first three). */
        public Builder setType(boolean[] type) {
            // The array is ignored here, so asking for hours, minutes or seconds shows nothing
            // more, unlike the library, whose wheels follow it.
            return this;
        }

        /**
         * This setting and the divider colour are both ignored in this stub; the library applies
         * them to its wheels.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

/*
 * A bottom-sheet overlay for choosing a birth date on three wheels (year, month, day) and
 * reporting it only when the age by year falls between 16 and 100. The constructors build the
 * views first and then capture today's year, month and day; maxYear becomes the current year, and
 * setDate relies on that when it builds the year adapter. setDate fills the wheels and wires year
 * and month listeners, which rebuild the day wheel for month length and leap years. On confirm,
 * getTime serialises the wheels, DATE_FORMAT parses that text back, and the age check decides
 * between showing a toast and calling OnDateSelectedListener. Cancel, confirm and taps on the
 * dimmed root all close through ViewActionCallBack.
 */
package com.elnenor.socialitylib.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.NumericWheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerDateView extends RelativeLayout implements ViewActionHost {
    /**
     * Lowest year on the wheel and the floor that setDate clamps a smaller year up to.
     */
    public static final int MIN_YEAR = 1900;
    /**
     * Parses the "y-m-d " text from getTime. The unpadded month and day still match MM and dd, and
     * the trailing space is left unparsed.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    TextView cancelButton;
    TextView confirmButton;
    LinearLayout container;
    private FrameLayout pickerContainer;
    ViewActionCallBack viewCallback;
    private int currentYear;
    /**
     * Zero-based, as Calendar.MONTH returns it, so it compares directly with the month wheel's
     * index. currentDay is one-based.
     */
    private int currentMonth;
    private int currentDay;

    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private PickerDateView.OnDateSelectedListener dateListener;
    private int minYear = MIN_YEAR;
    /**
     * Replaced with the current year by initCurrentDate during construction, so the year wheel
     * ends at this year.
     */
    private int maxYear = 2018;

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != pickerContainer && viewCallback != null) {
                viewCallback.onClose();
            }
        }
    };


    public PickerDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        // Must run after initViews and before setDate, because setDate reads maxYear and getTime
        // reads the current* fields.
        initCurrentDate();
    }

    public PickerDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initCurrentDate();
    }

    public PickerDateView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initCurrentDate();
    }

    /**
     * Captured once at construction. A picker kept open past midnight still compares against the
     * construction day.
     */
    private void initCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        maxYear = currentYear;
    }

    private void initViews() {
        LayoutParams lp;
        setOnClickListener(clickListener);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(container, lp);
        container.setBackgroundColor(Color.WHITE);
        // The panel consumes its own taps, so only touches on the surrounding root reach
        // clickListener and close the picker.
        container.setClickable(true);
        RelativeLayout buttonContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams buttonContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.social_y(88));
        buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(buttonContainer, buttonContainerLp);
        cancelButton = new TextView(context);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.leftMargin = ViewUtils.social_y(30);
        buttonContainer.addView(cancelButton, lp);
        cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        cancelButton.setText("取消");
        cancelButton.setTextColor(0xff898989);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the listener means confirm will not report anything until
                // setOnDateSelectedListener is called again.
                dateListener = null;
                if (viewCallback != null) {
                    viewCallback.onClose();
                }
            }
        });
        confirmButton = new TextView(context);
        lp = new LayoutParams(ViewUtils.social_x(80), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = ViewUtils.social_y(30);
        buttonContainer.addView(confirmButton, lp);
        confirmButton.setText("完成");
        confirmButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        confirmButton.setTextColor(getResources().getColor(R.color.social_app_main_color));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm skips parsing and the age check and just closes.
                if (dateListener != null) {
                    try {
                        Date date = DATE_FORMAT.parse(getTime());
                        //判断年龄大于16周岁,小于100周岁
                        if (date.getYear()+1900 < (currentYear - 100) || date.getYear()+1900 > (currentYear - 16)){
                            // The age check compares whole years only. With current year Y, any
                            // date in years Y-100 through Y-16 passes, regardless of month and
                            // day.
                            ToastUtil.show(context,"你的年龄必须在16~100周岁之间",Toast.LENGTH_SHORT);
                            // Returning here skips onClose, so the picker stays open for another
                            // choice.
                            return;
                        }
                        // Date.getYear counts from 1900 and getMonth is zero-based, so the
                        // listener receives a calendar year and a month from 1 to 12.
                        dateListener.onDateSelected(date.getYear()+1900, date.getMonth()+1, date.getDate());
                    } catch (ParseException e) {
                        // A parse failure still falls through to onClose, without notifying the
                        // listener.
                        e.printStackTrace();
                    }
                }
                if (viewCallback != null) {
                    viewCallback.onClose();
                }
            }
        });

        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pickerContainer = new FrameLayout(context);
        container.addView(pickerContainer, flp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout llview = new LinearLayout(context);
        pickerContainer.addView(llview,params);
        llview.setOrientation(LinearLayout.HORIZONTAL);

        flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.weight = 1;
        yearWheel=new WheelView(context);
        llview.addView(yearWheel,flp);
        // Year aligns right and day aligns left, so the three columns read as one centred date.
        yearWheel.setGravity(Gravity.RIGHT);

        flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.weight = 1;
        monthWheel=new WheelView(context);
        llview.addView(monthWheel,flp);

        flp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.weight = 1;
        dayWheel=new WheelView(context);
        llview.addView(dayWheel,flp);
        dayWheel.setGravity(Gravity.LEFT);

    }


    /**
     * Only lower bounds are applied: a year below 1900 becomes 1900, and a month or day of 0 or
     * less becomes 1. The day wheel's length comes from the month and year that were passed in,
     * not from the wheel listeners.
     */
    public PickerDateView setDate(int year, int month, int day) {
        if (year < MIN_YEAR) {
            year = MIN_YEAR;
        }
        if (month <= 0) {
            month = 1;
        }
        if (day <= 0) {
            day = 1;
        }
        // Months are matched as strings, so 2 falls into neither list and goes to the February
        // branch.
        final String monthOf31[] = {"1", "3", "5", "7", "8", "10", "12"};
        final String monthOf30[] = {"4", "6", "9", "11"};
        final List<String> longMonth = Arrays.asList(monthOf31);
        final List<String> shortMonth = Arrays.asList(monthOf30);

        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear,"年"));
        // Wheel index = year - minYear, so 1990 sits at index 90 when minYear is 1900.
        yearWheel.setCurrentItem(year - minYear);
        monthWheel.setAdapter(new NumericWheelAdapter(1,12,"月"));
        monthWheel.setCurrentItem(month - 1);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (longMonth.contains(String.valueOf(month))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1,31,"日"));
        } else if (shortMonth.contains(String.valueOf(month))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1,30,"日"));
        } else {
            // 闰年
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                dayWheel.setAdapter(new NumericWheelAdapter(1,29,"日"));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1,28,"日"));
        }
        // Month and day wheels are zero-based, hence the -1 here and the +1 in getTime.
        dayWheel.setCurrentItem(day - 1);
        // Rebuilds the day wheel whenever the year changes, because February's length depends on
        // the year. It reads the month from monthWheel, since only the year index is passed in.
        final OnItemSelectedListener yearCallback = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year_num = index + minYear;
                int maxDays = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonth.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1,31,"日"));
                    maxDays = 31;
                } else if (shortMonth.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1,30,"日"));
                    maxDays = 30;
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400 == 0)) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1,29,"日"));
                        maxDays = 29;
                    } else
                        dayWheel.setAdapter(new NumericWheelAdapter(1,28,"日"));
                }
                // Pulls an out-of-range day back to the month's last day. For example, day index
                // 30 (the 31st) moving to February of a non-leap year becomes index 27 (the 28th).
                if (dayWheel.getCurrentItem() > maxDays - 1) {
                    dayWheel.setCurrentItem(maxDays - 1);
                }
            }
        };
        // Same rebuild as the year callback, but driven by the new month, with the year read from
        // yearWheel's index plus minYear.
        final OnItemSelectedListener monthCallback = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month_num = index +1;
                int maxDays = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonth.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1,31,"日"));
                    maxDays = 31;
                } else if (shortMonth.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1,30,"日"));
                    maxDays = 30;
                } else {
                    if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel
                            .getCurrentItem() + minYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1,29,"日"));
                        maxDays = 29;
                    } else
                        dayWheel.setAdapter(new NumericWheelAdapter(1,28,"日"));
                }
                if (dayWheel.getCurrentItem() > maxDays - 1) {
                    dayWheel.setCurrentItem(maxDays - 1);
                }
            }
        };
        // Listeners are attached after the initial setCurrentItem calls, so setDate's own
        // positioning does not pass through them.
        yearWheel.setOnItemSelectedListener(yearCallback);
        monthWheel.setOnItemSelectedListener(monthCallback);
        dayWheel.setCustomTextSizeEnable(true);
        monthWheel.setCustomTextSizeEnable(true);
        yearWheel.setCustomTextSizeEnable(true);
        dayWheel.setTextSize(20);
        monthWheel.setTextSize(20);
        yearWheel.setTextSize(20);
        return this;
    }

    /**
     * Requires the wheels created in initViews, so it can be called before or after setDate.
     */
    public PickerDateView setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        return this;
    }

    /**
     * Builds "y-m-d " with no zero padding and a trailing space. When the selected year is the
     * current year and either the month index is past currentMonth or it equals currentMonth with
     * the day past currentDay,
     * today's date is returned instead of the wheels.
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Compares the one-based wheel day with the one-based currentDay. With currentMonth 5 and
        // currentDay 10, choosing month index 5 and day index 10 (the 11th) gives 11 > 10, so
        // today is returned.
        if (yearWheel.getCurrentItem() + minYear == currentYear
                && (monthWheel.getCurrentItem() > currentMonth
                || (monthWheel.getCurrentItem() == currentMonth && dayWheel
                .getCurrentItem() + 1 > currentDay))) {
            // currentMonth is zero-based, so +1 produces the calendar month, matching the wheel
            // branch below.
            sb.append(currentYear).append("-").append(currentMonth + 1)
                    .append("-").append(currentDay).append(" ");
        } else {
            sb.append(yearWheel.getCurrentItem() + minYear).append("-")
                    .append(monthWheel.getCurrentItem() + 1).append("-")
                    .append(dayWheel.getCurrentItem() + 1).append(" ");
        }
        return sb.toString();
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callback) {
        viewCallback = callback;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * Returns this for chaining. Cancel clears this listener, so set it again each time the picker
     * is reused.
     */
    public PickerDateView setOnDateSelectedListener(PickerDateView.OnDateSelectedListener listener) {
        this.dateListener = listener;
        return this;
    }
}

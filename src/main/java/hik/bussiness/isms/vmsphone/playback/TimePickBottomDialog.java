/*
 * Shows a bottom sheet with a month calendar for picking a playback day, starting from a copy of
 * the query's current calendar. Tapping a day writes its year, month and day into that copy, and
 * browsing to another month refreshes the header text. Done hides the sheet and hands the copy to
 * the registered listener, while Cancel only hides it. The sheet starts non-cancelable, so the two
 * buttons are the way out, and the listener must be set through setOnButtonClickListener before
 * Done is pressed to receive the result.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gxlog.GLog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickBottomDialog extends BottomSheetDialog implements View.OnClickListener
{
    public interface OnButtonClickListener {
        void onDoneClick(Calendar selectedCalendar);
    }

    private TextView mSelectedDateText;
    private OnButtonClickListener mListener;
    private BottomSheetBehavior mBehavior;
    /**
     * Working copy of the day being picked; null when the query had no calendar and no day has
     * been tapped yet, in which case Done reports nothing.
     */
    private Calendar mSelectedCalender;

    public TimePickBottomDialog(@NonNull Context context, RecordQueryCondition recordQueryCondition) {
        super(context);
        initView(recordQueryCondition);
    }

    public TimePickBottomDialog(@NonNull Context context, @StyleRes int theme, RecordQueryCondition recordQueryCondition) {
        super(context, theme);
        initView(recordQueryCondition);
    }

    /**
     * Runs from both constructors; recordQueryCondition must be non-null because its calendar is
     * read straight away. The content view is set before initHeight runs, so the sheet container
     * already exists as its parent.
     */
    private void initView(RecordQueryCondition recordQueryCondition)
    {
        View contentView = getLayoutInflater().inflate(R.layout.isms_video_dialog_playback_time_pick, null);
        setContentView(contentView);

        // Date taps write into this Calendar in place, and this same object is what onDoneClick
        // hands to the listener. A copy, so a day tapped and then cancelled leaves the query as it was.
        Calendar currCalendar = recordQueryCondition.getCurrCalendar();
        mSelectedCalender = currCalendar == null ? null : (Calendar) currCalendar.clone();

        mSelectedDateText = contentView.findViewById(R.id.selected_date_text);
        // A missing calendar leaves the header blank, because getMonthStr returns an empty string
        // for null.
        mSelectedDateText.setText(getMonthStr(mSelectedCalender));

        Button cancelButton = contentView.findViewById(R.id.cancel_button);
        Button doneButton = contentView.findViewById(R.id.click_done_button);
        MaterialCalendarView calendarView = contentView.findViewById(R.id.calendarView);
        calendarView.setSelectedDate(mSelectedCalender);
        calendarView.setShowOtherDates(2);
        calendarView.setTopbarVisible(false);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // The header follows the month being browsed, not the selected day, so it can show
                // a different month from the one Done will return.
                mSelectedDateText.setText(getMonthStr(date.getCalendar()));
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                GLog.i("timePick", "year is: " + date.getYear() + " ,month is :" + date.getMonth() + " ,day is :" + date.getDay());
                if (mSelectedCalender == null)
                {
                    // On the first tap with no starting calendar, the tapped day's own calendar
                    // becomes the base, and the set call below then writes the same day into it.
                    mSelectedCalender = (Calendar) date.getCalendar().clone();
                }
                // Only the year, month and day fields change, so the hour, minute and second
                // carried over from the query stay in the result.
                mSelectedCalender.set(date.getYear(), date.getMonth(), date.getDay());
            }
        });

        initHeight(contentView);
    }

    //设置Dialog 的高度
    private void initHeight(View contentView)
    {
        // After setContentView the content sits inside the bottom-sheet container; that container
        // is the view the behavior is attached to, and its layout params are CoordinatorLayout
        // params.
        View parent = (View) contentView.getParent();
        mBehavior = BottomSheetBehavior.from(parent);
        // Zero specs mean UNSPECIFIED, so the measured height is the content's natural height;
        // using it as the peek height opens the sheet with the whole picker showing.
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        mBehavior.setPeekHeight(height);
        mBehavior.setSkipCollapsed(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
        //dialog 不可取消
        setCancelable(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.click_done_button)
        {
            // Cancelability goes back on before hiding because BottomSheetDialog ties it to
            // whether the sheet may be hidden; while it is false the request for STATE_HIDDEN
            // would not take effect.
            setCancelable(true);
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The listener receives the working copy itself, after the hide has been requested.
            if (mListener != null && mSelectedCalender != null)
            {
                mListener.onDoneClick(mSelectedCalender);
            }
        }
        else if (v.getId() == R.id.cancel_button)
        {
            setCancelable(true);
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private String getMonthStr(Calendar calendar)
    {
        if (calendar == null)
        {
            return "";
        }

        // The Chinese pattern puts the year first and the numeric month second; the other pattern
        // puts the default locale's short month name before the year.
        String format = isZh() ? "yyyy年  MM月" : " MMM  yyyy";
        SimpleDateFormat sdr = new SimpleDateFormat(format, Locale.getDefault());
        return sdr.format(calendar.getTime());
    }

    /**
     * 判断是否为中文
     */
    private boolean isZh() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Only language zh together with country CN counts, with the country compared
        // case-insensitively; zh with TW or with no country falls back to the other pattern.
        if ("cn".equals(country.toLowerCase()) && "zh".equals(language)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener)
    {
        mListener = listener;
    }
}

/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), which no registry
 * serves. Written from the app's callers: show() opens a date dialog and then a time dialog, both
 * starting at the initial date, and hands the picked date and time to the listener.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
    }

    /**
     * The library shows date and time as two tabs of one dialog. Here show() opens a plain date
     * dialog and then a separate time dialog, and dismissing either one reports nothing, where the
     * library would call the listener's onDateTimeCancel.
     */
    public void show() {
        DateTimeDialogFragment old = (DateTimeDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (old != null) {
            fragmentManager.beginTransaction().remove(old).commit();
        }
        DateTimeDialogFragment fragment = new DateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putLong("initialDate", initialDate.getTime());
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The date dialog; once a date is set it opens the time dialog, which reports to the listener. */
    public static class DateTimeDialogFragment extends DialogFragment {

        SlideDateTimeListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getArguments().getLong("initialDate", System.currentTimeMillis()));
            return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    pickTime(calendar);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        private void pickTime(final Calendar calendar) {
            final SlideDateTimeListener l = listener;
            // A null listener is accepted here, and the time dialog then never opens; the
            // library's show() throws on a null listener instead.
            if (getActivity() == null || l == null) {
                return;
            }
            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    l.onDateTimeSet(calendar.getTime());
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(getActivity())).show();
        }
    }
}

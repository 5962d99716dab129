/*
 * Stand-in for SlideDateTimePicker's listener (com.github.jjobes.slidedatetimepicker), which no
 * registry serves. Written from the app's callers: receives the date and time the user picked.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}

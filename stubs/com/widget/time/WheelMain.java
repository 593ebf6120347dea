package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.fenleno.onetouchmore.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stand-in for the WheelMain date and time wheels: a small working replacement written from this
 * app's caller (C_1039_Remind_Dialog). It drives the five android.widget.NumberPicker views
 * R.id.year, month, day, hour and min of the given layout, keeps the day range in step with the
 * chosen month and year, and reads them back as "yyyy-MM-dd HH:mm".
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	/** Shows numbers with at least two digits, as getTime writes them. */
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	/** Screen height in px; the wheel text is sized from it. Set by the caller before initDateTimePicker. */
	public int screenheight;
	/** App theme, 1 or 8; picks the wheel background. Set by the caller before initDateTimePicker. */
	public int mAppTheme;
	/**
	 * Asset font path or "". Set by the caller, but NumberPicker has no way to change the typeface
	 * of its numbers, so it is not applied.
	 */
	public String mFontsPath;

	private final View view;
	private NumberPicker wvYear, wvMonth, wvDay, wvHours, wvMins;

	/**
	 * view holds the five wheels. hasSelectTime asks for the hour and minute wheels; the only caller
	 * passes true, and they are always used.
	 */
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
	}

	/**
	 * Sets the wheels to the given moment. month is 0-based (Calendar.MONTH), hour 0-23.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int min) {
		wvYear = wheel(R.id.year, START_YEAR, END_YEAR, year);
		wvMonth = wheel(R.id.month, 1, 12, month + 1);
		wvDay = wheel(R.id.day, 1, daysInMonth(), day);
		wvHours = wheel(R.id.hour, 0, 23, hour);
		wvMins = wheel(R.id.min, 0, 59, min);

		// A new year or month changes the last day; setMaxValue pulls a larger day back into range.
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				wvDay.setMaxValue(daysInMonth());
			}
		};
		wvYear.setOnValueChangedListener(dayRange);
		wvMonth.setOnValueChangedListener(dayRange);
	}

	/** The chosen moment as "yyyy-MM-dd HH:mm", e.g. "2015-03-07 09:05". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue(), wvHours.getValue(), wvMins.getValue());
	}

	private NumberPicker wheel(int id, int minValue, int maxValue, int value) {
		NumberPicker wheel = (NumberPicker) view.findViewById(id);
		wheel.setMinValue(minValue);
		wheel.setMaxValue(maxValue);
		wheel.setValue(value);
		wheel.setFormatter(TWO_DIGITS);
		wheel.setTextSize(screenheight / 32f);
		wheel.setBackgroundResource(mAppTheme == 1 ? R.drawable.wheel_theme1_bg : R.drawable.wheel_theme8_bg);
		return wheel;
	}

	/** Days in the month the year and month wheels show. */
	private int daysInMonth() {
		return new GregorianCalendar(wvYear.getValue(), wvMonth.getValue() - 1, 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}

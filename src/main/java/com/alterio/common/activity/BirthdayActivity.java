/*
 * Shows a dimmed date-picker window for choosing a birthday and returns the choice to Unity
 * through SDKManager.sendUnityMessage. The date lives in one static Calendar that the picker's
 * listener keeps up to date, and every change refreshes the text label. Years are held between
 * 1901 and 2012 by wrapping one past either end to the other. On confirm, the day, 1-based month
 * and year are sent as three messages whose names depend on whether the "type" extra is "change".
 * SetTextSize then walks the picker's view tree to enlarge the text of its NumberPicker fields.
 */
package com.alterio.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alterio.autoupdate.ResourceUtil;
import com.alterio.common.inface.SDKManager;
import com.alterio.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class BirthdayActivity extends Activity{
	TextView m_TextView;
	DatePicker m_DatePicker;
	Button m_BtnSet;
	Button m_BtnClose;
	/**
	 * FIRST_YEAR and LAST_YEAR are the two ends of the year range; the listener wraps a year past
	 * either end to the opposite end.
	 */
	private static final int FIRST_YEAR = 1901;
	private static final int LAST_YEAR = 2012;
	private static final int DEFAULT_YEAR = 1990;
	//当前时间
    private static final Calendar m_Calendar = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Together with FLAG_DIM_BEHIND, a dimAmount of 0.7 darkens the content behind this window
		// by 70 percent.
		lp.dimAmount=0.7f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Orientation comes from the "screen" extra; landscape when absent.
		setRequestedOrientation(getIntent().getIntExtra("screen", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		setContentView(ResourceUtil.getLayoutId(this, "birthday"));
		final String type = getIntent().getStringExtra("type");
		String birthday = getIntent().getStringExtra("birthday");
		// m_Calendar is static, so a date from an earlier launch carries over; it is reset to 1
		// January 1990 only when it lies after the end of 2012.
		if(isDateAfter(m_Calendar)){
			m_Calendar.set(DEFAULT_YEAR,Calendar.JANUARY,1);
		}
		
		m_TextView = (TextView)findViewById(ResourceUtil.getId(this,"tv0"));
		m_DatePicker = (DatePicker)findViewById(ResourceUtil.getId(this,"dp0"));
		// Only a "change" launch takes its start date from the birthday extra, parsed as
		// yyyy-MM-dd; for example, "1995-06-20" sets the calendar to 20 June 1995. An empty extra
		// or a parse failure leaves the carried-over date as it was, and a parsed date is not
		// checked against the 2012 limit.
		if("change".equals(type)){
			if (CommonUtils.isNotEmpty(birthday)) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				try {
					Date  birthdayDate = sf.parse(birthday);
					m_Calendar.setTime(birthdayDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// The listener is attached here, so every later picker change is written into m_Calendar;
		// MONTH is 0-based in both the Calendar and the picker.
		m_DatePicker.init(m_Calendar.get(Calendar.YEAR), m_Calendar.get(Calendar.MONTH), m_Calendar.get(Calendar.DAY_OF_MONTH), m_Listener);
		setBirthday();
		SetTextSize(m_DatePicker);
		m_BtnSet = (Button)findViewById(ResourceUtil.getId(this,"bt0"));
		m_BtnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pushes the picker's current values through the listener before m_Calendar is
				// read, so the date that is sent matches what the picker shows.
				tryNotifyDateSet();
				if("change".equals(type)){
					SDKManager.sendUnityMessage("GetAndroidMsgDay", String.valueOf(m_Calendar.get(Calendar.DAY_OF_MONTH)));
					// Calendar months are 0-based, so 1 is added to send 1 to 12; for example,
					// JANUARY (0) is sent as "1".
					SDKManager.sendUnityMessage("GetAndroidMsgMonth", String.valueOf(m_Calendar.get(Calendar.MONTH) + 1));
					SDKManager.sendUnityMessage("GetAndroidMsgYear", String.valueOf(m_Calendar.get(Calendar.YEAR)));
				}else{
					SDKManager.sendUnityMessage("GetCreateAndroidMsgDay", String.valueOf(m_Calendar.get(Calendar.DAY_OF_MONTH)));
					SDKManager.sendUnityMessage("GetCreateAndroidMsgMonth", String.valueOf(m_Calendar.get(Calendar.MONTH) + 1));
					SDKManager.sendUnityMessage("GetCreateAndroidMsgYear", String.valueOf(m_Calendar.get(Calendar.YEAR)));
				}
				
				finish();
			}
		});
		m_BtnClose = (Button)findViewById(ResourceUtil.getId(this,"bt1"));
		m_BtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void setBirthday(){
		// The pattern gives a two-digit year and the short weekday name for the China locale; for
		// example, 1 January 1990 is shown as "90-01-01" followed by that day's weekday.
		SimpleDateFormat m_Format = new SimpleDateFormat("yy-MM-dd EE",Locale.CHINA);
		m_TextView.setText(m_Format.format(m_Calendar.getTime()));
	}
	//只可以选择不晚于2012年的日期
	private boolean isDateAfter(Calendar date){
		Calendar m_maxDate = Calendar.getInstance();
		// The limit is 31 December 2012 at the current time of day.
		m_maxDate.set(LAST_YEAR, Calendar.DECEMBER, 31);
		// after compares full instants, so any moment from 1 January 2013 onward counts, as does a
		// time on 31 December 2012 later in the day than the current clock time.
		return date.after(m_maxDate);
	}
	
	private void tryNotifyDateSet() {
        if (m_Listener != null) {
            // clearFocus ends any text edit still under way in the picker before its values are
            // read.
            m_DatePicker.clearFocus();
            m_Listener.onDateChanged(m_DatePicker, m_DatePicker.getYear(), m_DatePicker.getMonth(),
                    m_DatePicker.getDayOfMonth());
        }
    }
	
	private DatePicker.OnDateChangedListener m_Listener = new DatePicker.OnDateChangedListener(){
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // Wraps the year and re-initialises the picker with this same listener; for example,
            // 2013 becomes 1901 and 1900 becomes 2012, while month and day are kept.
            if(year>LAST_YEAR){
                year=FIRST_YEAR;
                view.init(year, month, day, this);
            }
            if(year<FIRST_YEAR){
                year=LAST_YEAR;
                view.init(year, month, day, this);
            }
            m_Calendar.set(Calendar.YEAR, year);
            m_Calendar.set(Calendar.MONTH, month);
            m_Calendar.set(Calendar.DAY_OF_MONTH, day);
            
            setBirthday();
        }
    };

    /**
     * Depth-first search. NumberPickers that are direct children of dp are collected, but the
     * first LinearLayout child that yields a non-empty list is returned at once, which drops the
     * pickers already collected at this level. The result is never null.
     */
    private static List<NumberPicker> findNumberPicker(ViewGroup dp){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		
		if (null != dp) {
			for (int i = 0; i < dp.getChildCount(); i++) {
				View child = dp.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker)child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		
		return npList;
	}
	/**
	 * Returns the first EditText child of the picker, or null when there is none or np is null.
	 */
	private static EditText findEditText(NumberPicker np){
		if (null != np) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText)child;
				}
			}
		}
		return null;
	}
	private static void SetTextSize(ViewGroup dp){
		List<NumberPicker> npList = findNumberPicker(dp);
		if (null != npList) {
			for (int i = 0; i < npList.size(); i++) {
				NumberPicker np = npList.get(i);
				EditText et = findEditText(np);
				if (null != et) {
					// setTextSize(float) uses scaled pixels, so this is 22sp.
					et.setTextSize(22);
				}
			}
		}
	}
}

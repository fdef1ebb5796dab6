/*
 * Makes the join and leave times of each record editable. onBind attaches click listeners to both
 * time fields. selectTime then chains a date picker into a time picker on one shared Calendar,
 * writes the result into the record as a millisecond string and redraws.
 */
package com.welnovo.cw.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welnovo.cw.response.ProjectMemberResponse;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.uguan.cw.R;

import java.util.Calendar;

/**
 * 项目成员进出项目记录：每行一段时间，点击加入时间或离开时间选择日期和时刻，
 * 选中的时间以毫秒字符串写回记录，保存时由页面统一格式化
 */
public class MemberRecordAdapter extends MemberTimeAdapter {

	public MemberRecordAdapter(Context context) {
		super(context, R.layout.item_member_record);
	}

	/**
	 * 行内修改直接写入页面持有的记录列表(setDatas 传入的列表本身)
	 */
	@Override
	protected void onBind(TextView tvJoinTime, TextView tvLeaveTime, final ProjectMemberResponse.Record record) {
		tvJoinTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTime(record, true);
			}
		});
		tvLeaveTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTime(record, false);
			}
		});
	}

	/**
	 * 先选日期再选时刻，从记录中已有的时间开始，没有时从当前时间开始
	 */
	private void selectTime(final ProjectMemberResponse.Record record, final boolean isJoin) {
		// Shared by both dialogs, so the chosen date carries over into the time step.
		final Calendar calendar = Calendar.getInstance();
		String time = isJoin ? record.getJoinTime() : record.getLeaveTime();
		// Missing or non-numeric text leaves the calendar at the current moment.
		if (ColorUtils.isNumeric(time)) {
			calendar.setTimeInMillis(Long.parseLong(time));
		}
		DatePickerDialog dateDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker and Calendar both count months from zero, so monthOfYear passes
				// through unchanged. Hour and minute keep their old values until the time step.
				calendar.set(year, monthOfYear, dayOfMonth);
				TimePickerDialog timeDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds are zeroed, so picking 9:30 stores a value that
						// falls exactly on the minute, a multiple of 60000 ms.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						String millis = String.valueOf(calendar.getTimeInMillis());
						if (isJoin) {
							record.setJoinTime(millis);
						} else {
							record.setLeaveTime(millis);
						}
						// Redraws so the new text shows. Cancelling either dialog leaves the
						// record unchanged.
						notifyDataSetChanged();
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}
}

/*
 * Supports a date-grouped list. initDateSortView shows a header with the section's date only on
 * the section's first row, and getFormatDate cuts a timestamp back to midnight of its day by
 * formatting and re-parsing it. Both use the shared "yy/MM/dd" format in the default time zone.
 */
package cn.lanmeto.assistant.utils;

import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateSectionUtils {
	public interface DateSectionIndexer {
		public long getDateSectionForPosition(int i);

		public int getPositionForNextSection(long l);

		public int getPositionForDateSection(long l);
	}

	/** 日期显示的样式为 年/月/日 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yy/MM/dd", Locale.getDefault());
	public static void initDateSortView(DateSectionIndexer dateSectionIndexer,
			int firstVisibleItem, View dateSortView, TextView currentSectionDate) {
		long date = dateSectionIndexer
				.getDateSectionForPosition(firstVisibleItem);
		// A section value of 0 leaves the header view as it was.
		if (date != 0) {
			if (firstVisibleItem == dateSectionIndexer
					.getPositionForDateSection(date)) {
				dateSortView.setVisibility(View.VISIBLE);
				currentSectionDate.setText(dateFormat.format(new Date(date)));
			} else {
				dateSortView.setVisibility(View.GONE);
			}
		}
	}
	
	public static long getFormatDate(long date)
	{
		Date date2=new Date(date);
		try 
		{
			// Formatting drops the time of day, so 10:30 on a day parses back to 00:00 that day;
			// on a parse failure the original time is returned.
			date2=dateFormat.parse(dateFormat.format(date2));
		} 
		catch (ParseException e) 
		{
		
			e.printStackTrace();
		}
		return date2.getTime();
	}
}

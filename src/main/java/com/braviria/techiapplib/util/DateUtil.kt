/*
 * Turns dates into display text: formatNow renders the current time with a caller-supplied
 * pattern, and getTimeAgo turns a Date into a relative label followed by a formatted time.
 * getTimeAgo builds each label through formatDate, which returns "N/A" when the pattern is
 * rejected.
 */
package com.braviria.techiapplib.util

import android.os.Build
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil {

    companion object {
        @JvmStatic
        fun formatNow(dateFormat: String): String {
            // API 26 and above use java.time, older devices SimpleDateFormat with the default
            // locale; neither branch catches an invalid pattern.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val dtf = DateTimeFormatter.ofPattern(dateFormat)
                val now = LocalDateTime.now()
                now.format(dtf)
            } else {
                val df = SimpleDateFormat(dateFormat, Locale.getDefault())

                df.format(Date())
            }
        }

        @JvmStatic
        public fun getTimeAgo(date: Date): String {
            val mDate: Calendar = Calendar.getInstance()
            mDate.setTime(date)
            val mDateYear: Int = mDate.get(Calendar.YEAR)
            val mDateMonth: Int = mDate.get(Calendar.MONTH)
            val mDateDay: Int = mDate.get(Calendar.DAY_OF_MONTH)
            val mDateHour: Int = mDate.get(Calendar.HOUR_OF_DAY)
            val mDateMin: Int = mDate.get(Calendar.MINUTE)

            val cDate: Calendar = Calendar.getInstance()
            val cDateYear: Int = cDate.get(Calendar.YEAR)
            val cDateMonth: Int = cDate.get(Calendar.MONTH)
            val cDateDay: Int = cDate.get(Calendar.DAY_OF_MONTH)
            val cDateHour: Int = cDate.get(Calendar.HOUR_OF_DAY)
            val cDateMin: Int = cDate.get(Calendar.MINUTE)

            // Fields are compared one by one, not as elapsed time: a date on the 3rd seen on the
            // 5th gives diff 2, "2 days ago | " plus the date, and any earlier month or year falls
            // to the absolute format.
            if (mDateYear >= cDateYear && mDateMonth >= cDateMonth) {
                if (mDateDay < cDateDay) {
                    val diff = cDateDay - mDateDay
                    return "" + diff + (if (diff == 1) " day ago | " else " days ago | ") + formatDate(date,"dd MMM yyyy hh mm a")
                } else if (mDateHour < cDateHour) {
                    val diff = cDateHour - mDateHour
                    return "" + diff + (if (diff == 1) " hour ago | " else " hours ago |  ") + formatDate(date,"hh:mm a")
                } else {
                    if (mDateMin < cDateMin) {
                        val diff = cDateMin - mDateMin
                        return "" + diff + (if (diff == 1) " minute ago | " else " minutes ago |  ") + formatDate(date,"hh:mm a")
                    } else {
                        // Also reached when the date's fields are ahead of now; the time here has
                        // no AM/PM marker.
                        return "a moment ago . ".plus(formatDate(date,"hh:mm"))
                    }
                }
            } else {
                return formatDate(date,"dd MMM yyyy hh mm")
            }

        }

        fun formatDate(date: Date, outputFormat: String): String {
            try {
                // A pattern SimpleDateFormat rejects throws, which is caught below so the caller
                // gets "N/A".
                return SimpleDateFormat(outputFormat, Locale.getDefault()).format(date)
            }catch (e: Exception) {
                e.printStackTrace()
            }

            return "N/A"
        }
    }
}

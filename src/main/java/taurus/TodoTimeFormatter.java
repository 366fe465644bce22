package taurus;

import com.alibaba.model.TodoNotificationTimeModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class TodoTimeFormatter {

    /**
     * 根据剩余时间，获取展示时间字符串
     */
    public static TodoNotificationTimeModel buildRemainingTime(long timestamp) {
        Date confuseDate = new Date(timestamp);
        Date todayDate = new Date();

        // The difference is in milliseconds and is positive when the timestamp lies in the future.
        BigDecimal second = new BigDecimal(confuseDate.getTime() - todayDate.getTime());
        BigDecimal one = new BigDecimal(1);
        BigDecimal milli = new BigDecimal(1000);
        BigDecimal minute = new BigDecimal(60);
        BigDecimal hour = new BigDecimal(24);

        second = second.divide(milli, 0, RoundingMode.DOWN);
        // After truncating to whole seconds, minute2 rounds away from zero and minute1 toward
        // zero: 90 s gives 2 and 1, and -90 s gives -2 and -1.
        BigDecimal minute2 = second.divide(minute, 0, RoundingMode.UP);
        BigDecimal minute1 = second.divide(minute, 0, RoundingMode.DOWN);
        BigDecimal hour1 = minute1.divide(minute, 0, RoundingMode.DOWN);
        BigDecimal day = hour1.divide(hour, 0, RoundingMode.DOWN);

        // Under an hour ahead, counted upward: 30 s ahead gives minute2 of 1, so the text is 1
        // plus the minutes-later suffix.
        if (minute2.compareTo(BigDecimal.ZERO) == 1 && hour1.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) { // 还剩几分钟
            return new TodoNotificationTimeModel(minute2 + ResourceUtils4.getString5(R.string.todo_min_later), "", 1);
        } else if (minute2.compareTo(BigDecimal.ZERO) >= 0 && hour1.compareTo(BigDecimal.ZERO) == 1 && day.compareTo(BigDecimal.ZERO) == 0) {// 还剩几小时
            StringBuilder time = new StringBuilder();
            time.append(hour1).append(ResourceUtils4.getString5(R.string.todo_hour));
            // Leftover minutes use the rounded-up count: 9010 s ahead gives minute2 151 and hour1
            // 2, so 151 - 120 = 31 minutes are appended; exactly 7200 s leaves 0 and gets the
            // plain later text instead.
            BigDecimal moreMinute = minute2.subtract(hour1.multiply(minute));

            if (moreMinute.compareTo(BigDecimal.ZERO) != 0) {
                time.append(moreMinute).append(ResourceUtils4.getString5(R.string.todo_min_later));
            } else {
                time.append(ResourceUtils4.getString5(R.string.todo_later_text));
            }
            return new TodoNotificationTimeModel(time.toString(), "", 1);
        } else if (minute1.compareTo(BigDecimal.ZERO) == 0 && hour1.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) {  // 立即
            return new TodoNotificationTimeModel(AppContext2.getContext().getString(R.string.todo_now), "", 1);
        } else if (minute1.compareTo(BigDecimal.ZERO) == -1 && hour1.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) { // 过期几分钟
            return new TodoNotificationTimeModel(minute1.abs() + AppContext2.getContext().getString(R.string.todo_min), "", 0);
        } else if (minute1.compareTo(BigDecimal.ZERO) == -1 && hour1.abs().compareTo(one) >= 0 && day.compareTo(BigDecimal.ZERO) == 0) {// 过期几小时
            StringBuilder time = new StringBuilder();
            time.append(hour1.abs()).append(AppContext2.getContext().getString(R.string.todo_hour))
                    .append(minute1.abs().subtract(hour1.abs().multiply(minute))).append(AppContext2.getContext().getString(R.string.todo_min));
            return new TodoNotificationTimeModel(time.toString(), "", 0);
        }
        // A difference of a full day or more in either direction matches no branch and returns
        // null, so callers must handle null.
        return null;
    }

    public static String formatRangeEnd(long startTime, long endTime) {
        if (startTime == 0 || endTime == 0) {
            return "";
        }
        StringBuilder endTimeStr = new StringBuilder();
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        // Only a range that spans different days gets an end string, made of the end prefix
        // followed by the date from appendDate with sameYear passed along.
        if (!TodoDateUtils.formatDay(startDate).equals(TodoDateUtils.formatDay(endDate))) {
            boolean sameYear = TodoDateUtils.isSameYear(startDate, endDate);
            endTimeStr
                    .append(AppContext2
                            .getContext().getResources().getString(R.string.todo_end));
            TodoDateUtils.appendDate(endDate, endTimeStr, sameYear);
        }
        return endTimeStr.toString();
    }

    public static String formatRangeStart(long startTime, long endTime) {
        if (startTime == 0 || endTime == 0) {
            return "";
        }
        StringBuilder startTimeStr = new StringBuilder();
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        boolean isEn = LanguageManager.LANG_ENGLISH.equals(LanguageManager.INSTANCE.getCurrentModel().getLocale().getLanguage());
        // A same-day range becomes one line: month-day, weekday, then the start and end times
        // joined by " - ", such as 09:00 - 10:30.
        if (TodoDateUtils.formatDay(startDate).equals(TodoDateUtils.formatDay(endDate))) {
            startTimeStr.append(DateFormats2.getMonthDayChineseFormat().format(startDate))
                    .append(" ")
                    .append(TodoDateUtils.getWeekDay(startDate, isEn))
                    .append(" ").append(DateFormats2.getTimeFormat().format(startDate))
                    .append(" - ").append(DateFormats2.getTimeFormat().format(endDate));
        } else {
            boolean sameYear = TodoDateUtils.isSameYear(startDate, endDate);
            startTimeStr
                    .append(AppContext2.getContext().getResources().getString(R.string.todo_start));
            TodoDateUtils.appendDate(startDate, startTimeStr, sameYear);
        }
        return startTimeStr.toString();
    }
}

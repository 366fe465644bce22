/*
 * Reads the device call log for calls from the last three months and returns up to a requested
 * number of them as CallLogObject items. Because the query sorts newest first and the loop stops
 * after count rows, only the most recent calls are kept.
 */
package taurus;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallLogHelper {
    private final static String TAG = CallLogHelper.class.getSimpleName();

    public static List<CallLogObject> getRecentCalls(int count) {
        if(count <= 0) {
            // A non-positive count yields null rather than an empty list, so callers must check
            // for null.
            return null;
        }
        List<CallLogObject> result = new ArrayList<CallLogObject>();
        Context context =  AppContextHolder.getInstance().getContext();
        Cursor cursor = null;
        Calendar recentCal = Calendar.getInstance();
        final int RAC_MONTH_COUNT = -3;
        // The DATE filter starts three months before now, so older rows are never read.
        recentCal.add(Calendar.MONTH, RAC_MONTH_COUNT);
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                    CallLog.Calls.DATE + " >= ?", new String[]{String.valueOf(recentCal.getTimeInMillis())}, CallLog.Calls.DATE + " DESC");

        } catch (Exception e) {
            Logger3.log("tele_conf",TAG, StringUtils2.concat(new String[]{"Record call log exp: ", e.toString()}));
        }
        // If the query throws, the cursor stays null and the method returns an empty list.
        if (cursor != null) {
            int total = 0;
            while (cursor.moveToNext() && total < count) {
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
                int duration = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)));
                // Inserting at index 0 reverses the newest-first cursor order, so the list runs
                // oldest to newest; with count 2 and calls at 10, 20 and 30, the list is 20 then
                // 30.
                result.add(0, new CallLogObject(name, number, type, time, duration));
                total += 1;
            }
            cursor.close();
        }
        return result;
    }
}

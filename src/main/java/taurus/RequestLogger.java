/*
 * Keeps an in-memory list of the most recent request/response pairs once enabled. record builds a
 * RequestRecord from the call's details and appends it. If the list grows past 100, it is replaced
 * by a copy of its newest 100 entries. getInstance creates one shared logger with double-checked
 * locking on a volatile field. The constructor is also public.
 */
package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestLogger {
    private static final int MAX_RECORDS = 100;
    private static volatile RequestLogger instance;

    /**
     * Records are dropped until enable is called, and no method turns this back off.
     */
    private boolean enabled = false;
    private CopyOnWriteArrayList<RequestRecord> records;

    public RequestLogger() {
    }

    public static RequestLogger getInstance() {
        if (instance == null) {
            synchronized (RequestLogger.class) {
                if (instance == null) {
                    instance = new RequestLogger();
                }
            }
        }
        return instance;
    }

    public void enable() {
        this.enabled = true;
    }

    public CopyOnWriteArrayList<RequestRecord> getRecords() {
        // Creates the list on first access, so callers always get a non-null list even before
        // anything is logged.
        if (records == null) {
            records = new CopyOnWriteArrayList<>();
        }
        return records;
    }

    public void record(String url, String method, Map<String, String> requestHeader, Map<String, Object> requestParams, HashMap<String, String> responseHeaders, byte[] responseBodyBytes, long startTime, long endTime) {
        createRecord(url, method, requestHeader, requestParams, responseHeaders, responseBodyBytes, startTime, endTime);
    }

    private void createRecord(String url, String method, Map<String, String> requestHeader, Map<String, Object> requestParams, HashMap<String, String> responseHeaders, byte[] responseBodyBytes, long startTime, long endTime) {
        RequestRecord record = new RequestRecord();
        // Every record made here is marked successful, whatever the response holds.
        record.success = true;
        record.url = url;
        record.method = method;

        try {
            record.requestHeaders = requestHeader;
        } catch (Exception e) {
            e.printStackTrace();
        }

        record.requestParams = requestParams;

        try {
            // Decodes with the platform default charset. Null bytes throw, which is caught and
            // printed, and the record is still appended with a null body.
            record.responseBody = new String(responseBodyBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        record.responseHeaders = responseHeaders;
        record.startTime = startTime;
        record.endTime = endTime;
        appendRecord(record);
    }

    private synchronized void appendRecord(RequestRecord record) {
        if (enabled && record != null) {
            if (this.records == null) {
                this.records = new CopyOnWriteArrayList();
            }

            this.records.add(record);
            // For example, at 101 entries subList(1, 101) keeps the newest 100. A list obtained
            // earlier from getRecords keeps the old contents after the swap.
            if (this.records.size() > 100) {
                List<RequestRecord> compactRecords = this.records.subList(this.records.size() - 100, this.records.size());
                this.records = new CopyOnWriteArrayList(compactRecords);
            }

        }
    }
}

/*
 * Pairs a status flag, false by default, with the data to upload; ReportDataProcessor turns such
 * an object into a string.
 */
package taurus;

public final class ReportData {
    public boolean status = false;
    public String uploadData;
    public ReportData(){
    }

    /**
     * Stores both values as given; uploadData may be null.
     */
    public ReportData(boolean status, String uploadData) {
        this.status = status;
        this.uploadData = uploadData;
    }

    public boolean isStatus() {
        return status;
    }

    public String getUploadData() {
        return uploadData;
    }

    @Override
    public String toString() {
        return "ReportData{" +
                "status=" + status +
                ",uploadData=" + uploadData +
                '}';
    }
}

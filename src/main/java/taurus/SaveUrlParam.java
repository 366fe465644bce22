/*
 * A request to save a downloadable file (by URL and name) into the cloud space of an organization,
 * and whether it was made from the app's main task.
 */
package taurus;

public class SaveUrlParam {

    private final long orgId;
    private final String url;
    private final String fileName;
    private boolean mainTask;

    public SaveUrlParam(long orgId, String url, String fileName) {
        this.orgId = orgId;
        this.url = url;
        this.fileName = fileName;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isMainTask() {
        return mainTask;
    }

    public void setMainTask(boolean mainTask) {
        this.mainTask = mainTask;
    }
}

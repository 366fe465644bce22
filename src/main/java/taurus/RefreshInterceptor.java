/*
 * Lets one refresh source veto refreshes and records when it did so. Lifting the veto then
 * triggers a single catch-up refresh through the attached RefreshManager.
 */
package taurus;

/**
 *
 * 刷新拦截器
 */
public class RefreshInterceptor {

    private static final String TAG = "LSRefreshInterceptor";

    private String sourceTag;

    private boolean forbidden;
    private boolean needsCompensation;

    private RefreshManager refreshManager;

    public RefreshInterceptor(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void attach(RefreshManager refreshManager) {
        this.refreshManager = refreshManager;
    }

    /**
     * 当刷新被禁止时，会存在丢事件的问题，所以需要做出补偿，解除限制时，会触发刷新
     */
    public final void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;

        // Compensation fires only after checkForbidden actually blocked a refresh. attach must
        // have been called first, because refreshManager is dereferenced here.
        if (needsCompensation && !forbidden) {
            TraceLog.info2(TAG, sourceTag + ", need compensate refresh");
            refreshManager.onCardRemoved(sourceTag + " Compensation");
            needsCompensation = false;
        }
    }

    public final boolean checkForbidden() {
        if (forbidden) {
            needsCompensation = true;
            TraceLog.info2(TAG, sourceTag + ", forbid the refresh");
        }

        return forbidden;
    }

}

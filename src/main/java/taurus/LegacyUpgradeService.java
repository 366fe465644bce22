/*
 * The legacy route of the upgrade check and of the log upload (used while neither metax nor the
 * downgrade switch sends them to the upgrade server's own endpoints). That route went through the
 * old MetaX client SDK, which the app does not contain; so both calls answer the caller at once
 * with error "-1" (nothing was checked or uploaded).
 */
package taurus;

import com.alibaba.taurus.model.UpgradeData;

public class LegacyUpgradeService {

    private static final String TAG = "LegacyUpgradeService";
    private static final String UNAVAILABLE = "legacy upgrade service unavailable";

    public static final LegacyUpgradeService instance = new LegacyUpgradeService();

    public Cancelable checkUpgrade(ResultCallback<UpgradeData> callback) {
        TaurusLogger2.info(TAG, "checkUpgrade: " + UNAVAILABLE);
        if (callback != null) {
            callback.onError(new ErrorInfo("-1", UNAVAILABLE));
        }
        // The answer has already been given, so there is nothing left to cancel.
        return () -> { };
    }

    public static void upload(MetaxRequestInfo uploadInfo, ResultCallback<Boolean> callback) {
        TaurusLogger2.info(TAG, "upload: " + UNAVAILABLE);
        if (callback != null) {
            callback.onError(new ErrorInfo("-1", UNAVAILABLE));
        }
    }
}

/*
 * Session service that turns audio dumping on or off and can delete dump files, doing this work on
 * a background thread. attach must run before setAudioVideoState, because the session it stores
 * supplies both the audio process control and the dump directory. Its annotations limit it to the
 * MCS engine and load it only when it is used.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.io.File;

import owt.base.api.IAudioProcessCtl;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class DumpAudioService extends BaseService implements ConfToggleService {
    private static final String LOG_TAG = "DumpAudioServiceImpl";
    private IConfSession session;
    private Context context;

    private void attachContext(Context context, IConfSession session) {
        this.context = context;
        this.session = session;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        attachContext(context, session);
    }

    @Override
    public void setAudioVideoState(boolean dumpNow, boolean deleteDumpFile) {
        // The work, including the file deletion, runs off the caller's thread.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                IAudioProcessCtl audioCtl = session.getAudioProcessControl();
                // enableLighting is skipped when there is no audio control, but deletion still
                // runs if it was requested.
                if (audioCtl != null)
                    audioCtl.enableLighting(dumpNow, getDumpDir(), false);
                if (deleteDumpFile)
                    deleteDumpFiles();
            }
        });
    }

    /**
     * Deletion is not recursive: only files directly in the dump directory whose names end in
     * "wav" or "pcm" are removed. The results of delete are ignored.
     */
    private void deleteDumpFiles() {
        String dir = getDumpDir();
        if (!TextUtils.isEmpty(dir)) {
            File rootDir = new File(dir);
            if (rootDir.isDirectory()) {
                File[] files = rootDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file != null && (file.getName().endsWith("wav") || file.getName().endsWith("pcm"))) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private String getDumpDir() {
        // The dump directory path is taken from the session token.
        return session.getToken();
    }
}

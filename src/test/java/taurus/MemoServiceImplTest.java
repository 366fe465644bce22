/*
 * Notes / memo: the memo service, as the first IM start phase registers it: saving a chat
 * message as a note goes to the notes service over the long link
 * and reports the link's answer (here: no server, so an error); offline it is refused at once with
 * the network error text.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.taurus.im.launch.ImPhase0Activator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MemoServiceImplTest {

    private final StringBuilder answer = new StringBuilder();
    private final CountDownLatch answered = new CountDownLatch(1);
    private final DataCallback<Void> callback = new DataCallback<Void>() {
        @Override
        public void onDataReceived(Void data) {
            answer.append("saved");
            answered.countDown();
        }

        @Override
        public void onException(String code, String reason) {
            answer.append(code).append(' ').append(reason);
            answered.countDown();
        }
    };

    @Before
    public void setUp() {
        // As LauncherApplication sets them up at start.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        TaurusApplication app = new TaurusApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        app.attachBaseContext();
        AppContextHolder.getInstance().set(app);
        // The first IM start phase registers the memo service.
        new ImPhase0Activator().start(new HashMap<String, Object>());
    }

    @Test
    public void offlineSaveIsRefusedWithTheNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceLocator2.getService(MemoService.class).updateMemo(new MsgToNoteRequest(42L, "hello"), callback);
        ShadowLooper.idleMainLooper();
        assertEquals("-1 网络异常，请稍后重试", answer.toString());
    }

    @Test
    public void onlineSaveGoesToTheNotesServer() throws Exception {
        ServiceLocator2.getService(MemoService.class).updateMemo(new MsgToNoteRequest(42L, "hello"), callback);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("-1 ", answer.toString());
    }
}

/*
 * The launch stages HomeActivity runs (with the login gate's effect): IntentProcessManager
 * runs the processors registered for a hook point in the stage's priority order (login check 150
 * before splash 180, whatever the registration order), and once one interrupts - as the login gate
 * does when it sends the user to the login screen and asks Home to finish - the later ones are
 * skipped and Home's callback gets interrupt and finish.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IntentProcessManagerTest {

    private final List<String> ran = new ArrayList<>();
    private final List<IntentProcessor> registered = new ArrayList<>();

    /** A processor of the blocking stage that records its run and answers with the given flags. */
    private IntentProcessor stage(String tag, boolean interrupt, boolean finish) {
        IntentProcessor processor = new IntentProcessor() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void process(Context context, Intent intent, Function3<? super Boolean, ? super Boolean, ? super Intent, Unit> callback) {
                ran.add(tag);
                callback.invoke(interrupt, finish, intent);
            }

            @Override
            public boolean shouldHandle(Context context, Intent intent) {
                return true;
            }

            @Override
            public String getHookPoint() {
                return "onCreateBlock";
            }
        };
        registered.add(processor);
        PluginRegistry.INSTANCE.register(IntentProcessor.class, processor);
        return processor;
    }

    @After
    public void unregister() {
        for (IntentProcessor processor : registered) {
            PluginRegistry.INSTANCE.unregister(IntentProcessor.class, processor);
        }
    }

    @Test
    public void blockingStageRunsByPriorityAndStopsAtTheLoginGate() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        stage("SplashProcessor", false, false);
        stage("LoginCheckProcessor", true, true);
        stage("PrivacyAgreedProcessor", false, false);
        List<String> outcome = new ArrayList<>();

        IntentProcessManager.INSTANCE.dispatch("onCreateBlock", IntentProcessManager.INSTANCE.getStartupPriorities(),
                home, new Intent(Intent.ACTION_MAIN), (interrupt, finish, intent) -> {
                    outcome.add(interrupt + " " + finish);
                    return Unit.INSTANCE;
                });

        assertEquals(List.of("PrivacyAgreedProcessor", "LoginCheckProcessor"), ran);
        assertEquals(List.of("true true"), outcome);
    }
}

/*
 * Cloud disk: a copy into another space that the disk server refuses reaches a caller that
 * listens for failures through onError, as the ding page does when it copies a cloud-disk
 * attachment into the ding's space (otherwise the ding waits for the copy forever).
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DiskCopyFailureTest {

    @Test
    public void refusedCopyReachesTheDingPagesErrorHook() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Router.init(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TaurusWebContainer.class}, (proxy, method, args) -> null));
        // The disk server refuses the copy.
        ServiceLocator.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) ->
                        "send".equals(method.getName()) ? new ApiResponse2<>(new ErrorInfo("403", "no permission")) : null));
        new DiskLaunchTask().execute();

        List<String> heard = new CopyOnWriteArrayList<>();
        ServiceLocator2.get(DiskService2.class).copyDentryAsync(
                new CopyDentryModel(DiskSpaceDentry.asSource("d1"), DiskSpaceDentry.asTarget("space-2")),
                new ResultCallback<DiskFile>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        heard.add(error.code + "-" + error.message);
                    }

                    @Override
                    public void onSuccess(DiskFile result) {
                        heard.add("copied");
                    }
                });
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(10);
        }

        assertEquals("[403-no permission]", heard.toString());
    }
}

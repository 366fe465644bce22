/*
 * Online document preview (J8): a document that the server converted for online viewing is handed by
 * the previewDoc JS API to the OnlineDocListener it finds in the ServiceLocator; once the documents
 * activator has started, that listener opens the converted document's page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo;
import com.alibaba.taurus.cdocuments.ui.activity.DocumentPreviewByUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OnlineDocListenerTest {

    @Test
    public void convertedDocumentOpensItsPreviewPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();

        OnlineDocListener listener = ServiceLocator.get(OnlineDocListener.class);
        assertNotNull(listener);
        OnlineDocInfo info = new OnlineDocInfo();
        info.url = "https://preview.example/doc/1";
        listener.onDocConverted(info);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentPreviewByUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(info.url, ((OnlineDocInfo) page.getSerializableExtra("ONLINE_DOC_INFO")).url);
    }
}

/*
 * Local file preview through the documents preview service: once the documents activator has
 * registered it, previewing a cloud-space picture opens the download dialog, which downloads the
 * file through the disk service into the cache and shows it in PreviewActivity as a picture (214).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity;
import com.alibaba.taurus.cdocuments.localpreview.PreviewActivity;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CDocumentsPreviewServiceImplTest {

    @Test
    public void pictureIsDownloadedThenShownInThePictureViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        // The disk server: writes a picture where the request asks.
        ServiceLocator2.register(DiskService2.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DiskService2.class}, (proxy, method, args) -> {
                    if ("downloadFile".equals(method.getName())) {
                        String path = ((DiskFileRequest) args[0]).getPath();
                        try (FileOutputStream out = new FileOutputStream(path)) {
                            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        ((DiskService2.DownloadCallback) args[1]).onDownloaded(new DiskFile(), path);
                    }
                    return null;
                }));
        CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();

        SpaceFileDo file = new SpaceFileDo();
        file.spaceId = "s1";
        file.dentryId = "d1";
        file.fileName = "photo.png";
        file.fileSize = "2048";
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(file, "preview", "dingdisk"));

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DocDownloadDialogActivity.class.getName(), dialog.getComponent().getClassName());
        DocDownloadDialogActivity activity = Robolectric.buildActivity(DocDownloadDialogActivity.class, dialog).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(214, preview.getIntExtra("TYPE", 0));
        assertTrue(new File(preview.getStringExtra("PATH")).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pdfWhoseNameHoldsMoreDotsCanBePreviewedLocally() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        ServiceLocator2.register(DocumentService.class, new DocumentServiceImpl());
        DocumentActivityRegistry.getInstance().setPdfActivityClass(Activity.class);
        try {
            CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();
            SpaceFileDo file = new SpaceFileDo();
            file.fileName = "report.v2.pdf";
            assertTrue(ServiceLocator2.get(CDocumentsService.class).supportsOfflinePreview(file));
        } finally {
            ServiceLocator2.unregister(DocumentService.class);
            DocumentActivityRegistry.getInstance().setPdfActivityClass(null);
        }
    }
}

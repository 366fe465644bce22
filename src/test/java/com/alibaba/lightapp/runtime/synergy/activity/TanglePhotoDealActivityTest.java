/*
 * Collaborative photo markup: TanglePhotoDealActivity opened on a picture of message 123 loads the
 * picture into the runtime's collaborative canvas, binds the canvas to the message's container "adt_123"
 * (the in-process sync engine stand-in), tells the server that the user joins the markup, and then turns
 * the pen on (pen selected, colour palette shown, title switched to the edit hint). A refused join leaves
 * the screen in its retry state with the pen off. A screen opened without a picture closes without a crash,
 * also with the destroy null-check switch off. The IM server's mark requests are answered by a small
 * fake (the server is outside this program).
 */
package com.alibaba.lightapp.runtime.synergy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MessageMarkModel;
import com.alibaba.android.tangle.sdk.DJContainer;
import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.android.tangle.sdk.DJTangleFactory;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.synergy.view.TangleCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.CoMapWrapper;
import taurus.DataCallback;
import taurus.LoaderCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TanglePhotoDealActivityTest {

    private final List<MessageMarkModel> joins = new ArrayList<>();
    private String refusal;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext2.init(application, null);
        BaseApplication app = new BaseApplication();
        app.setApplication(application);
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        // the contact module (members' nicks) has no module behind it here: its base class
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        // the IM module's mark requests go to the IM server: a fake answers them
        ServiceLocator2.register(IMInterface.class, new IMInterface() {
            @Override
            public void startMarkMessage(MessageMarkModel model, DataCallback<Void> callback) {
                joins.add(model);
                if (refusal == null) {
                    callback.onDataReceived(null);
                } else {
                    callback.onException("403", refusal);
                }
            }
        });
    }

    @Test
    public void picturePenIsOnOnceTheUserJoinedTheMessagesMarkup() throws Exception {
        TanglePhotoDealActivity activity = open();

        await(() -> !joins.isEmpty() && activity.findViewById(R.id.deal_pen).isSelected());
        assertEquals("123", joins.get(0).msgId);
        assertEquals("adt_123", joins.get(0).containerId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_pick_box).getVisibility());
        assertEquals(activity.getString(R.string.dt_collaborative_image_mark_edit_action_tip),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.title_loading).getVisibility());
    }

    @Test
    public void refusedJoinShowsTheRetryStateWithThePenOff() throws Exception {
        refusal = "no right to mark";
        TanglePhotoDealActivity activity = open();

        await(() -> !joins.isEmpty() && activity.findViewById(R.id.title_retry).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.deal_pen).isSelected());
        assertEquals(activity.getString(R.string.dt_collaborative_image_mark_failed),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLineAnotherMemberMarkedBeforeIsDrawnAcrossThePicture() throws Exception {
        // member 999 drew a red diagonal over the picture before this user opened it; its points
        // are fractions of the picture's width and height, as every device stores them
        DJTangleFactory.a().a("adt_123", DJContainerPolicy.GENERAL, new LoaderCallback() {
            @Override
            public void onLocalSuccess(DJContainer container) {
                CoMapWrapper.wrap(container.c(TangleCanvasViewController.CO_MAP_KEY)).putString("1700000000000_999_3_v01",
                        "{\"color\":\"#FF0000\",\"strokeWidth\":4,\"uid\":\"999\",\"points\":\"0.1,0.1|0.5,0.5|0.9,0.9\"}");
            }

            @Override
            public void onNetSuccess(DJContainer container) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });
        TanglePhotoDealActivity activity = open();
        await(() -> activity.findViewById(R.id.deal_pen).isSelected());

        ViewGroup workSpace = activity.findViewById(R.id.work_space);
        View canvasView = null;
        for (int i = 0; i < workSpace.getChildCount(); i++) {
            if (workSpace.getChildAt(i) instanceof TangleCanvasView) {
                canvasView = workSpace.getChildAt(i);
            }
        }
        Bitmap screen = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(screen));
        int red = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                int pixel = screen.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    red++;
                }
            }
        }
        // the diagonal runs from a tenth to nine tenths of the picture: well over a hundred pixels
        assertTrue("red pixels: " + red, red > 100);
    }

    @Test
    public void screenOpenedWithoutAPictureClosesWithTheDestroyNullCheckOff() {
        System.setProperty("lightapp.switch.rollback.ra_destroy_null_check_android", "false");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TanglePhotoDealActivity.class);
            assertTrue(Robolectric.buildActivity(TanglePhotoDealActivity.class, intent).setup().destroy().get().isFinishing());
        } finally {
            System.clearProperty("lightapp.switch.rollback.ra_destroy_null_check_android");
        }
    }

    private TanglePhotoDealActivity open() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "markup.png");
        // a 400 x 300 PNG, as the camera or the chat's image cache would leave it
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TanglePhotoDealActivity.class)
                .putExtra(TanglePhotoDealActivity.INTENT_PATH_KEY, picture.getAbsolutePath())
                .putExtra(TanglePhotoDealActivity.INTENT_MID_KEY, 123L)
                .putExtra(TanglePhotoDealActivity.INTENT_CID_KEY, "cid-1");
        return Robolectric.buildActivity(TanglePhotoDealActivity.class, intent).setup().visible().get();
    }

    private static void await(BooleanSupplier done) {
        // the canvas debounces its update by 300 ms of the main looper's clock: let it run on
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Drives a scan service from one dedicated HandlerThread. Every public method posts a Runnable to
 * its Handler, so all field writes and service calls run in call order on that thread, and callers
 * never block. init and setScanService must be posted before enableMaEngine, enableScan,
 * setScanType or disableScan, because those methods use engineProvider and scanService. release
 * frees the beep player and clears the context, while stopThread quits the looper separately.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;

public class ScanEngineController {
  private int state = 0; // NULL
  /**
   * The thread runs at urgent display priority and is started in the constructor.
   */
  private HandlerThread workerThread = new HandlerThread("Scan-Recognized", Process.THREAD_PRIORITY_URGENT_DISPLAY);
  private Handler handler;
  private MPaasScanService scanService;
  private MediaPlayer beepPlayer;
  private EngineProvider engineProvider;
  private Context context;

  public ScanEngineController() {
    // The thread must be started before getLooper is called, since getLooper returns null for an
    // unstarted HandlerThread.
    this.workerThread.start();
    this.handler = new Handler(this.workerThread.getLooper());
  }

  public void stopThread() {
    // quit discards posts still pending, and Runnables posted afterwards never run. Post release
    // before calling this, or the beep player stays allocated.
    this.workerThread.quit();
  }

  public void setScanService(MPaasScanService scanService) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ScanEngineController.this.scanService = scanService;
        ScanEngineController.this.state = 1; // SERVICE
      }
    });
  }

  public void enableMaEngine(boolean isOpen) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        // Returns silently if init has not run yet. Because posts run in order, an init posted
        // earlier from the same thread has already been applied by this point.
        if(ScanEngineController.this.engineProvider == null) {
          return;
        }

        //初始化MA扫码引擎
        MaEngineService maEngineService = new MaEngineService();
        //注册MA扫码引擎
        ScanEngineController.this.scanService.regScanEngine("MA", maEngineService.getEngineClazz(),
                engineProvider.getEngineCallback("MA"));
      }
    });
  }

  public void enableScan() {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ScanEngineController.this.state = 4; // ScanEnable
        ScanEngineController.this.scanService.setScanEnable(true);
      }
    });
  }

  public void setScanType(final BQCCameraParam.MaEngineType maType) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ScanEngineController.this.state = 5; // MA
        ScanEngineController.this.scanService.setScanType("MA", maType);
      }
    });
  }

  public void disableScan() {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ScanEngineController.this.state = 6; // disableScan
        ScanEngineController.this.scanService.setScanEnable(false);
      }
    });
  }


  public void playBeep() {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        // Does nothing before init has run or after release has cleared the context.
        if (ScanEngineController.this.context == null) {
          return;
        }

        AudioManager audioManager = (AudioManager) ScanEngineController.this.context.getSystemService(Context.AUDIO_SERVICE);
        // Respects a muted notification stream: no sound plays when its volume is 0.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
          return;
        }

        // The player is created on the first beep and reused afterwards. If MediaPlayer.create
        // returns null, nothing plays and creation is retried on the next beep.
        if (ScanEngineController.this.beepPlayer == null) {
          ScanEngineController.this.beepPlayer = MediaPlayer.create(ScanEngineController.this.context, ScanR.raw.beep);
        }
        if (ScanEngineController.this.beepPlayer != null) {
          ScanEngineController.this.beepPlayer.start();
        }
      }
    });
  }

  public void release() {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        // After this, playBeep and enableMaEngine do nothing until init is posted again; the
        // worker thread keeps running.
        ScanEngineController.this.context = null;
        ScanEngineController.this.engineProvider = null;
        if (ScanEngineController.this.beepPlayer != null) {
          ScanEngineController.this.beepPlayer.release();
          ScanEngineController.this.beepPlayer = null;
        }
      }
    });
  }

  public void resetState() {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        // Only the state marker is cleared; the service, context and player are left as they are.
        ScanEngineController.this.state = 0;
      }
    });
  }

  public void init(final Context context, final EngineProvider engineProvider) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        ScanEngineController.this.context = context;
        ScanEngineController.this.engineProvider = engineProvider;
      }
    });
  }

  /**
   * Supplies the engine callback registered with the scan service; enableMaEngine asks for it
   * under the name "MA".
   */
  public interface EngineProvider {
    BQCScanEngine.EngineCallback getEngineCallback(String string);
  }
}

/*
 * Runs every call on the scan service on one background thread: each public method only posts a
 * Runnable, so it returns at once and the work runs later in posting order. The fields are read
 * and written only on that thread, so no locking is needed. Callers must post setMPaasScanService
 * before the scan calls and setContext before registerAllEngine. destroy quits the looper,
 * discarding work not yet run and ignoring later posts.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;

public class ScanHandler {
    /**
     * Started in the constructor before getLooper is read, so the handler gets a ready looper.
     */
    private final HandlerThread scanHandlerThread = new HandlerThread("Scan-Recognized");
    private final Handler scanHandler;
    private MPaasScanService mMPaasScanService;
    private ScanResultCallbackProducer scanResultCallbackProducer;


    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    public ScanHandler() {
        scanHandlerThread.start();
        scanHandler = new Handler(scanHandlerThread.getLooper());
    }

    public void destroy() {
        scanHandlerThread.quit();
    }

    public void setMPaasScanService(final MPaasScanService service) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                mMPaasScanService = service;
            }
        });
    }

    public void registerAllEngine() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a producer nothing is registered, so setContext has to be posted before
                // this.
                if (scanResultCallbackProducer == null) {
                    return;
                }
                MaEngineService maEngineService = new MaEngineService();
                mMPaasScanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), maEngineService.getEngineClazz(),
                        scanResultCallbackProducer.makeScanResultCallback(ScanType.SCAN_MA));
            }
        });
    }

    public void enableScan() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                mMPaasScanService.setScanEnable(true);
            }
        });
    }

    public void setScanType(final QRCodeInterface.MaCodeType type) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                // BarCode and QrCode restrict the engine; any other value, including null, selects
                // ALL.
                if (type == QRCodeInterface.MaCodeType.BarCode) {
                    mMPaasScanService.setScanType(ScanType.SCAN_MA.toBqcScanType(), BQCCameraParam.MaEngineType.BAR);
                } else if (type == QRCodeInterface.MaCodeType.QrCode) {
                    mMPaasScanService.setScanType(ScanType.SCAN_MA.toBqcScanType(), BQCCameraParam.MaEngineType.QRCODE);
                } else {
                    mMPaasScanService.setScanType(ScanType.SCAN_MA.toBqcScanType(), BQCCameraParam.MaEngineType.ALL);
                }
            }
        });
    }

    public void disableScan() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                mMPaasScanService.setScanEnable(false);
            }
        });
    }

    public void removeContext() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only affects later registerAllEngine calls; engines already registered keep the
                // callbacks they were given.
                scanResultCallbackProducer = null;
            }
        });
    }

    public void setContext(final ScanResultCallbackProducer producer) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                scanResultCallbackProducer = producer;
            }
        });
    }
}

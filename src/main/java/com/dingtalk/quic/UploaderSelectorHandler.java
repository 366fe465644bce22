/*
 * Decides whether uploads go over QUIC or the normal protocol through one process-wide instance.
 * Callers may pick a protocol explicitly, and picking the normal one also releases QUIC resources.
 * getProtocolType then applies a switch and a remote config version check that can force the
 * normal protocol, falls back to QUIC when nothing was chosen, and initializes QUIC whenever QUIC
 * is the answer.
 */
package com.dingtalk.quic;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import taurus.AppResources2;
import taurus.ConfSwitchReader;
import taurus.QuicManager;

public class UploaderSelectorHandler {
    public static enum UploadProtocolType {
        QUIC,
        NORAML,
    }

    private static volatile UploaderSelectorHandler instance;
    /**
     * Stays null until set; once forced to NORAML it remains so until useQuicProtocol() is called.
     */
    private UploadProtocolType protocolType;
    private static final int VERSION_LIMIT = 1;

    private static final String TAG = "QuicImageUploader";

    private UploaderSelectorHandler() {

    }

    public static UploaderSelectorHandler getInstance() {
        if (instance == null) {
            synchronized (UploaderSelectorHandler.class) {
                if (instance == null) {
                    instance = new UploaderSelectorHandler();
                }
            }
        }
        return instance;
    }

    public void useNormalProtocol() {
        protocolType = UploadProtocolType.NORAML;

        /**
         * 使用正常上传通道时，先把quic资源释放
         */
        QuicManager.release();
    }

    public void useQuicProtocol() {
        protocolType = UploadProtocolType.QUIC;
    }

    public UploadProtocolType getProtocolType() {
        // Example: with the block switch off, a config version of "1" enables QUIC, "2" fails the
        // limit, and "abc" throws NumberFormatException, which is caught with enable_quic still
        // false.
        int is_block_quic = AppResources2.resources.is_block_quic;
        boolean enable_quic = false;
        if (!ConfSwitchReader.readSwitch(is_block_quic, false)) {
            try {
                String quic_version = GaeaConfigInterface.getInstance().getStringValue(GaeaConfigKey.QUIC_FILE_VERSION, "");
                if (!TextUtils.isEmpty(quic_version) && Integer.parseInt(quic_version) <= VERSION_LIMIT) {
                    enable_quic = true;
                } else {
                    enable_quic = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This overrides an earlier useQuicProtocol() whenever the switch or version check rejects
        // QUIC.
        if (!enable_quic)
            protocolType = UploadProtocolType.NORAML;

        if (protocolType == null) {//默认使用quic
            protocolType = UploadProtocolType.QUIC;
        }

        if (protocolType == UploadProtocolType.QUIC) {
            // Runs on every call that returns QUIC, not only the first one.
            QuicManager.init();
        }
        return protocolType;
    }
}

/*
 * Mutable bean holding one strategy payload: a list of words, five nested rule objects, a version
 * string and two status codes. It is read through StrategyResponse.getContent(). Every field
 * starts as null and stays null unless its setter runs, so callers must null-check each part
 * before walking into it. Nothing is checked or copied on the way in.
 */
package com.jaltatix.emm.stategy.entity;

import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.DataPreventLeakCustom;
import com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal.DataPreventLeakGlobal;
import com.jaltatix.emm.stategy.entity.deviceRoot.DeviceRootCustom;
import com.jaltatix.emm.stategy.entity.permission.PermissionCustom;
import com.jaltatix.emm.stategy.entity.watermark.WatermarkCustom;

import java.util.List;

public class StrategyContent {
    /**
     * Stored and returned as the same list reference passed to the setter, so changes made by a
     * caller show up here too.
     */
    private List<String> sensitiveWords;
    private DeviceRootCustom deviceRootCustom;
    private WatermarkCustom watermarkCustom;
    private DataPreventLeakCustom dataPreventLeakCustom;
    private PermissionCustom permissionCustom;
    private DataPreventLeakGlobal dataPreventLeakGlobal;
    private String version;
    /**
     * Boxed Integer rather than int, so an absent value stays null instead of turning into 0;
     * unboxing it in a comparison such as == 1 throws NullPointerException when it is null.
     */
    private Integer eraseAppDataAndDestroyKeyStatus;
    /**
     * Same null rule as the field above: test for null before comparing it to a number.
     */
    private Integer eraseAppDataStatus;

    public DataPreventLeakCustom getDataPreventLeakCustom() {
        return dataPreventLeakCustom;
    }

    public DataPreventLeakGlobal getDataPreventLeakGlobal() {
        return dataPreventLeakGlobal;
    }

    public DeviceRootCustom getDeviceRootCustom() {
        return deviceRootCustom;
    }

    public PermissionCustom getPermissionCustom() {
        return permissionCustom;
    }

    public WatermarkCustom getWatermarkCustom() {
        return watermarkCustom;
    }

    public void setDataPreventLeakCustom(DataPreventLeakCustom dataPreventLeakCustom) {
        this.dataPreventLeakCustom = dataPreventLeakCustom;
    }

    public void setDataPreventLeakGlobal(DataPreventLeakGlobal dataPreventLeakGlobal) {
        this.dataPreventLeakGlobal = dataPreventLeakGlobal;
    }

    public void setDeviceRootCustom(DeviceRootCustom deviceRootCustom) {
        this.deviceRootCustom = deviceRootCustom;
    }

    public void setPermissionCustom(PermissionCustom permissionCustom) {
        this.permissionCustom = permissionCustom;
    }

    public void setWatermarkCustom(WatermarkCustom watermarkCustom) {
        this.watermarkCustom = watermarkCustom;
    }

    public List<String> getSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(List<String> sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getEraseAppDataAndDestroyKeyStatus() {
        return eraseAppDataAndDestroyKeyStatus;
    }

    public void setEraseAppDataAndDestroyKeyStatus(Integer eraseAppDataAndDestroyKeyStatus) {
        this.eraseAppDataAndDestroyKeyStatus = eraseAppDataAndDestroyKeyStatus;
    }

    public Integer getEraseAppDataStatus() {
        return eraseAppDataStatus;
    }

    public void setEraseAppDataStatus(Integer eraseAppDataStatus) {
        this.eraseAppDataStatus = eraseAppDataStatus;
    }

    /**
     * Builds the text from each field's own toString(), so nested objects print however their
     * classes define it, and null fields print as "null". For example, a DataPreventLeakCustom
     * prints its rule content and enable flag but not its effective applications, because its own
     * toString leaves that field out.
     */
    @Override
    public String toString() {
        return "StrategyContent{" +
                "sensitiveWords=" + sensitiveWords +
                ", deviceRootCustom=" + deviceRootCustom +
                ", watermarkCustom=" + watermarkCustom +
                ", dataPreventLeakCustom=" + dataPreventLeakCustom +
                ", permissionCustom=" + permissionCustom +
                ", dataPreventLeakGlobal=" + dataPreventLeakGlobal +
                ", version='" + version + '\'' +
                ", eraseAppDataAndDestroyKeyStatus=" + eraseAppDataAndDestroyKeyStatus +
                ", eraseAppDataStatus=" + eraseAppDataStatus +
                '}';
    }
}

/*
 * Holds the effects dialog's settings as LiveData so the dialog fragment and its effect pages,
 * which all get the same instance from the host activity's ViewModel store, share one state. The
 * plain getters unwrap the current value and return 0 or false while nothing has been set yet. The
 * setters use setValue, so they must run on the main thread, and they notify active observers on
 * every call, even when the value is unchanged. Only some fields expose LiveData for observing.
 */
package com.jalrovik.uisdk.effect;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class EffectViewModel extends ViewModel {

    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>(); // 选中的Tab
    private final MutableLiveData<Integer> blurLevel = new MutableLiveData<>(); //模糊程度
    private final MutableLiveData<Boolean> virtualBgEnabled = new MutableLiveData<>(); // 虚拟背景是否开启
    private final MutableLiveData<Boolean> compareActive = new MutableLiveData<>(); // 前后对比模式中
    private final MutableLiveData<Boolean> beautyEnabled = new MutableLiveData<>(); // 美颜是否开启
    private final MutableLiveData<Integer> filterLevel = new MutableLiveData<>(); // 滤镜程度
    private final MutableLiveData<Integer> virtualBgPosition = new MutableLiveData<>(); // 选中的虚拟背景位置
    private final MutableLiveData<Boolean> panelShown = new MutableLiveData<>(); // 特效面板是否显示

    /**
     * Returns the last tab index chosen, or 0 before any tab is set; the dialog falls back to 0
     * for an index past its last page.
     */
    public int getSelectedTab() {
        return selectedTab.getValue() == null ? 0 : selectedTab.getValue();
    }

    public void setSelectedTab(int tab) {
        selectedTab.setValue(tab);
    }

    public int getBlurLevel() {
        return blurLevel.getValue() == null ? 0 : blurLevel.getValue();
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel.setValue(blurLevel);
    }

    public boolean getVirtualBgEnabled() {
        return virtualBgEnabled.getValue() != null && virtualBgEnabled.getValue();
    }

    public LiveData<Boolean> getVirtualBgEnabledLiveData() {
        return virtualBgEnabled;
    }

    public void setVirtualBgEnabled(boolean virtualBgEnabled) {
        this.virtualBgEnabled.setValue(virtualBgEnabled);
    }

    public void setCompareActive(boolean active) {
        compareActive.setValue(active);
    }


    public boolean getCompareActive() {
        return compareActive.getValue() != null && compareActive.getValue();
    }

    public LiveData<Boolean> getCompareActiveLiveData() {
        return compareActive;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled.setValue(enabled);
    }

    public LiveData<Boolean> getBeautyEnabledLiveData() {
        return beautyEnabled;
    }

    public int getFilterLevel() {
        return filterLevel.getValue() == null ? 0 : filterLevel.getValue();
    }

    /**
     * Written by the level slider and by the beauty page; observers of getFilterLevelLiveData both
     * move the slider and apply the level to the effect.
     */
    public void setFilterLevel(int level) {
        filterLevel.setValue(level);
    }

    public LiveData<Integer> getFilterLevelLiveData() {
        return filterLevel;
    }

    public int getVirtualBgPosition() {
        return virtualBgPosition.getValue() == null ? 0 : virtualBgPosition.getValue();
    }

    public void setVirtualBgPosition(int position) {
        virtualBgPosition.setValue(position);
    }

    public boolean isPanelShown() {
        return panelShown.getValue() != null && panelShown.getValue();
    }

    public void setPanelShown(boolean shown) {
        panelShown.setValue(shown);
    }

    public LiveData<Boolean> panelData() {
        return panelShown;
    }
}

/*
 * Static helpers that send video effects and virtual background settings to NemoSDK and remember
 * the last choices in static fields. applyVirtualBg always records the item it applied, and the
 * beauty and filter models are stored through their setters. The restore methods can therefore
 * reapply the saved state later, or switch an effect off when nothing is saved. A fragment helper
 * adds, shows or removes a panel fragment in one transaction.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.effect.beauty.BeautyEffectSaveModel;
import com.jalrovik.uisdk.effect.filter.FilterEffectSaveModel;
import com.jalrovik.uisdk.effect.virtualbg.VirtualBgEffectItem;

import java.io.File;
import java.util.Set;
import java.util.logging.Logger;

public class EffectUtils {

    private static final String TAG = "EffectUtils";
    private static final Logger LOGGER = Logger.getLogger(TAG);

    // 是否为安卓O以下版本
    public static boolean isBelowAndroidO() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    // 背景替换效果
    public static void applyVirtualBg(VirtualBgEffectItem virtualBgItem) {
        String bgPicPath = null;
        int imgWidth = 0;
        int imgHeight = 0;

        // A null item turns the virtual background off with no image and zero size.
        if (virtualBgItem == null) { //0-close
            NemoSDK.getInstance().setVirtualBgMode(0, null, 0, 0);
        } else {
            // 类型0、1原样使用, 其余类型都按图片替换(2)处理
            int bgType = virtualBgItem.bgType != 0 && virtualBgItem.bgType != 1 ? 2 : virtualBgItem.bgType;
            // Only types mapped to 2 send an image path; types 0 and 1 send null and zero size.
            if (virtualBgItem.bgType != 0 && virtualBgItem.bgType != 1) {
                bgPicPath = virtualBgItem.imgPath;
            }
            if (!TextUtils.isEmpty(bgPicPath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the image's width and height without loading its
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bgPicPath, options);
                imgWidth = options.outWidth;
                imgHeight = options.outHeight;
            }
            NemoSDK.getInstance().setVirtualBgMode(bgType, bgPicPath, imgWidth, imgHeight);
        }
        // The item is stored even when null, so turning the background off also clears what
        // restoreVirtualBg will reapply.
        setVirtualBgItem(virtualBgItem);
    }

    /**
     * This and applyVideoEffect both forward the name and level to the same SDK call.
     */
    public static void setVideoEffect2(String effectName, int level) {
        NemoSDK.getInstance().setVideoEffect(effectName, level);
    }

    public static void applyVideoEffect(String effectType, int level) {
        NemoSDK.getInstance().setVideoEffect(effectType, level);
    }

    private static BeautyEffectSaveModel beautySaveModel; //美颜
    private static FilterEffectSaveModel filterSaveModel; //调色
    private static VirtualBgEffectItem virtualBgItem; //虚拟背景

    public static void setBeautySaveModel(BeautyEffectSaveModel model) {
        beautySaveModel = model;
    }

    public static BeautyEffectSaveModel getBeautySaveModel() {
        return beautySaveModel;
    }

    public static void setFilterSaveModel(FilterEffectSaveModel model) {
        filterSaveModel = model;
    }

    public static FilterEffectSaveModel getFilterSaveModel() {
        return filterSaveModel;
    }

    public static VirtualBgEffectItem getVirtualBgItem() {
        return virtualBgItem;
    }

    public static void setVirtualBgItem(VirtualBgEffectItem item) {
        virtualBgItem = item;
    }

    //用于fragment容器的显示或隐藏
    public static void showOrHideFragment(FragmentManager fragmentManager, Fragment fragment, int layoutId, Boolean isShow) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Showing adds the fragment into layoutId the first time and only shows it afterwards;
        // hiding removes it, so the next show adds it again.
        if (isShow) {
            if (!fragment.isAdded()) {
                ft.add(layoutId, fragment);
            } else {
                ft.show(fragment);
            }
        } else if (fragment != null && fragment.isAdded()) {
            ft.remove(fragment);
        }
        // commitAllowingStateLoss lets this run after the host has saved its state, though the
        // change may then be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    public static void restoreVirtualBg() {
        VirtualBgEffectItem bgItem = getVirtualBgItem();
        // Without SDK support the background is turned off whatever was saved.
        if (NemoSDK.getInstance().isSupportVirtualBg() == false) {
            bgItem = null;
        }

        if (bgItem != null) {
            String bgPic = bgItem.imgPath;
            if (!TextUtils.isEmpty(bgPic)) {
                if (!new File(bgPic).exists()) {
                    // An image of type 2 or 3 whose file no longer exists is dropped, which turns
                    // the background off instead of sending a missing path.
                    if (bgItem.bgType == 2 || bgItem.bgType == 3) {
                        bgItem = null;
                    }
                }
            }
        }
        applyVirtualBg(bgItem);
    }

    public static void restoreBeautyEffects() {
        BeautyEffectSaveModel model = getBeautySaveModel();
        if (model != null) {
            Set<String> effectiveEffectTypes = model.effectiveEffectTypes;
            // Having no saved model or no active types resets beauty to BeautyNone at level 0.
            if (effectiveEffectTypes == null || effectiveEffectTypes.isEmpty()) {
                setVideoEffect2("BeautyNone", 0); //美颜效果无
            } else {
                ArrayMap<String, Integer> effectLevelMap = model.effectLevelMap;
                for (String effectType : effectiveEffectTypes) {
                    Integer effectLevel = effectLevelMap.get(effectType);
                    // Types without a stored level are skipped.
                    if (effectLevel != null) {
                        setVideoEffect2(effectType, effectLevel);
                    }
                }
            }
        } else {
            setVideoEffect2("BeautyNone", 0);
        }
    }

    public static void restoreFilterEffect() {
        FilterEffectSaveModel model = getFilterSaveModel();
        if (model != null) {
            // Only one filter is saved; when there is none, FilterNone at level 0 clears it.
            applyVideoEffect(model.effectType, model.effectLevel);
        } else {
            applyVideoEffect("FilterNone", 0);
        }
    }
}

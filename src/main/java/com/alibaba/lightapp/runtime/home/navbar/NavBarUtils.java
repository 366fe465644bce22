/*
 * Picks navigation-bar icons and measures the system navigation bar for the light-app runtime.
 * Icon choice depends on the bar color's saturation and brightness, tested by isShowOrigin, and on
 * a feature switch that chooses between two icon sets. loadOptionIcon decodes an icon from the
 * page's resources on the calling thread and posts only the view update to the UI handler. The
 * bottom bar height is non-zero only when checkNavigationBarShow judges the bar visible, and
 * failures give 0 or false instead of an exception.
 */
package com.alibaba.lightapp.runtime.home.navbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import java.io.InputStream;
import java.lang.reflect.Method;

import taurus.IoUtils;
import taurus.MainThreadHandler3;

public class NavBarUtils {
    private static final String TAG = "NavBarUtils";

    /**
     * Light bars get a colored overflow icon and saturated or dark bars get a white one; with the
     * switch open, the h5_bar_more pair replaces the older menu pair.
     */
    public static int getSettingDrawableId(int navColor){
        if(SwitchManager.isFeatureOpen("ra_655x_h5_iconfont_android")) {
            if (isShowOrigin(navColor) || navColor == Color.WHITE) {
                return R.drawable.h5_bar_more_icon_def;
            } else {
                return R.drawable.h5_bar_more_dark;//白色
            }
        }
        if (isShowOrigin(navColor) || navColor == Color.WHITE) {
            return R.drawable.menu_overflow_v2;//彩色
        } else {
            return R.drawable.ic_actbar_light_white_setting;//白色
        }
    }

    /**
     * A color counts as light when its (saturation, value) point lies within 0.5 of white at (0,
     * 1). Example: gray 0xFFCCCCCC gives s=0, v=0.8, distance 0.2, so true; pure red gives s=1,
     * v=1, distance 1, so false.
     */
    private static boolean isShowOrigin(int navColor) {
        float hsv[] = new float[3];
        Color.colorToHSV(navColor, hsv);
        if((Math.sqrt(Math.pow(1 - hsv[2], 2) + Math.pow(hsv[1], 2))) < 0.5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing view, URL, resource, stream or decodable bitmap is logged and ends the call
     * quietly, leaving the view unchanged.
     */
    public static void loadOptionIcon(final Page page, final View view, final String optionIcon) {
        if(view == null) {
            RVLogger.d(TAG, "page : " + page + " no view to load resource");
            return ;
        }

        if(TextUtils.isEmpty(optionIcon)) {
            RVLogger.d(TAG, "page : " + page + " no url to load resource");
            return ;
        }

        Resource iconResource = TheOneAppUtils.getAriverResourceByPage(page, optionIcon);
        if(iconResource == null) {
            RVLogger.d(TAG, "page : " + page + " lost it's Resource");
            return ;
        }

        InputStream resourceStream = iconResource.getStream();
        if(resourceStream == null) {
            RVLogger.d(TAG, "page : " + page + " lost it's Resource Stream");
            return ;
        }

        // Decoding runs on the caller's thread; only the background assignment is posted, since
        // views must be touched on the UI thread.
        final Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(resourceStream);
        } finally {
            IoUtils.closeQuietly(resourceStream);
        }
        if(bitmap == null) {
            RVLogger.d(TAG, "page : " + page + " lost it's Resource bitmap");
            return ;
        }
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        });
    }

    private static final int ICON_TYPE_HELP_WHITE = 1;
    private static final int ICON_TYPE_NEW = 2;
    private static final int ICON_TYPE_HOT = 3;
    private static final int ICON_TYPE_HELP_BLACK = 101;
    private static final int ICON_TYPE_NEW_BLUE = 102;
    private static final int ICON_TYPE_HOT_BLUE = 103;

    /**
     * Any type not listed, for example 5, falls back to the same help icon as type 1.
     */
    public static int getTitleRightIconResId(int type){
        int returnId = R.drawable.attendance_detail_help;
        switch (type) {
            case ICON_TYPE_NEW:
                returnId = R.drawable.ic_actbar_help_new;
                break;
            case ICON_TYPE_HOT:
                returnId = R.drawable.ic_actbar_help_hot;
                break;
            case ICON_TYPE_HELP_WHITE:
                returnId = R.drawable.attendance_detail_help;
                break;
            case ICON_TYPE_HELP_BLACK:
                returnId = R.drawable.ic_actbar_guide;
                break;
            case ICON_TYPE_HOT_BLUE:
                returnId = R.drawable.ic_actbar_help_hot_blue;
                break;
            case ICON_TYPE_NEW_BLUE:
                returnId = R.drawable.ic_actbar_help_new_blue;
                break;
        }
        return returnId;
    }

    /**
     * Any Throwable, such as a missing dimen resource, is swallowed and leaves the height at 0,
     * the same value returned when the bar is judged hidden.
     */
    public static int getBottomNavigationBarHeight (Context context) {
        int height = 0;
        try{
            if (checkNavigationBarShow(context)) {
                final int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        catch (Throwable e) {}
        return height;
    }

    /**
     * Starts from the framework flag config_showNavigationBar, then lets overrides win:
     * qemu.hw.mainkeys of "1" or a navigationbar_is_min setting of 1 forces false, "0" forces
     * true, and any other value keeps the flag.
     */
    private static boolean checkNavigationBarShow(Context context){
        boolean show = false;
        if(context != null){
            Resources res = context.getResources();
               int resourceId = 0;
               if (res != null) {
                   resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
                   if (resourceId > 0) {
                       show = res.getBoolean(resourceId);
                   }
               }
               try{
                // SystemProperties is reached by reflection; a failure here or in the settings
                // lookup is caught and the framework flag stands.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

                int navigationbarIsMin = 0;
                // The setting comes from the System table below Lollipop and from the Global table
                // from Lollipop on, defaulting to 0 when absent.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){//低版本sdk
                    navigationbarIsMin = Settings.System.getInt(
                            context.getContentResolver(),
                            "navigationbar_is_min", 0);
                }else{//高版本sdk
                    navigationbarIsMin = Settings.Global.getInt(
                            context.getContentResolver(),
                            "navigationbar_is_min", 0);
                }

                if ("1".equals(navBarOverride)||1==navigationbarIsMin) {
                    show = false;
                } else if ("0".equals(navBarOverride)) {
                    show = true;
                }
            }
            catch(Exception e){
            }
        }
        return  show;
    }
}

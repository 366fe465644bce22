/*
 * Picks one localized string from a positional argument list by device language, with the slot
 * layout set by a gray-release switch. With the switch on, the slots are 0 Chinese, 1 traditional
 * Chinese, 2 fallback, 3 Korean, 4 Japanese, 5 French and 6 German. With it off, only slots 0, 1
 * and 2 are used. Every pick is traced to the log.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Arrays;
import java.util.Locale;

import taurus.ActivityUtils;
import taurus.DXFunctionParser;

public class DXDtI18nParser extends DXFunctionParser {
    private static final String TAG = "DXDtI18nParser";

    public static final String NAME = "dti18NAdapter";


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 1) {
            return null;
        }
        boolean featureSwitch = RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_508x_dt_i18n_parser_seven_lang_android");
        if (featureSwitch) {
            // -1 means no language slot matched yet. A slot is only taken when the arguments reach
            // it: Japanese with four arguments skips index 4.
            int index = -1;
            if (ActivityUtils.isChinese()) {
                index = 0;
            } else if ((ActivityUtils.isHongKong() || ActivityUtils.isTraditional()) && args.length > 1) {
                index = 1;
            } else if (ActivityUtils.isKorean() && args.length > 3) {
                index = 3;
            } else if (ActivityUtils.isJapanese() && args.length > 4) {
                index = 4;
            } else if (ActivityUtils.isFrench() && args.length > 5) {
                index = 5;
            } else if (ActivityUtils.isGerman() && args.length > 6) {
                index = 6;
            }
            // Unmatched languages fall back to slot 2 when at least three arguments exist, else
            // slot 0, so Japanese with four arguments gets args[2].
            if (index == -1) {
                if (args.length > 2) {
                    index = 2;
                } else {
                    index = 0;
                }
            }
            DXLogger.trace(TAG, "ret index =", index, ", params.length =", args.length,
                ", lang =", Locale.getDefault().getLanguage());
            return args[index];
        } else {
            // Switch off: Hong Kong or traditional takes slot 1 when it exists. Otherwise, when
            // isEnglish, isHongKong and isTraditional are all false and there are three arguments,
            // slot 2 is used. Everything else gets slot 0.
            if ((ActivityUtils.isHongKong() || ActivityUtils.isTraditional()) && args.length > 1) {
                DXLogger.trace(TAG, "is traditional, params =", Arrays.toString(args));
                return args[1];
            } else if (!ActivityUtils.isEnglish() && !ActivityUtils.isHongKong() &&
                !ActivityUtils.isTraditional() && args.length > 2) {
                DXLogger.trace(TAG, "is english, params =", Arrays.toString(args));
                return args[2];
            } else {
                DXLogger.trace(TAG, "ret chinese, params =", Arrays.toString(args));
                return args[0];
            }
        }
    }

    @Override
    public String getDxFunctionName() {
        return NAME;
    }
}

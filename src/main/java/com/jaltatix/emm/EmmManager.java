/*
 * Singleton that holds the EMM SDK's watermark business, through which the strategy manager draws
 * watermarks over activities and views.
 */
package com.jaltatix.emm;

import com.jaltatix.emm.watermark.EmmWatermarkBusiness;

public class EmmManager {

    private static final EmmManager INSTANCE = new EmmManager();

    public final EmmWatermarkBusiness watermarkManager = new EmmWatermarkBusiness();

    private EmmManager() {
    }

    public static EmmManager getInstance() {
        return INSTANCE;
    }
}

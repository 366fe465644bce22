/*
 * Entry of the charge (tool-use billing) records of the video SDK: init points the record file at
 * the app's cache directory, and report keeps each charge record in the ChargeBeanCache, which
 * mirrors them to that file. Sending the records to the maker's billing server is not part of this
 * app; they stay on the device.
 */
package taurus;

import android.content.Context;

import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.Collections;

public class ChargeDataInitializer {
    private static volatile ChargeDataInitializer instance;

    private final ChargeBeanCache cache;

    private ChargeDataInitializer() {
        cache = new ChargeBeanCache();
    }

    public static ChargeDataInitializer getInstance() {
        if (instance == null) {
            synchronized (ChargeDataInitializer.class) {
                if (instance == null) {
                    instance = new ChargeDataInitializer();
                }
            }
        }
        return instance;
    }

    /** Sets the record file's directory before the cache first loads it. */
    public static void init(Context context) {
        ChargeCacheDir.initCacheDir(context);
        getInstance();
    }

    public void report(TpChargeBean bean) {
        if (bean == null) {
            return;
        }
        cache.addCharges(Collections.singletonList(bean));
        cache.persist();
    }
}

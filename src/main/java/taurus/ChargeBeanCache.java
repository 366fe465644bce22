/*
 * Keeps an in-memory list of TpChargeBean records mirrored to one JSON file whose path comes from
 * ChargeCacheDir. Construction queues a background load that appends the file's records to the
 * list, and saveCharges and persist queue writes of a list back to that file. Loads and writes all
 * run on AsyncTask.SERIAL_EXECUTOR, one at a time in the order queued, so a save queued after
 * construction runs after the initial load. ChargeCacheDir.initCacheDir must have run first, or
 * both disk steps return without doing anything.
 */
package taurus;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.taopai.charge.data.TpChargeBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ChargeBean的缓存管理
 */
class ChargeBeanCache implements ChargeStore {

    /**
     * CopyOnWriteArrayList because the executor thread appends loaded records while other threads
     * may read or add.
     */
    private final List<TpChargeBean> charges = new CopyOnWriteArrayList<TpChargeBean>();

    public ChargeBeanCache() {
        loadInBackground();
    }

    public void addCharges(List<TpChargeBean> charges) {
        // Appends as given, with no duplicate check against records that also come from the file
        // load.
        this.charges.addAll(charges);
    }

    /**
     * 获取缓存的ChargeBeans
     */
    @Override
    public List<TpChargeBean> getCharges() {
        // Returns the live list, not a copy, so changes made through it change the cache.
        return charges;
    }

    /**
     * 保存所有ChargeBeans到缓存文件中,使用方法需保证charges数据完整
     */
    @Override
    public void saveCharges(final List<TpChargeBean> charges) {
        // Only queues the write; the caller returns before the file changes, and a failure is only
        // printed.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeToDisk(charges);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 清空内存中的ChargeBean并写回缓存文件
    public void reset() {
        charges.clear();
        persist();
    }

    public void persist() {
        // Passes the live list, so the file gets whatever the list holds when the queued task
        // runs, not when persist was called; after reset that is an empty JSON array.
        saveCharges(charges);
    }

    // 加载所有的ChargeBean
    private void loadInBackground() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadFromDisk();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //从文件缓存中读取所有的ChargeBean
    private void loadFromDisk() {
        String cacheDir = ChargeCacheDir.getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            // With no path set, nothing is loaded and the list keeps its current contents.
            return;
        }
        String coreStr = FileUtil7.readFile(cacheDir);
        // A missing or empty file reads as an empty string and leaves the list untouched.
        if (!TextUtils.isEmpty(coreStr)) {
            List<TpChargeBean> coreBean = JSON.parseArray(coreStr, TpChargeBean.class);
            charges.addAll(coreBean);
        }

    }

    //保存所有ChargeBean到文件缓存中
    private void writeToDisk(List<TpChargeBean> charges) {
        String cacheDir = ChargeCacheDir.getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        String chargesStr = JSON.toJSONString(charges);
        FileUtil7.writeFile(cacheDir, chargesStr);
    }
}

/*
 * Decides which permission configuration the mini-app runtime uses: a copy bundled in the app
 * assets or a downloaded copy kept in the database under local id 1, whichever has the larger
 * publishTs. The asset copy is a JSON file holding publishTs, Base64 content and md5. The database
 * copy is dropped when its content no longer matches its stored MD5. checkDataOverdue fetches
 * newer content in the background, verifies it, writes it to the database and, while the gray
 * switch is on, to the in-memory model that getValidPermissions returns.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import android.util.Base64;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.app.install.impl.Callback;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.datasource.MiniDataSourceFactory;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.permission.bean.PermissionConfigModel;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;

public class MiniAppPermissionDataManager {
    private static final String TAG = "MiniAppPermissionDataManager";
    /**
     * Shared by getValidPermissions and the download callback, which runs on another thread;
     * volatile makes a model set there visible to readers. It is only read or written while the
     * gray switch is on, and stays null until the first load or a verified download.
     */
    private static volatile PermissionConfigModel sPermissionModel;

    /**
     * Maps each top-level key of the decoded permissionInfo JSON to its array value, e.g.
     * {"a":[1],"b":[2]} gives {a=[1], b=[2]}. Returns null when parsing yields null or an empty
     * object. Any exception during conversion is logged and rethrown as DATA_ERROR.
     */
    static Map<String, List> getPermissionMap(String infoStr) throws MiniAppPermissionException{
        try {
            Map<String, List> orginPermissions = new HashMap<>(16);
            JSONObject jsonObject = H5Utils.parseObject(infoStr);
            if (jsonObject != null && !jsonObject.isEmpty()) {
                for (String key : jsonObject.keySet()) {
                    List groupMetas = jsonObject.getJSONArray(key);
                    orginPermissions.put(key, groupMetas);
                }

                return orginPermissions;
            }
        }
        catch (Exception e){

            MiniLogger.traceData(TAG, "trans Permission map error ", CommonUtils.getStackMsg(e));
            throw new MiniAppPermissionException(MiniAppPermissionConst.PermissionExceptionEnum.DATA_ERROR,e,"trans Permission map error ");

        }
        return null;

    }


    /**
     * With the switch on, only the first call reads asset and database; later calls return the
     * cached model until a download replaces it. With the switch off, every call re-reads both
     * sources.
     */
    public static PermissionConfigModel getValidPermissions() throws MiniAppPermissionException {
        // When the gray switch is on, the permissions are cached in memory
        if(RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_508x_enable_mem_permission_android")){
            if(sPermissionModel == null){
                sPermissionModel = getValidPermissionsFromDiskDB();
            }
            return sPermissionModel;
        }else{
            return  getValidPermissionsFromDiskDB();

        }


    }

    /**
     * A missing copy counts as timestamp 0, and DATA_ERROR is thrown only when both are 0. The
     * comparison is strict, so equal timestamps pick the asset: asset 100 with db 100 gives asset,
     * while db 200 gives db.
     */
    public static PermissionConfigModel getValidPermissionsFromDiskDB() throws MiniAppPermissionException {
        try {
            PermissionConfigModel asset = getAssetPermissions();
            PermissionConfigModel db = getDbPermissions();
            long asset_publishTs = asset == null ? 0 : asset.publishTs;
            long db_publishTs = db == null ? 0 : db.publishTs;
            if (asset_publishTs == 0 && db_publishTs == 0) {
                throw new MiniAppPermissionException(MiniAppPermissionConst.PermissionExceptionEnum.DATA_ERROR, "no valid permission");
            }
            MiniLogger.traceData(TAG, "getValidPermissions ", db_publishTs > asset_publishTs ? "db" : "asset", "dbPublishTs", db_publishTs, "assetPublishTs", asset_publishTs);
            return db_publishTs > asset_publishTs ? db : asset;
        } catch (MiniAppPermissionException exception) {
            throw exception;
        }
        catch (Exception e) {
            throw new MiniAppPermissionException(MiniAppPermissionConst.PermissionExceptionEnum.DATA_ERROR, e, "no valid permission");
        }
    }

    /**
     * On an MD5 mismatch the row is deleted, so later reads do not keep rejecting it. Returning
     * null then lets the asset copy win.
     */
    public static PermissionConfigModel getDbPermissions() {
        PermissionConfigModel permissionConfigModel = MiniDataSourceFactory.getInstance().getPermissionDBManager().queryByLocalId(1);
        if (permissionConfigModel == null) {
            return null;
        }
        boolean isValid = checkMD5(permissionConfigModel.permissionInfo, permissionConfigModel.configMD5);
        if (isValid) {
            return permissionConfigModel;
        }
        MiniDataSourceFactory.getInstance().getPermissionDBManager().deleteByLocalId(1);
        return null;
    }

    /**
     * Any failure returns null instead of throwing: an empty string from loadAssetFile, a null
     * parse result or a missing field all end in the catch. localId 0 marks the asset origin, as
     * opposed to 1 for the database row.
     */
    public static PermissionConfigModel getAssetPermissions() {
        String jsonFileName = "lightapp/permission/groupmeta.json";
        if (SwitchManager.isFeatureOpen("ra_635x_new_group_meta_android")) {
            jsonFileName = "lightapp/permission/groupmeta_new.json";
        }
        String infoStr = loadAssetFile(jsonFileName);
        JSONObject packageInfo = H5Utils.parseObject(infoStr);
        try {
            PermissionConfigModel configModel = new PermissionConfigModel();
            configModel.publishTs = packageInfo.getLong("publishTs");
            // The stored md5 is later checked against this decoded text, not the Base64 form. The
            // bytes are decoded with the platform default charset.
            configModel.permissionInfo = new String(Base64.decode(packageInfo.getString("content"), Base64.DEFAULT));
            configModel.configMD5 = packageInfo.getString("md5");
            configModel.localId = 0;
            return configModel;

        }catch (Exception e){
            MiniLogger.traceData(TAG, "get getAssetPermissions  error ", e.toString());
            return null;
        }

    }

    /**
     * Returns at once; the work runs on a named background thread. A download starts only when the
     * server publishTs is strictly greater than the local newest, so an equal timestamp is
     * skipped. Download failures and MD5 mismatches are only logged and leave local data
     * unchanged.
     */
    public static void checkDataOverdue(long publishTs,String url,String md5) {

        ActivityUtils.createThread("MiniAppPermissionDataManager").start(new Runnable() {
            @Override
            public void run() {
                long newestTs = getNewestTs();
                MiniLogger.traceData(TAG,"localNewestTs",newestTs,"publishTs:",publishTs);
                if(newestTs < publishTs){
                    MiniAppPermissionDownLoadManager.downLoad(url, new Callback<String>() {
                        @Override
                        public void onSuccess(String permissionInfo) {
                            boolean result = checkMD5(permissionInfo,md5);
                            if(result){
                                PermissionConfigModel model = new PermissionConfigModel();
                                // Local id 1 is the row that getDbPermissions reads.
                                model.localId = 1;
                                model.configMD5 = md5;
                                model.publishTs = publishTs;
                                model.permissionInfo = permissionInfo;
                                MiniLogger.traceData(TAG,"downloadPermission","permissionInfo:",permissionInfo);

                                // The insert result is only logged; the cached model below is set
                                // whether or not the insert succeeded.
                                Boolean issuccesss = MiniDataSourceFactory.getInstance().getPermissionDBManager().insert(model);
                                if(RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_508x_enable_mem_permission_android")){
                                    sPermissionModel = model;
                                }

                                MiniLogger.traceData(TAG,"downloadPermission","insert issuccesss:",issuccesss);
                            }

                        }

                        @Override
                        public void onException(String errorCode, String errorMessage, Throwable error) {
                            MiniLogger.traceData(TAG,"downloadPermission","onException,errorMessage:",errorMessage);
                        }
                    });
                }


            }
        });
    }

    /**
     * Gives 0 when neither copy exists, so any positive server timestamp triggers a download.
     * Calling getDbPermissions here can delete a database row whose MD5 does not match.
     */
    public static long getNewestTs(){
        PermissionConfigModel asset = getAssetPermissions();
        PermissionConfigModel db = getDbPermissions();
        long asset_ts = (asset == null) ? 0 :asset.publishTs;
        long db_ts = (db==null) ? 0 : db.publishTs;

        return Math.max(asset_ts,db_ts);

    }

    /**
     * String.equals is case-sensitive, so the expected value must use the same letter case as the
     * output of MiniappPermissionUtil.md5.
     */
    private static boolean checkMD5(String infoStr, String md5) {
        String checkMd5 = MiniappPermissionUtil.md5(infoStr);
        return  checkMd5.equals(md5);
    }

    /**
     * Returns an empty string on any failure, which getAssetPermissions then turns into null. The
     * buffer is sized by available() and decoded with the default charset.
     */
    private static String loadAssetFile(String jsonFile) {
        InputStream is = null;
        try {
            is = H5Utils.getContext().getAssets().open(jsonFile);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            MiniLogger.traceData(TAG, "Load Permission asset error ", CommonUtils.getStackMsg(e));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}

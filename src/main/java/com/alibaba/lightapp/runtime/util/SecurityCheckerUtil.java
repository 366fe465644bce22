/*
 * Scans JS API request arguments for a keyword list and reports any match to a remote security
 * service. The static initializer builds the keyword list only when the main module is present and
 * the gray switch is open, and it reports once at class load when the debug flag is set.
 * checkRequest hands a request to a worker thread. There, checkSensitiveArgs builds an
 * Aho-Corasick trie over the keywords on first use and, if the argument text contains any keyword,
 * calls uploadJsapiException. The upload fills a status model with the uid, device token, URL,
 * service-action name and arguments, and ignores the service's reply.
 */
package com.alibaba.lightapp.runtime.util;

import android.os.Environment;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.DTBasicSecurityIService;
import com.alibaba.lightapp.runtime.idl.model.DTSecurityJsapiStatusModel;
import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.ResultError;
import com.taobao.dp.DeviceSecuritySDK;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import taurus.ActivityHelper2;
import taurus.ContextProvider;
import taurus.DebugFlags;
import taurus.RequestCallback;

public class SecurityCheckerUtil {

    private static String key = "";
    private static boolean mConfig =false;
    private static String[] SECURITY_KEY_WORDS = null;

    /**
     * Set once in checkSensitiveArgs and reused for every later scan.
     */
    public static AhoCorasickDoubleArrayTrie<String> sensitiveArgsTree;
    public static TreeMap<String, String> sensitiveKeys;

    static {
        // mConfig records whether the keyword list was built and is exposed through isConfigOn;
        // otherwise SECURITY_KEY_WORDS stays null.
        if (MainModuleInterface.getInterfaceImpl() != null && SwitchManager.isGrayOpen("")) {
            mConfig = true;
            SECURITY_KEY_WORDS = getSecurityKeyWords();
        }
        // Runs on every class load, whatever the gray switch says.
        checkWebviewDebug();
    }


    /**
     * The first five entries come from deCrypto and may be null. The last two are the app's
     * internal and external storage path prefixes, so an argument containing a local file path
     * under them also counts as a hit.
     */
    public static String[] getSecurityKeyWords() {
        String[] securities = new String[] {
                deCrypto(""),
                deCrypto(""),
                deCrypto(""),
                deCrypto(""),
                deCrypto(""),
                getInnerPrefix(),
                getExternalPrefix()
        };
        return securities;
    }

    private static String getExternalPrefix(){
        String externalPrefix = null;
        try {
            // In target-30 mode, prefers the app-specific external files dir and falls back to the
            // shared external storage root when that dir is null; otherwise it uses the root
            // directly. Any exception leaves the result null.
            externalPrefix = GrayUtil.enableTarget30() ? Doraemon.getContext().getExternalFilesDir(null) != null ? Doraemon.getContext().getExternalFilesDir(null).getPath() : Environment.getExternalStorageDirectory().getPath() : Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e){

        }
        return externalPrefix;
    }

    private static String getInnerPrefix(){
        String innerPrefix = null;
        try {
            // Same pattern for internal storage: the app files dir in target-30 mode, else the
            // data directory; null on any exception.
            innerPrefix = GrayUtil.enableTarget30() ? Doraemon.getContext().getFilesDir() != null ? Doraemon.getContext().getFilesDir().getPath() : Environment.getDataDirectory().getPath() : Environment.getDataDirectory().getPath();
        } catch (Exception e){

        }
        return innerPrefix;
    }


    /**
     * Decrypts a hex string with DES keyed by the bytes of key, using the provider's default mode
     * and padding, and builds the plaintext with the platform charset. Each checked crypto failure
     * returns null instead of throwing.
     */
    private static String deCrypto(String secretString) {

        DESKeySpec dks;
        try {
            // DESKeySpec uses the first 8 key bytes; if it rejects the key, the method returns
            // null.
            dks = new DESKeySpec(key.getBytes());
        } catch (InvalidKeyException e1) {
            return null;
        }
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES");

            SecretKey secretKey;
            try {
                secretKey = keyFactory.generateSecret(dks);
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
            } catch (InvalidKeySpecException e) {
                return null;
            } catch (InvalidKeyException e) {
                return null;
            }

            // Each pair of hex digits becomes one byte, so "0aff" gives 10 and -1. Input must be
            // even-length hex; anything else throws an unchecked exception out of this method.
            byte[] resultBtyes = new byte[secretString.length() / 2];
            for (int i = 0; i < secretString.length(); i = i + 2) {
                resultBtyes[i / 2] = (byte) Integer.parseInt(secretString.substring(i, i + 2), 16);
            }

            byte[] result;
            try {
                result = cipher.doFinal(resultBtyes);
            } catch (IllegalBlockSizeException e) {
                return null;
            } catch (BadPaddingException e) {
                return null;
            }
            return new String(result);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        }
    }

    public static void uploadJsapiException(final ActionRequest request, String securityFlag) {
        DTBasicSecurityIService basicSecurityIService = ServiceFactory.get(DTBasicSecurityIService.class);
        if (basicSecurityIService != null) {
            String currentUid=String.valueOf(MainModuleInterface.getInterfaceImpl().getUid());
            DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(ContextProvider.get().getContext());
            String umidToken = deviceSecuritySDK.getSecurityToken();
            DTSecurityJsapiStatusModel securityModel = new DTSecurityJsapiStatusModel();
            securityModel.uid = currentUid;
            securityModel.umidtoken = umidToken;//安全token
            securityModel.biz = securityFlag;
            // A null request, as in the debug report, sends only uid, token and flag.
            if (request != null) {
                securityModel.url = request.currentUrl;//webview url
                // Joins service and action with nothing between them, so biz and getInfo give
                // bizgetInfo.
                securityModel.name = request.service + "" + request.action;
                securityModel.params = request.args.toString();//jsapi参数
            }
            // Both callbacks are empty, so upload success and failure go unnoticed.
            basicSecurityIService.uploadJSapiStatusInfo(securityModel, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void caught(ResultError error, Throwable throwable) {
                }

            });
        }
    }

    private static void checkWebviewDebug(){
        if (DebugFlags.debug) {
            SecurityCheckerUtil.uploadJsapiException(null, "");
        }
    }

    public static boolean isConfigOn(){
        return mConfig;
    }

    /**
     * synchronized so that the lazy trie build happens once when several workers call at the same
     * time; scans are serialized as well.
     */
    public static synchronized void checkSensitiveArgs(final ActionRequest request) {

        if (sensitiveArgsTree == null) {
            sensitiveKeys = new TreeMap<String, String>();

            // Null keywords from failed decryption or path lookup are skipped, and TreeMap keys
            // collapse duplicates.
            for (String temp : SECURITY_KEY_WORDS) {
                if (temp != null) {
                    sensitiveKeys.put(temp, temp);
                }
            }

            sensitiveArgsTree = new AhoCorasickDoubleArrayTrie<String>();
            sensitiveArgsTree.build(sensitiveKeys);
        }

        if (sensitiveArgsTree != null && request != null && request.args != null) {
            // Scans the toString text of the arguments, so a keyword matches anywhere, inside a
            // longer value or a key name too.
            final List<AhoCorasickDoubleArrayTrie.Hit<String>> list = sensitiveArgsTree.parseText(request.args.toString());

            // Any number of hits produces a single upload for the request.
            if (list.isEmpty()) {
                //do nothing
            } else {
                uploadJsapiException(request, "");
            }

        }


    }
    /**
     * Returns at once; the scan and any upload happen on a worker thread started through
     * ActivityHelper2.
     */
    public static void checkRequest(final ActionRequest request) {
        final ActionRequest req = request;
        ActivityHelper2.newWorker("").start(new Runnable() {
            @Override
            public void run() {
                checkSensitiveArgs(req);
            }
        });
    }

}

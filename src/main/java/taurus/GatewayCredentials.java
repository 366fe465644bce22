/*
 * Lazily created singleton that holds the gateway API key and secret, read once from the
 * KeyValueStore service when it is constructed. The stored entry names default to apiKey and
 * apiSecret. The gateway_api_key_name and gateway_api_secret_name entries of the environment
 * config can override them. After construction both values are final.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

/**
 * 网关请求授权，提供id secret
 *
 */
public class GatewayCredentials {

    /**
     * This field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile GatewayCredentials instance;

    private static final String                KEY_NAME_CONFIG    = "gateway_api_key_name";
    private static final String                SECRET_NAME_CONFIG = "gateway_api_secret_name";

    private static final String                DEFAULT_KEY_FIELD         = "apiKey";
    private static final String                DEFAULT_SECRET_FIELD      = "apiSecret";


    KeyValueStore             encryptor;

    public final String                        apiKey;

    public final String                        apiSecret;

    public static GatewayCredentials getInstance() {

        // The first check avoids locking once the instance exists; the second check, made inside
        // the lock, stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (GatewayCredentials.class) {
                if (instance == null) {
                    instance = new GatewayCredentials();
                }
            }
        }

        return instance;
    }

    private GatewayCredentials() {
        this.encryptor = ServiceLocator2.getService(KeyValueStore.class);
        String keyFiledName = DEFAULT_KEY_FIELD;
        String secretFiledName = DEFAULT_SECRET_FIELD;
        ConfigService cs = ServiceLocator2.getService(ConfigService.class);
        // Each level of the config lookup may be absent; at any missing level the default field
        // names stay in use.
        if (cs != null) {
            EnvConfig ec = cs.getEnvConfig();
            if (ec != null) {
                JSONObject configs = ec.getConfig();
                if (configs != null) {
                    String keyName = configs.getString(KEY_NAME_CONFIG);
                    // A null or empty configured name keeps the default, so only a non-empty value
                    // replaces apiKey or apiSecret.
                    if (!TextUtils.isEmpty(keyName)) {
                        keyFiledName = keyName;
                    }

                    String secretName = configs.getString(SECRET_NAME_CONFIG);
                    if (!TextUtils.isEmpty(secretName)) {
                        secretFiledName = secretName;
                    }
                }
            }
        }
        // Both values are read here exactly once, so changes made in the store after the first
        // getInstance call are not seen.
        this.apiKey = this.encryptor.getValue(keyFiledName);
        this.apiSecret = this.encryptor.getValue(secretFiledName);
    }

}

/*
 * The app's entry to DingSecret, the secure-space file and text encryption. init sets up the
 * secret service (TaurusSecretServiceImpl, which picks the H5K or GK handler by method); encrypt
 * and send encrypt a request, decrypt and decrypt2 reverse it. Whether DingSecret is on for the
 * tenant comes from app config; while it is off, callers keep their files and texts in plain form.
 */
package taurus;

import com.alibaba.taurus.android.dingsecret.TaurusSecretServiceImpl;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingsecret.api.TaurusSecretService;

import java.io.IOException;

public class DecryptManager implements EncryptService {
    private static final String TAG = "DecryptManager";
    /** Switch key chosen here; the first commit names no key for DingSecret. */
    private static final String ENABLE_KEY = "dingsecret_enable";

    private static final DecryptManager INSTANCE = new DecryptManager();

    public static DecryptManager getInstance() {
        return INSTANCE;
    }

    public static DecryptManager get() {
        return INSTANCE;
    }

    /** Registers the secret service once; later calls keep the one already registered. */
    public synchronized void init() {
        if (ServiceLocator2.getService(TaurusSecretService.class) == null) {
            new TaurusSecretServiceImpl();
        }
    }

    /** DingSecret is on only when app config turns it on; off by default and without config. */
    public boolean isEnabled() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        return configService != null && configService.getBooleanConfig("app_config", ENABLE_KEY, false);
    }

    public boolean isDingSecretEnabled() {
        return isEnabled();
    }

    public EncryptResult2 encrypt(CryptoRequest request) throws IOException {
        return send(request);
    }

    public DecryptResult decrypt(EncryptContext context) {
        return decrypt2(context);
    }

    @Override
    public EncryptResult2 send(CryptoRequest request) throws IOException {
        EncryptResult2 result = service().encrypt(request);
        return result != null ? result : EncryptResult2.failed();
    }

    @Override
    public DecryptResult decrypt2(EncryptContext context) {
        DecryptResult result = service().decrypt(context);
        return result != null ? result : new DecryptResult(null, -1);
    }

    private TaurusSecretService service() {
        init();
        return ServiceLocator2.getService(TaurusSecretService.class);
    }
}

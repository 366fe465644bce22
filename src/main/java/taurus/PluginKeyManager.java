/*
 * Singleton registry of plugin key entries. Each entry maps a bundle id to a signing key and a set
 * of hosts. loadPluginKeys fills the registry from the taurus_plugin asset, decrypting it with a
 * key derived from the gateway secret. updatePluginKeys replaces entries by id. getKeyById serves
 * request signing, and resolvePluginId works out which bundle a page URL belongs to.
 */
package taurus;

import android.net.Uri;

import com.alibaba.android.taurus.extension.open.auth.model.PluginKeyModel;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginKeyManager {

    public static final String PLUGIN_ASSET_NAME = "taurus_plugin";

    private static final String APP_NAME_PREFIX = "appName_";

    private static PluginKeyManager instance;

    public static PluginKeyManager getInstance() {

        if (null == instance) {
            synchronized (PluginKeyManager.class) {
                if (null == instance) {
                    instance = new PluginKeyManager();
                }
            }
        }
        return instance;
    }

    private final List<PluginKeyModel> pluginKeys = new CopyOnWriteArrayList<PluginKeyModel>();

    private final CryptoUtils decryptor = new CryptoUtils();

    public void loadPluginKeys() {

        try {
            final InputStream is = AppContext2.getContext().getResources()
                                             .getAssets()
                                             .open(PLUGIN_ASSET_NAME);
            // Lines are appended without separators, so the asset's line breaks are dropped before
            // decryption.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            final StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            final String content = sb.toString();
            // The decryption key is the first 32 characters of decryptor.sha1 applied to the
            // gateway secret, so GatewayCredentials is created here if it does not exist yet.
            final String encryptKey = decryptor.sha1(GatewayCredentials.getInstance().apiSecret)
                                               .substring(0, 32);
            final String pluginContent = decryptor.decrypt(encryptKey, content);
            // Parsed entries are appended to whatever the list already holds.
            pluginKeys.addAll(JSON.parseArray(pluginContent, PluginKeyModel.class));
        } catch (Exception e) {
            Logger8.logException("OpenApi", "BundleMappingManager", "init failed!", e);
        }
    }

    public String getKeyById(String bundleId) {

        String key = "";

        // The whole list is scanned, so the last entry with a matching id wins; an unknown id
        // returns an empty string.
        for (PluginKeyModel pluginKey : pluginKeys) {
            if (pluginKey.id.equals(bundleId)) {
                key = pluginKey.key;
            }
        }
        return key;
    }

    public void updatePluginKeys(List<PluginKeyModel> updatePluginKeys) {

        // Works on a snapshot. Entries whose id appears in the update are removed from it, the
        // update is appended, and the result is added to the live list. Then the first oldSize
        // entries, which are the old ones, are cleared. Old [a, b] with update [b2] gives snapshot
        // [a, b2], then live [a, b, a, b2], and finally [a, b2].
        List<PluginKeyModel> tempPluginKeys = new ArrayList<PluginKeyModel>(pluginKeys);
        final int oldSize = tempPluginKeys.size();
        Iterator<PluginKeyModel> iterator = tempPluginKeys.listIterator();
        while (iterator.hasNext()) {
            PluginKeyModel oldKey = iterator.next();
            for (PluginKeyModel updateKey : updatePluginKeys) {
                if (oldKey.id.equals(updateKey.id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        tempPluginKeys.addAll(updatePluginKeys);
        // Adding the new entries before clearing the old ones means a lookup running in between
        // still finds every id; since lookups keep the last match, it already sees the updated
        // values.
        pluginKeys.addAll(tempPluginKeys);
        pluginKeys.subList(0, oldSize).clear();
    }

    public String resolvePluginId(Uri uri) {

        // 如果以appName开头，那么后面紧跟的就是bundleId
        final List<String> pathSegments = uri.getPathSegments();
        // Only the first path segment is checked. Everything after its first underscore is the
        // bundle id, so appName_abc yields abc.
        if (!pathSegments.isEmpty() && pathSegments.get(0).startsWith(APP_NAME_PREFIX)) {
            String pathSegment = pathSegments.get(0);
            return pathSegment.substring(pathSegment.indexOf("_") + 1);
        } else {
            // 实在没办法了，就遍历映射关系查询bundleId
            return findIdByHost(uri.getHost());
        }
    }

    private String findIdByHost(String host) {

        String bundleId = "";

        // The last entry whose hosts contain the host wins; with no match the result is an empty
        // string.
        for (PluginKeyModel pluginKey : pluginKeys) {
            if (pluginKey.hosts != null && pluginKey.hosts.contains(host)) {
                bundleId = pluginKey.id;
            }
        }
        return bundleId;
    }
}

/*
 * Resolves hostnames to IP addresses and keeps the result for one day in a private
 * SharedPreferences file. resolveAndCacheIps does the blocking lookup and stores the IP set under
 * host_ipSet, with the time under host_ipSet_record_time. getCachedIps reads both back and drops
 * the result once it is older than the TTL. prefetchDnsCache fills the cache for two configured
 * servers on a worker thread. replaceHostWithCachedIp turns one server URI into one URI per cached
 * IP.
 */
package taurus

import android.content.Context
import android.net.Uri
import com.alibaba.doraemon.Doraemon
import com.alibaba.taurus.config.ConfigService
import java.net.InetAddress

object DNSCacheHelper {
    private const val LOG_TAG = "DNSCacheHelper"

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
     */
    private const val CACHE_TTL_MS = 24 * 60 * 60 * 1000 //毫秒为单位  DNS缓存一天

    private val DNS_PREFS = AppContext2.getApplication().getSharedPreferences("taurus_dns", Context.MODE_PRIVATE)

    /**
     * The method need to call it in io thread
     */
    @JvmStatic
    fun resolveAndCacheIps(host: String?): List<String> {
        if (host == null || host.isEmpty()) {
            return emptyList()
        }

        val currentThread = Thread.currentThread()
        // A lookup on the main looper's thread is refused: debug builds throw, and release builds
        // return an empty list.
        if (currentThread == MainHandler2.getHandler().looper.thread) {
            if (AppContext2.isDebug()) {
                throw IllegalAccessException("Can not call this method in ui thread")
            }
            return emptyList()
        }

        try {
            val ip = InetAddress.getAllByName(host)
            if (ip == null || ip.isEmpty()) {
                return emptyList()
            }
            val ips = ArrayList<String>(ip.size)
            val ipFilters = ArrayList<InetAddress>()
            // Addresses with a null or empty host address string are left out, so the cache never
            // holds blank entries.
            for (ipObj in ip) {
                val ipStr = ipObj.hostAddress
                if (ipStr == null || ipStr.isEmpty()) {
                    continue
                }
                ipFilters.add(ipObj)
            }
            for (ipObj in ipFilters) {
                TaurusLog2.logWarn(LOG_TAG, "get ip(" + ipObj.hostAddress + ") from host(" + host + ")")
                ips.add(ipObj.hostAddress)
            }
            // apply writes asynchronously. The stored set replaces any earlier set for this host,
            // and the new time stamp restarts the TTL.
            DNS_PREFS.edit()
                    .putStringSet(host + "_ipSet", ips.toSet())
                    .putLong(host + "_ipSet_record_time", System.currentTimeMillis())
                    .apply()
            return ips
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(LOG_TAG, "getIpFromHost", e)
        }

        return emptyList()
    }

    @JvmStatic
    fun getCachedIps(host: String?): List<String> {
        if (host == null || host.isEmpty()) {
            return emptyList()
        }
        val ipsSet = DNS_PREFS.getStringSet(host + "_ipSet", emptySet())
        var ipList: List<String>? = null
        if (ipsSet != null) {
            ipList = ipsSet.toList()
        }

        // A host never cached reads time 0, so the interval far exceeds the TTL and the method
        // returns empty as expired. A record 25 hours old also returns empty, while one 23 hours
        // old returns its IPs.
        val cachedTime = DNS_PREFS.getLong(host + "_ipSet_record_time", 0L)
        val interval = System.currentTimeMillis() - cachedTime
        if (interval > CACHE_TTL_MS) {
            TaurusLog2.logWarn(LOG_TAG, "dns cache is expired")
            return emptyList()
        }
        return if (ipList == null || ipList.isEmpty()) emptyList() else ipList
    }

    @JvmStatic
    fun prefetchDnsCache() {
        val thread = Doraemon.getArtifact("THREAD") as com.alibaba.doraemon.threadpool.Thread
        thread.start(Runnable { prefetchConfiguredHosts() })
    }

    /**
     * Each config value may be a full URI or a bare host. extractHost reduces it to a host before
     * it is resolved.
     */
    private fun prefetchConfiguredHosts() {
        val configService: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
        if (configService != null) {
            resolveAndCacheIps(extractHost(configService.getEnvConfig().getConfig(5)))
            resolveAndCacheIps(extractHost(configService.getEnvConfig().getConfig(7)))
        }
    }

    /**
     * Falls back to the input when Uri.parse finds no host, so a bare hostname passes through
     * unchanged.
     */
    private fun extractHost(server: String?): String? {
        if (server == null || server.isEmpty()) {
            return server
        }
        val uri = Uri.parse(server)
        val host = uri.host
        return host ?: server
    }

    @JvmStatic
    fun replaceHostWithCachedIp(uriString: String?): List<String> {
        if (uriString == null || uriString.isEmpty()) {
            return emptyList()
        }
        val useCachedIp = FeatureConfig.getBoolean("enable_cache_im_dns_result", true)
        if (!useCachedIp) {
            TaurusLog2.logWarn(LOG_TAG, "disable im dns cache")
            return emptyList()
        }
        val org = Uri.parse(uriString)
        val host = org.host
        val ipList = if (host == null) emptyList() else getCachedIps(host)
        if (ipList.isEmpty()) {
            return emptyList()
        }
        val newServers = ArrayList<String>(ipList.size)
        for (ip in ipList) {
            // String.replace swaps every occurrence of the host text in the URI, not only the host
            // part. For a URI with host h and cached IPs a and b, the result is two URIs: one with
            // h replaced by a and one with h replaced by b.
            newServers.add(uriString.replace(org.host!!, ip))
        }
        return newServers
    }
}

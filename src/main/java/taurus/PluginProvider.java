/*
 * Provides services by type for one client; only AudioEnergyTotals is resolved.
 */
package taurus;

public class PluginProvider extends ServiceRegistry {
    private McsClient client;

    public PluginProvider(McsClient client) {
        this.client = client;
    }

    @Override
    public <T> T resolve(Class<T> type) {
        if (type == AudioEnergyTotals.class) {
            AudioEnergyMonitor monitor = (AudioEnergyMonitor) this.client.getMediaSettings().findModule(AudioEnergyMonitor.class);
            // Returns null when the monitor module is missing, and for every other type requested.
            return (T) (monitor != null ? monitor.getAudioEnergyStats() : null);
        }

        return null;
    }
}

/*
 * Receives per-key string changes of a container, and is handed on unchanged by
 * TangleContainer.addDataListener.
 */
package taurus;

public interface ContainerDataListener {
    /**
     * Data change listener
     *
     * @param key   key of a value which has changed.
     * @param value the new value.
     */
    void onDataChanged(String key, String value);
}

/*
 * Adapts the two-argument ConfigChangeListener2 callback to a three-argument ConfigChangeListener
 * by passing an empty third argument; a null callback turns changes into a no-op.
 */
package taurus;

/**
 * Config模块配置变更监听适配器
 */
public class ConfigChangeAdapter implements ConfigChangeListener2 {

    private ConfigChangeListener callback;

    public ConfigChangeAdapter(ConfigChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onConfigChanged(String s, String s1) {
        if(callback != null) {
            callback.onChanged(s, s1, "");
        }
    }
}

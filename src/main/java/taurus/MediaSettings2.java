/*
 * Video source whose beautify options can be set all at once or singly.
 */
package taurus;

import java.util.Map;

public interface MediaSettings2 extends VideoSource {
    void updateSettings(Map<BeautifyOption, Object> settings);
    void updateSetting(BeautifyOption option, Object value);
}

/*
 * The beauty engine behind BeautifyTextureFilter: the fallback beauty filter (which picks the Race,
 * V2 or legacy filter on the first frame) under the names that filter calls: reset, onModeChanged,
 * setObserver and typed parameters (ParamKey).
 */
package taurus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import owt.base.OwtSessionConfig;
import owt.conference.api.BeautifyStrategy;

public class BeautifyEngine extends FallbackBeautifyTextureFilter {

    public BeautifyEngine(Context context, BeautifyStrategy strategy, OwtSessionConfig config) {
        super(context, strategy, config);
    }

    public void setObserver(BaseTextureFilter.FilterListener observer) {
        setListener(observer);
    }

    public void reset() {
        onReset();
    }

    public void onModeChanged(boolean mode) {
        onEnabledChanged(mode);
    }

    public void setParams(Map<ParamKey, Object> values) {
        if (values != null) {
            setFeatures(new HashMap<BeautifyOption, Object>(values));
        }
    }

    public void setParam(ParamKey key, Object value) {
        setFeature(key, value);
    }
}

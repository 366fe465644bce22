/*
 * A VideoFilter that beautifies faces; its settings are set as typed parameters (ParamKey).
 */
package taurus;

import java.util.Map;

public interface BeautifyFilter extends VideoFilter {

    void setParams(Map<ParamKey, Object> values);

    void setParam(ParamKey key, Object value);
}

/*
 * Factory of the registry entry "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo"
 * in ServiceRegistry3: each create() builds a new DynamicSoInfoImpl, typed as DynamicSoInfo.
 */
package taurus;

public class DynamicSoInfoProvider implements ServiceFactory2<DynamicSoInfo> {

    @Override
    public DynamicSoInfo create() {
        return new DynamicSoInfoImpl();
    }
}

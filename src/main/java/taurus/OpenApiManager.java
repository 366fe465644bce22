/*
 * Container registered as openapi_manager that builds, once, a registry of bridges and
 * OpenApiModules from its raw config slots. getInstance creates the singleton lazily and runs init
 * before publishing it. init keys bridges by concrete class and attaches each one to this manager.
 * It then collects every module from each OpenApiRegister into the list that getOpenApis returns.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenApi的管理者，可以通过{@link #getOpenApis()}拿到所有注册的{@link OpenApiModule}
 */
@RegisterContainer("openapi_manager")
public class OpenApiManager implements RawConfigAware {

    /**
     * volatile lets the double-checked locking in getInstance publish only a fully initialized
     * manager.
     */
    private static volatile OpenApiManager INSTANCE;
    private RawConfig rawConfig;

    /**
     * Filled only by init. Instances made directly with the public constructor skip init and keep
     * both collections empty.
     */
    private final List<OpenApiModule> openApis = new ArrayList<OpenApiModule>();

    /**
     * 保存Java Bridge
     */
    private final Map<Class<? extends OpenApiBridge>, OpenApiBridge> bridges = new HashMap<Class<? extends OpenApiBridge>, OpenApiBridge>();

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    public static OpenApiManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OpenApiManager.class) {
                if (INSTANCE == null) {
                    // init runs before the assignment, so threads that see INSTANCE as non-null
                    // get filled registries. If init throws, INSTANCE stays null and the next call
                    // retries.
                    OpenApiManager manager = new OpenApiManager();
                    manager.init();
                    INSTANCE = manager;
                }
            }
        }
        return INSTANCE;
    }

    public OpenApiManager(){
        if(ConfigManager3.getInstance() == null){
            this.rawConfig = null;
        }else{
            this.rawConfig = ConfigManager3.getInstance().getConfig("openapi_manager");
        }

    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "openapi_get_api_registers")
    public List<OpenApiRegister> getOpenApiRegisters() {
        return ConfigReader.readList(rawConfig, "openapi_get_api_registers", this, "", OpenApiRegister.class);
    }

    private void init() {
        List<OpenApiBridge> bridges = getOpenApiBridges();
        if (bridges != null) {
            for (OpenApiBridge bridge : bridges) {
                // Keyed by exact class, so of two bridges with the same class only the later one
                // is kept.
                this.bridges.put(bridge.getClass(), bridge);
            }
        }

        // Attaching happens after all bridges are stored, so findBridge already sees every bridge
        // during attach.
        for (OpenApiBridge bridge : this.bridges.values()) {
            bridge.attach(this);
        }

        List<OpenApiRegister> openApiRegisters = getOpenApiRegisters();
        if (openApiRegisters != null) {
            for (OpenApiRegister register : openApiRegisters) {
                // A register whose getOpenApis returns null throws NullPointerException from
                // addAll.
                openApis.addAll(register.getOpenApis());
            }
        }
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "openapi_get_openapi_bridges")
    public List<OpenApiBridge> getOpenApiBridges() {
        return ConfigReader.readList(rawConfig, "openapi_get_openapi_bridges", this, "", OpenApiBridge.class);
    }

    public List<OpenApiModule> getOpenApis() {
        // Returns the internal list itself, not a copy.
        return openApis;
    }

    @SuppressWarnings("unchecked")
    public <T extends OpenApiBridge> T findBridge(Class<T> type) {
        // Matches with isInstance, so asking for a supertype returns the first matching bridge in
        // HashMap iteration order, which is unspecified when several match. Returns null when none
        // match.
        for (OpenApiBridge bridge : bridges.values()) {
            if (type.isInstance(bridge)) {
                return (T) bridge;
            }
        }

        return null;
    }
}

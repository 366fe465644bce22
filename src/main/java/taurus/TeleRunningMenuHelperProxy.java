/*
 * Single instance that passes bindClickListener on to a RecyclerBinder chosen by configuration.
 * The constructor loads the config under the container key and then reads the getProxy slot
 * through ConfigReader, once. Without a config manager, the read is made with a null config. If no
 * binder comes back, the call does nothing, so the RecyclerView gets no click handling from here.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("and_tele_running_menu_helper_proxy")
public class TeleRunningMenuHelperProxy implements RecyclerBinder, RawConfigAware {

    private RawConfig config;

    /**
     * Fixed at construction; a later setRawConfig changes only what getRawConfig returns, not this
     * binder.
     */
    private RecyclerBinder delegate;

    public static TeleRunningMenuHelperProxy getInstance() {
        return InstanceHolder.instance;
    }

    private TeleRunningMenuHelperProxy() {
        ConfigManager3 instance = ConfigManager3.getInstance();
        RawConfig config = null;
        if (instance != null) {
            config = instance.getConfig("and_tele_running_menu_helper_proxy");
        }
        this.config = config;
        // Must follow the assignment of this.config, because createProxy reads that field.
        this.delegate = createProxy();
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }

    @Override
    public void bindClickListener(final RecyclerView recyclerView, final TeleConfHeaderLoader headerLoader, final View.OnClickListener onClickListener) {
        // The header loader and listener are handed on unchanged; with no delegate they are
        // dropped.
        if (delegate != null) {
            delegate.bindClickListener(recyclerView, headerLoader, onClickListener);
        }
    }

    @Slot(
            value = "getProxy",
            defaultValue = SlotDefaultValue.EMPTY,
            description = ""
    )
    RecyclerBinder createProxy() {
        return ConfigReader.read(this.config, "getProxy", this, "", RecyclerBinder.class, false);
    }

    /**
     * The static block runs once, on first getInstance, so one proxy and one config read serve all
     * callers.
     */
    static class InstanceHolder {
        private static final TeleRunningMenuHelperProxy instance;

        static {
            instance = new TeleRunningMenuHelperProxy();
        }
    }
}

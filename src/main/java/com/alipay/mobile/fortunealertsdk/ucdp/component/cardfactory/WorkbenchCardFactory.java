/*
 * Builds the two CardFactory3 instances used by the FIN workbench pages. Each factory method
 * creates a PageConfig that carries the page event id and a fresh plugin factory. It wraps that
 * config in a BirdNestCardTemplate and then registers native card creators for the type strings it
 * serves. The workbench factory always registers its own creator. The market factory loads its
 * creators by class name at run time and registers only the ones that load.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.cardfactory;

import android.content.Context;

import com.alipay.android.app.template.FBPlugin;
import com.alipay.android.app.template.FBPluginCtx;
import com.alipay.android.app.template.FBPluginFactory;
import com.alipay.mobile.fortunealertsdk.ucdp.component.workbench.WorkbenchCardCreator;
import com.alipay.mobile.fortunealertsdk.ucdp.plugin.header.FHHeaderPlugin;
import com.belrovia.wealth.home.cardcontainer.api.IContainerConfig;

import java.util.Map;

import taurus.CardFactory2;
import taurus.CardFactory3;
import taurus.TraceLog;

/**
 * 构建FIN工作台工厂模板及营销位工厂模板
 */
public final class WorkbenchCardFactory {
    /**
     * 直接创建FIN工作台工厂模板
     */
    public static CardFactory3 createWorkbenchTemplate(String eventId) {
        PageConfig pageConfig = new PageConfig();
        pageConfig.setPluginFactory(createPluginFactory());
        pageConfig.setPageEventId(eventId);
        // The same eventId is reused below as the cardType of WorkbenchCardCreator, which passes
        // it on to UcdpWorkBenchView.
        BirdNestCardTemplate template = new BirdNestCardTemplate(pageConfig);
        //注册只适用于FIN工作台的卡片类型
        template.registerNativeCardCreator("fh_fin_workbench", new WorkbenchCardCreator(eventId));
        return template;
    }

    /**
     * 创建FIN Market营销位工厂模板
     */
    public static CardFactory3 createMarketTemplate(String eventId) {
        //注册如下卡片类型
        PageConfig pageConfig = new PageConfig();
        pageConfig.setPluginFactory(createPluginFactory());
        pageConfig.setPageEventId(eventId);
        BirdNestCardTemplate template = new BirdNestCardTemplate(pageConfig);
        // Creators are resolved by class name at run time, so this code does not refer to those
        // classes directly. A null creator leaves its type string unregistered.
        CardFactory2 trendCardCreator = loadCardCreator("com.belrovia.wealth.transformer.fortunels.weather.IndexWeatherTrendCardCreator");
        CardFactory2 stockGuessCardCreator = loadCardCreator("com.belrovia.wealth.transformer.fortunels.stockguess.StockGuessCardCreator");
        if (trendCardCreator != null) {//卡片类未能加载时不注册
            template.registerNativeCardCreator("WORKBENCH@MARKET_BAROMETER", trendCardCreator);
        }
        if (stockGuessCardCreator != null) {
            template.registerNativeCardCreator("WORKBENCH@BET_QUOTE", stockGuessCardCreator);
        }
        return template;
    }

    @SuppressWarnings("unchecked")
    private static <T> T loadCardCreator(String className) {
        try {
            Class c = Thread.currentThread().getContextClassLoader().loadClass(className);
            return (T) c.newInstance();
        } catch (ClassNotFoundException e) {
            TraceLog.error2("LSCardFactoryCreator", e.getMessage());
        } catch (IllegalAccessException e) {
            TraceLog.error2("LSCardFactoryCreator", e.getMessage());
        } catch (InstantiationException e) {
            TraceLog.error2("LSCardFactoryCreator", e.getMessage());
        } catch (Exception e) {
            TraceLog.error2("LSCardFactoryCreator", e.getMessage());
        }
        return null;
    }

    /**
     * 创建FIN卡片渲染插件工厂，type为FHHeaderView时提供头部插件
     */
    private static FBPluginFactory createPluginFactory() {
        // Returns an FHHeaderPlugin only when the element's attribute map has type "FHHeaderView".
        // A null map or any other type returns null, so no plugin is made for that element.
        return new FBPluginFactory() {
            @Override
            public FBPlugin createPluginInstance(Context context, FBPluginCtx fbPluginCtx,
                                                 Map<String, String> stringStringMap) {
                if (stringStringMap == null) {
                    return null;
                }
                String type = stringStringMap.get("type");
                if ("FHHeaderView".equals(type))
                    return new FHHeaderPlugin();
                return null;
            }
        };
    }

    /**
     * A plain holder behind IContainerConfig. Both factory methods fill it before passing it to
     * BirdNestCardTemplate, which builds its BirdNestCardFactory from it.
     */
    static final class PageConfig implements IContainerConfig {
        private String         pageEventId;
        private FBPluginFactory pluginFactory;

        public void setPageEventId(String pageEventId) {
            this.pageEventId = pageEventId;
        }

        public void setPluginFactory(FBPluginFactory pluginFactory) {
            this.pluginFactory = pluginFactory;
        }

        @Override
        public String getPageEventId() {
            return pageEventId;
        }

        @Override
        public FBPluginFactory getFBPluginFactory() {
            return pluginFactory;
        }

    }
}

/*
 * The rest of the generated plug-in registry ServiceRegistry3: the registrations (classNames/services
 * lines of registerAll) and the nested factories of the plug-ins whose classes do not compile yet, moved
 * here unchanged so that the registry the start needs can be built. This piece stays out of the build;
 * each registration goes back into ServiceRegistry3 as soon as its plug-in compiles.
 */
package taurus;

    public static class ImEducationChatAppModelPluginProvider implements ServiceFactory {
        @Override public Object getProvider() { return create(); }
        public EduChatAppPlugin create() { return new ConfigurableEduChatPlugin(); }
    }
        classNames.put(EduChatAppPlugin.class, "im_education_chat_app_model_plugin");
        services.put("im_education_chat_app_model_plugin", new PluginEntry(new ImEducationChatAppModelPluginProvider(), "im_education_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
    /**
     * Supplies the ImOpenApiRegister2 type, which is distinct from the ImOpenApiRegister built by
     * ImOpenApiRegisterProvider; the two factories return different classes.
     */
    public static class ImOpenApiRegister2Provider implements ServiceFactory2 {
        @Override
        public Object create() {
            return createImOpenApiRegister2();
        }

        public ImOpenApiRegister2 createImOpenApiRegister2() {
            return new ImOpenApiConfigRegister();
        }
    }

    /**
     * Only the RawConfigHolder contract reaches callers, so replacing RawConfigHolderImpl here
     * changes what every consumer gets without touching them.
     */
    public static class RawConfigHolderFactory implements ServiceFactory2 {
        @Override
        public Object create() {
            return createRawConfigHolder();
        }

        public RawConfigHolder createRawConfigHolder() {
            return new RawConfigHolderImpl();
        }
    }
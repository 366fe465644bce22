/*
 * Names the URI parameters used to open Flutter pages; UriQueryParser reads the UriParamKeys
 * values.
 */
package taurus;

/**
 * flutter模块产物的常用参数的集合
 * 内部标准流程中的业务名
 */
public class FlutterParamKeys {

    /*********** 标准方式openPage模块名 *****************/
    //flutter模块
    public static final String MODULE_FLUTTER = "flutter";

    /**
     * 标准参数打开flutter页面的参数名
     */
    public static final String PAGE_KEY = "f_page";
    /**
     * PAGE_KEY, TRANS_MODE_KEY, QUERY_KEY and USE_ENGINE_GROUP_KEY equal the matching UriParamKeys
     * constants, so a parameter written under one is found under the other. Changing one without
     * the other breaks that match.
     */
    public static final String TRANS_MODE_KEY = "f_t_mode";
    public static final String QUERY_KEY = "f_query";
    public static final String USE_ENGINE_GROUP_KEY = "ext_use_engine_group";


    /**
     * 标准内部参数的参数名
     */
    public static final class UriParamKeys {
        public static final String QUERY_PARAM = "f_query";
        public static final String PAGE_PARAM = "f_page";
        public static final String FADE_IN_PARAM = "ext_fade_in";
        public static final String UNIQUE_ID_PARAM = "f_unique_id";
        public static final String TRANS_MODE_PARAM = "f_t_mode";
        public static final String USE_ENGINE_GROUP_PARAM = "ext_use_engine_group";
    }
}

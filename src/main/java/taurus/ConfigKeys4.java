/*
 * Names shared by the config module: the config name, the key posted once gray config has finished
 * starting, and the four scope names used for cached entries.
 */
package taurus;

/**
 * 该类用于限定几个配置的命名空间以及统一属性名称.
 */
public interface ConfigKeys4 {

    String TAURUS_CONFIG_NAME = "TaurusConfig";

    //标识Config模块是否真实完成初始化
    String GRAY_CONFIG_INIT_KEY = "is_gray_config_init";

    interface ConfigScope {
        //mPaaS平台配置
        String MPAAS_SCOPE = "mpaas_config";

        //项目中服务端所有配置域
        String APP_SCOPE = "app_config";

        //租户维度
        String TENANT_SCOPE = "tenant_config";

        //用户维度
        String USER_SCOPE = "user_config";
    }

}

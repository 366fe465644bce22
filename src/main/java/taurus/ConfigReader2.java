package taurus;

/**
 * Config模块配置读取接口
 */
public interface ConfigReader2 {

    /**
     * 根据扁平化的string key获取配置项的string value
     */
    String getString(String key, String defaultValue);

    /**
     * 根据扁平化的string key获取配置项的boolean value
     */
    boolean getBoolean(String key, boolean defaultValue);
}

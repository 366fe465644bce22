package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

/**
 * Default values for the config extension.
 */
public class ConfigMergeDefaults {
    /** Default config action. */
    public static final ConfigAction MERGE_ACTION = ConfigAction.MERGE;

    /** The name of the config extension plugin. */
    public static final String CONFIG_EXTENSION_NAME = "configExtension";
}

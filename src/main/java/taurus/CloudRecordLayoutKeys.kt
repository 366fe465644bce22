package taurus

/**
 * 布局模式设置项 key
 */
private const val cloudRecordLayoutKey = "conf_setting_cloud_record_layout"

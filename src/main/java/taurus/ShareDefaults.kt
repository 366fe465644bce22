/*
 * Holds file-private names for the global user id and the default module.
 */
package taurus

/**
 * 系统级全局的数据,或者设备级别的全局数据
 */
private const val GLOBAL_USER_ID = "Global"

private const val DEFAULT_MODULE_NAME = "Default"

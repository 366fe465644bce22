package taurus

/**
 * 会议设置观察者
 */
interface ConfSettingObserver : SettingChangeListener

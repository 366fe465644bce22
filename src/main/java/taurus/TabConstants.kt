/*
 * Holds the string ids that identify each kind of navigation tab, along with two tab-count bounds
 * and a default home URL.
 */
package taurus

/**
 * Tab id 常量
 */
object TabConstants {
    /** 消息 Tab id */
    const val conversationListId = "conversationList"

    /** 日程 Tab id */
    const val scheduleId = "schedule"

    /** 工作 Tab id */
    const val workId = "work"

    /** ding Tab id */
    const val dingId = "ding"

    /** 联系人 Tab id */
    const val contactId = "contact"

    /** Inner H5 Tab id */
    const val h5InnerId = "h5Inner"

    /** 我的 Tab id */
    const val mineId = "mine"

    /** 邮件 Tab id */
    const val mailId = "mail"

    /** 会议 Tab id */
    const val meetingId = "meeting"

    /** 云盘 Tab id */
    const val cloudDiskId = "cloudDisk"

    /** 扩展 Tab id */
    const val extensionId = "extension"

    /** e-gdt-dingdoc Tab id */
    const val gdtDingdocId = "e-gdt-dingdoc"

    /** mpaas-task Tab id */
    const val mpaasTaskId = "mpaas-task"

    /** gdt-base-task Tab id */
    const val gdtBaseTaskId = "gdt-base-task"

    /** 通用小程序 Tab id */
    const val miniAppId = "miniApp"

    /** h5 Tab id */
    const val h5Id = "h5"

    /** tabItem id */
    const val tabItemId = "tabItem"

    /**
     * MAX_TABS and MIN_TABS are plain integers; this object enforces neither bound, so any check
     * lives with the code that reads them.
     */
    const val MAX_TABS = 5

    const val MIN_TABS = 1

    /** 默认 url */
    const val homeUrl = "https://www.portal.example"
}

package taurus

/**
 * 分享相关接口的标记接口。
 */
interface ShareMarker

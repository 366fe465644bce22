package taurus

/**
 * 标记接口
 */
interface ItemMarker {

}

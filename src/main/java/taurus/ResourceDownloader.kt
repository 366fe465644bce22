package taurus

/**
 * 资源下载器接口
 */
interface ResourceDownloader {

    /**
     * 下载资源
     *
     * @param callback 下载结果回调
     */
    fun download(callback: ValueCallback3<String>)
}

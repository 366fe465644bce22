package taurus

/**
 * 插件下载器接口
 */
interface PluginDownloader {

    /**
     * 下载插件
     *
     * @param callback 下载结果回调
     */
    fun download(callback: ValueCallback3<String>)
}

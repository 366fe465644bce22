/*
 * Merges several schedule data sources from raw config into one list. reloadDataSources must run
 * before start so that the child sources exist and report to onFinished. Each started source
 * raises activeCount, and the merged items are rebuilt and announced once the last one finishes.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer(value = "tele_impl_av_schedule_list_data_source")
open class ScheduleListDataSource : AbstractDataSource(), ListLoadCallback, RawConfigAware {
    private val dataSources: MutableList<AbstractDataSource> = ArrayList()
    private val items: MutableList<AvScheduleInfo> = ArrayList()
    private var activeCount = 0
    override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getRawConfig("tele_impl_av_schedule_list_data_source")

    /**
     * 重新加载所有的 dataSource
     *
     * 注意：不会停止原有 dataSource 的执行动作，需要在加载完成后手动关闭旧的数据源
     */
    fun reloadDataSources() {
        // A null result keeps the previous sources; each source's add is duplicate-free, so
        // re-registering this listener is harmless.
        loadDataSources()?.let {
            dataSources.clear()
            dataSources.addAll(it)
        }
        dataSources.forEach { it.addListener(this) }
    }

    @Slot(value = "dataSources", description = "", defaultValue = SlotDefaultValue.EMPTY)
    open fun loadDataSources(): List<AbstractDataSource>? = ConfigReader.read(rawConfig, "dataSources", this, "", AbstractDataSource::class.java)

    override fun getItems(): List<AvScheduleInfo> {
        return items
    }

    /**
     * Clears the count so the next start counts from zero.
     */
    override fun reset() {
        dataSources.forEach { it.reset() }
        activeCount = 0
    }

    override fun start() {
        dataSources.forEach {
            activeCount++
            it.start()
        }
    }

    override fun pause() {
        dataSources.forEach { it.pause() }
    }

    override fun stop() {
        dataSources.forEach { it.stop() }
        items.clear()
    }

    /**
     * After three starts, two finished reports bring the count to 1 with no refresh, and the third
     * reaches 0 and refreshes. An unfinished report rebuilds at once without changing the count.
     */
    override fun onFinished(finished: Boolean) {
        if (finished) {
            if (--activeCount == 0) {
                refreshItems(finished)
            }
        } else {
            refreshItems(finished)
        }
    }

    private fun refreshItems(finished: Boolean) {
        items.clear()
        // Items are concatenated in dataSources order.
        dataSources.forEach { items.addAll(it.getItems()) }
        notifyListeners(finished)
    }
}

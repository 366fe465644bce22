/*
 * Builds and binds recycler view holders from plugins named in the configuration for this
 * container. The factory list is read once into a map from view type to factory; createViewHolder
 * looks up that map and falls back to NullViewHolder, while bindViewHolder hands each item to the
 * configured binder.
 */
package taurus

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.NullViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("tele_impl_av_schedule_list_viewholder_manager")
class AvScheduleViewHolderManager : RawConfigAware {
    /**
     * Loaded when the manager is created; the safe call leaves it null when ConfigManager3 has no
     * instance.
     */
    override var rawConfig =
        ConfigManager3.getInstance()?.getActionFor("tele_impl_av_schedule_list_viewholder_manager")

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "viewHolderCreatorList")
    fun getViewHolderCreatorList(): List<ViewHolderFactory>? {
        return ConfigReader.getPluginList(rawConfig, "viewHolderCreatorList", this, "", ViewHolderFactory::class.java)

    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "viewHolderBinder")
    fun getViewHolderBinder(): ViewHolderBinder<AvListItem>? {
        @Suppress("UNCHECKED_CAST")
        return ConfigReader.getPlugin(rawConfig, "viewHolderBinder", this , "",ViewHolderBinder::class.java, false) as ViewHolderBinder<AvListItem>?

    }

    /**
     * Built lazily on first use, so later changes to rawConfig do not reach it; when two factories
     * share a view type the later one wins.
     */
    private val creatorMap: Map<Int, ViewHolderFactory> by lazy {
        val creatorMap = mutableMapOf<Int, ViewHolderFactory>()
        getViewHolderCreatorList()?.forEach {
            val viewType = it.getViewType()
            creatorMap[viewType] = it
        }
        creatorMap
    }

    /**
     * Example: view type 2 yields a LiveViewHolder if that factory is listed, while an unlisted
     * type or a factory returning null yields a NullViewHolder.
     */
    fun createViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val creator = creatorMap[viewType]
        creator?.let {
            val holder = creator.apply(ViewHolderFactory.Param(parent))
            if (holder != null) {
                return holder
            }
        }
        return NullViewHolder(parent)
    }

    fun bindViewHolder(viewHolder: RecyclerView.ViewHolder?, item: AvListItem) {
        // Unlike the factory list, the binder is looked up again on every bind; without one
        // nothing is bound.
        val binder = getViewHolderBinder()
        binder?.bind(viewHolder, item)
    }
}

/*
 * Builds a lookup from each leading sort character to the list position where that letter's block
 * starts, so an index bar can jump to it. loadIndex always clears the map first and then chooses
 * by mode. Mode 1 rebuilds the map, mode 2 only refreshes the view, and any other mode leaves the
 * map empty without refreshing.
 */
package taurus

import java.util.HashMap

class SectionIndexPresenter(private val view: SectionIndexContract.View) : SectionIndexContract.Presenter {
    private val indexMap = HashMap<String, Int>()
    override fun getMap(): Map<String, Int> {
        return getIndexMap()
    }

    fun getIndexMap(): HashMap<String, Int> {
        return indexMap
    }

    override fun loadIndex(datas: List<MemberItem>, mode: Int) {
        getIndexMap().clear()
        // Empty data still triggers a refresh, so the view redraws with an empty index.
        if (CollectionUtils3.isEmpty(datas)) {
            view!!.refreshIndex()
            return
        }
        when (mode) {
            1 -> buildIndexMap(datas)
            2 -> refreshView()
            else -> {
            }
        }
    }

    // Maps each leading character to the first position where it appears
    private fun buildIndexMap(datas: List<MemberItem>) {
        val dataCount = datas.size
        val start = view.getIndexStartPosition()
        // Positions before the view's start position are skipped. For sort names Amy, Ann, Bob
        // from start 0, the map becomes A→0 and B→2.
        for (i in start until dataCount) {
            val item = datas[i]
            val sortName = item.getSortName()
            var previousSortName: String? = null
            if (i > start) {
                previousSortName = datas[i - 1].getSortName()
            }
            val c = StringUtils2.getFirstLetter(sortName, '#')
            val previousChar = if (previousSortName != null) StringUtils2.getFirstLetter(previousSortName, '#') else ' '
            // A character is recorded only when it differs from the previous item's, so a letter
            // that shows up in two separate runs keeps the later run's position.
            if (previousChar != c) {
                indexMap[c.toString()] = i
            }
        }
        view.refreshIndex()
    }

    private fun refreshView() {
        view.refreshIndex()
    }

    override fun start() {}
    override fun stop() {}
    override fun destroy() {}

    init {
        view.setPresenter(this)
    }
}

/*
 * Holds list selection settings: a fixed SelectType and a maximum count that starts at -1. The
 * constructor is private, so these are built only through SelectOptionsBuilder.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

open class SelectOptions private constructor(val selectType: SelectType){


    var maxCount: Int = -1

    @Deprecated(message = "just use maxCount")
    var selectedFlag: Boolean = false
        private set

    /**
     * The setters return Unit and cannot be chained. getOptions hands back the same instance the
     * setters changed.
     */
    class SelectOptionsBuilder(selectType: SelectType) {
        private val selectOptions = SelectOptions(selectType)

        fun setSelected(selected: Boolean) {

            selectOptions.selectedFlag = selected
        }

        fun setMaxCount(maxCount: Int) {

            selectOptions.maxCount = maxCount
        }


        fun getOptions(): SelectOptions {
            return selectOptions
        }
    }
}

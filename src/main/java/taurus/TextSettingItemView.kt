/*
 * Keeps the inflate context, then sets a fixed title text after the base HintArrowItem inflation.
 */
package taurus

class TextSettingItemView : HintArrowItem() {

    private var initContext: InitContext? = null
    override fun getLayoutId(): Int {
        return 0
    }

    override fun inflate2(initContext: InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)
        titleView.text = "张三"
    }
}

/*
 * A Runnable that asks the category service to load categories, passing true.
 */
package taurus

object CategoryPreloadTask : Runnable {
    override fun run() {
        val moduleCenter: ModuleCenter = ModuleCenter.getInstance()
        moduleCenter.getCategoryService().loadCategories(true)
    }
}

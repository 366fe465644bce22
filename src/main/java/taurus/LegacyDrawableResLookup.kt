/*
 * Does the same one-time reflective loading of drawable resource ids as DrawableResLookup, but
 * keeps its own flag and map, so the two load separately. The first call marks the lookup
 * initialized, builds the class, runs init and copies the getter's map. Later calls only read the
 * map. Any exception leaves the map empty, and lookups then return null.
 */
package taurus

object LegacyDrawableResLookup {
    private const val RES_CONTAINER_CLASS_NAME = "com.alibaba.taurus.android.bundle.model.ResContainer"
    private const val INIT_METHOD_NAME = "init"
    private const val GET_DRAWABLE_RES_METHOD_NAME = "getDrawableRes"

    private var initialized: Boolean = false
    private val drawableResMap: MutableMap<String, Int> = HashMap()

    fun getDrawableRes(key: String): Int? {
        if (!initialized) {
            initialized = true
            try {
                val resContainerClass = Class.forName(RES_CONTAINER_CLASS_NAME)
                val resContainer = resContainerClass.newInstance()
                val initMethod = resContainerClass.getDeclaredMethod(INIT_METHOD_NAME)
                initMethod.invoke(resContainer)

                val getDrawableResMethod = resContainerClass.getDeclaredMethod(GET_DRAWABLE_RES_METHOD_NAME)
                val result: Map<String, Int> = getDrawableResMethod.invoke(resContainer) as Map<String, Int>
                drawableResMap.putAll(result)
            } catch (e: Exception) {
                // ignore
            }
        }
        return drawableResMap[key]
    }
}

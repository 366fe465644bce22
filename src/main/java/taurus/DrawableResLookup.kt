/*
 * Loads a map from drawable names to resource ids by reflection the first time getDrawableRes
 * runs. It instantiates the named class, calls its init method and copies the map returned by its
 * getter method. The flag is set before loading, so any failure leaves the map empty for good, and
 * every later lookup returns null without trying again.
 */
package taurus

object DrawableResLookup {
    private const val RES_CONTAINER_CLASS_NAME = "com.alibaba.taurus.android.bundle.model.ResContainer"
    private const val INIT_METHOD_NAME = "init"
    private const val GET_DRAWABLE_RES_METHOD_NAME = "getDrawableRes"

    private var initialized = false
    private val drawableResMap: MutableMap<String, Int> = HashMap()

    fun getDrawableRes(key: String): Int? {
        if (!initialized) {
            initialized = true
            try {
                val resContainerClass: Class<*> = Class.forName(RES_CONTAINER_CLASS_NAME)
                val resContainer: Any = resContainerClass.newInstance()
                val initMethod = resContainerClass.getDeclaredMethod(INIT_METHOD_NAME)
                initMethod.invoke(resContainer)
                val getDrawableResMethod = resContainerClass.getDeclaredMethod(GET_DRAWABLE_RES_METHOD_NAME)
                val result = getDrawableResMethod.invoke(resContainer) as Map<String, Int>
                drawableResMap.putAll(result)
            } catch (e: Exception) {
                // ignore
            }
        }
        return drawableResMap[key]
    }
}

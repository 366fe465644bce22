/*
 * Makes the processor of the Ding tab (id "ding").
 */
package taurus

class DingNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "ding"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return DingNavigatorProcessor(model)
    }
}

package taurus

interface NavigatorProcessorFactory {
    fun matches(model: NavigatorProcessorModel): Boolean
    fun create(model: NavigatorProcessorModel): NavigatorProcessor
}

/*
 * Makes the processor of the meeting tab (id "meeting"); ModelHandlerChain adds it only while a
 * meeting module is in the build.
 */
package taurus

class MeetingNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "meeting"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return MeetingNavigatorProcessor(model)
    }
}

/*
 * Builds an ordered list of processor factories once, at construction, and picks the first one
 * whose matches accepts a model in order to create its NavigatorProcessor. Some factories are
 * included only when a feature switch or a meeting module is available at that moment.
 */
package taurus

import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface

class ModelHandlerChain {

    /**
     * Order matters: handle uses the first matching factory, so earlier entries shadow later ones
     * that match the same model.
     */
    private val handlers = ArrayList<NavigatorProcessorFactory>()

    init {
        handlers.add(ImNavigatorProcessorFactory())
        val featureSwitch = ServiceLocator2.getService(FeatureSwitch::class.java)
        // ScheduleProcessorFactory is registered only when a FeatureSwitch service exists and
        // reports enabled; otherwise schedule models fall through to later factories or to none.
        if (featureSwitch != null && featureSwitch.isEnabled()) {
            handlers.add(ScheduleProcessorFactory())
        }
        handlers.add(WorkProcessorFactory())
        handlers.add(ContactNavigatorProcessorFactory())
        handlers.add(MineProcessorFactory())
        handlers.add(H5NavigatorProcessorFactory())
        handlers.add(VpnH5NavigatorProcessorFactory())
        handlers.add(MiniAppProcessorFactory())
        handlers.add(DingNavigatorProcessorFactory())
        handlers.add(AiAgentNavigatorProcessorFactory())
        // The meeting factory is added last, and only when either meeting module reports
        // availability at construction time.
        if (MeetingModuleInterface.isAvailable() || DTMeetingModuleInterface.isMeetingAvailable()) {
            handlers.add(MeetingNavigatorProcessorFactory())
        }
    }

    fun canHandle(model: NavigatorProcessorModel): Boolean {
        return handlers.any { handler -> handler.matches(model) }
    }

    fun handle(model: NavigatorProcessorModel): NavigatorProcessor? {
        return try {
            // first throws NoSuchElementException when nothing matches, and that becomes null.
            // canHandle gives the same answer without creating a processor.
            handlers.first { matcher -> matcher.matches(model) }.create(model)
        } catch (e: NoSuchElementException) {
            null
        }
    }
}

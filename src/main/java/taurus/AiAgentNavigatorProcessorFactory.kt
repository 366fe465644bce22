/*
 * Makes the processor of an AI-agent tab: an item flagged aiAgent whose agent the ExternalNavigator
 * service supports (NavigatorUtils.isAgentSupported).
 */
package taurus

class AiAgentNavigatorProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.aiAgent && NavigatorUtils.isAgentSupported(model.aiAgentExtensions)
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return AiAgentNavigatorProcessor(model)
    }
}

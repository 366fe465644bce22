package taurus

class WorkProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "work"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return WorkNavigatorProcessor(model)
    }
}

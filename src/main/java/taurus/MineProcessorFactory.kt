package taurus

class MineProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "mine"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return MineNavigatorProcessor(model)
    }
}

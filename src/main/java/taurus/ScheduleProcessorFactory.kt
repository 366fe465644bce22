package taurus

class ScheduleProcessorFactory : NavigatorProcessorFactory {
    override fun matches(model: NavigatorProcessorModel): Boolean {
        return model.id == "schedule"
    }
    override fun create(model: NavigatorProcessorModel): NavigatorProcessor {
        return ScheduleNavigatorProcessor(model)
    }
}

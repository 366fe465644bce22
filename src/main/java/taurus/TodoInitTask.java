package taurus;

public class TodoInitTask extends AlphaTask {

    static private final String taskName = "TodoTask";

    public TodoInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Router.getInstance().build("/todotask/init").navigation();
    }
}

/*
 * Creates APM procedures (ApmLaunchAdapter: the start-up procedure and the APM's own one).
 */
package taurus;

public class ProcedureFactory {

    public static final ProcedureFactory INSTANCE = new ProcedureFactory();

    public Procedure createProcedure(String topic, SessionConfig2 config) {
        return new Procedure(topic, config);
    }
}

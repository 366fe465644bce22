/*
 * A monitoring plug-in of the Olympic setup: execute starts it (registers its receiver or hook)
 * once OlympicInitializer has stored the application context.
 */
package taurus;

public interface Plugin4 {

    void execute();
}

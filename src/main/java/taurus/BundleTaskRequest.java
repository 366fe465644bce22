/*
 * One request to a BundleTaskRunner: the payload that its TaskCreator turns into a task key, a
 * description and the install task (for dynamic modules a DynamicBundleRequest).
 */
package taurus;

public class BundleTaskRequest {

    public Object payload;
}

/*
 * Returns whatever BeanContext holds for the ConfNavigatorApi type, so callers work with the
 * interface and never reference an implementing class directly.
 */
package taurus;

/**
 *      对外暴露 {@link ConfNavigatorApi} 的位置,
 *          use like this:
 *          import taurus.ConfNavigatorProvider;
 *          import taurus.ConfNavigatorApi;
 *
 *          class A {
 *              ConfNavigatorApi navigator = ConfNavigatorProvider.getNavigator();
 *
 *              A(){
 *                  navigator.methodA();
 *              }
 *          }
 */
public class ConfNavigatorProvider {

    public static ConfNavigatorApi getNavigator() {
        return BeanContext.get(ConfNavigatorApi.class);
    }

}

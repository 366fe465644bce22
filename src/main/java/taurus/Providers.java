/*
 * Global, publicly reassignable default instances of the fragment provider, fragment factory and
 * feature switch.
 */
package taurus;

public class Providers {

    public static FragmentProvider2 defaultProvider = new FragmentProvider2();

    public static FragmentFactory2 fragmentFactory = new FragmentFactory2();

    public static FeatureSwitch5 featureSwitch = new FeatureSwitch5();
}

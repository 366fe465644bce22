/*
 * Builds the list of extra services to register for a conference session, with each entry pairing
 * a service interface class with its implementation class. Every feature flag is checked
 * independently and in a fixed order, so the list can hold anywhere from zero to four entries.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class ConfFeatureProvider : ContributorRegistry.ServiceContributor{

    override fun createServices(confSession: IConfSession): List<ContributorRegistry.ServiceRegistry> {
        val list = ArrayList<ContributorRegistry.ServiceRegistry>()
        val devToolsService = DevToolsService::class.java
        if (PerformanceInfoView.shouldShow(confSession)) {
            // The developer tools service is registered under the performance listener type, and
            // only when the performance info view would be shown.
            list.add(ContributorRegistry.ServiceRegistry(PerformanceListener::class.java,devToolsService))
        }
        if (GrayUtils.isLwpCorpEnabled()) {
            list.add(ContributorRegistry.ServiceRegistry(CurrentOrgService::class.java, CurrentOrgServiceImpl::class.java))
        }
        if (GrayUtils.isLocalMirrorEnabled(confSession)) {
            list.add(ContributorRegistry.ServiceRegistry(VideoMirrorService::class.java, VideoMirrorServiceImpl::class.java))
        }
        if (GrayUtils.isRunningAdEnabled(confSession)) {
            list.add(ContainerPlugin::class.java.run {
                ContributorRegistry.ServiceRegistry(
                    ContainerPlugin::class.java,
                    AdService::class.java
                )
            })
        }
        return list
    }

}

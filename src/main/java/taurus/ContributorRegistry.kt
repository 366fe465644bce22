/*
 * A process-wide list of contributors, each of which turns a conference session into pairs of a
 * service class and its implementation class.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object ContributorRegistry {

    data class ServiceRegistry(val serviceClazz: Class<*>, val serviceImplClazz: Class<*>)

    private val contributors = mutableListOf<ServiceContributor>()

    fun registerContributor(contributor: ServiceContributor) = contributors.add(contributor)

    /**
     * Returns the live backing list, so later registrations show up in it.
     */
    fun getContributors(): List<ServiceContributor> = contributors

    interface ServiceContributor {
        fun createServices(iConfSession: IConfSession): List<ServiceRegistry>
    }
}

/*
 * Holds one lazily created DataSourceManager, built once under synchronization, that registers the
 * user and contact data sources under their TAGs and returns them typed.
 */
package taurus

class UserDatabaseFactory private constructor() :
    DataSourceManager() {

    init {
        registerDatasourceHandler(
            UserDataSourceImpl.TAG,
            UserDataSourceImpl::class.java
        )
        registerDatasourceHandler(
            ContactDataSourceImpl.TAG,
            ContactDataSourceImpl::class.java
        )
    }

    /**
     * The as cast throws if the lookup by TAG yields anything other than this type, including
     * null.
     */
    val userDataSource: UserDataSourceImpl
        get() = getDataSource(UserDataSourceImpl.TAG) as UserDataSourceImpl

    val contactDataSource: ContactDataSourceImpl
        get() = getDataSource(ContactDataSourceImpl.TAG) as ContactDataSourceImpl

    companion object {
        val instance: UserDatabaseFactory by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserDatabaseFactory()
        }
    }
}

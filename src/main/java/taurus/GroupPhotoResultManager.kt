/*
 * Pages through the user images of one group photo and keeps them in memory. setGroupPhotoInfo
 * fixes the current group photo once. loadMore then queries the service page by page with
 * nextToken, appends each page, and tells the listener how many images arrived. reset clears all
 * state so another group photo can be set. The flags infoLoaded, initialLoaded and isLoading gate
 * calls: nothing loads before info is set, only one request runs at a time, and the first page is
 * always allowed.
 */
package taurus

import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoAppI
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoInfoModel
import com.alibaba.android.teleconf.sdk.idl.MoziQueryUserImagesModel
import com.alibaba.android.teleconf.sdk.idl.MoziQueryUserImagesResultModel
import com.alibaba.android.teleconf.sdk.idl.MoziUserImageModel
import com.selrovel.idl.client.ServiceFactory

class GroupPhotoResultManager(private val listener: GroupPhotoResultListener) {
    interface GroupPhotoResultListener {
        fun onUserImagesAdded(totalUserImageCount: Int, userImageCount: Int)
        fun onResultsReset()
    }

    private var groupPhotoInfo: MoziGroupPhotoInfoModel? = null
    /**
     * userImageList is only another name for this same list.
     */
    private val userImages: MutableList<MoziUserImageModel> by lazy { mutableListOf() }
    private val userImageList: MutableList<MoziUserImageModel>
        get() = userImages

    private var initialLoaded = false
    private var isLoading = false
    private var nextToken: String? = null
    private val appService: MoziGroupPhotoAppI =
        ServiceFactory.get(MoziGroupPhotoAppI::class.java) as MoziGroupPhotoAppI
    /**
     * Set together with groupPhotoInfo and cleared together with it in reset.
     */
    private var infoLoaded = false

    fun getGroupPhotoInfo(): MoziGroupPhotoInfoModel? {
        return groupPhotoInfo
    }

    fun setGroupPhotoInfo(groupPhotoInfo: MoziGroupPhotoInfoModel) {
        // After the first call, later info is ignored until reset.
        if (infoLoaded) {
            return
        }
        infoLoaded = true
        this.groupPhotoInfo = groupPhotoInfo
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    fun loadMore() {
        if (!infoLoaded) {
            return
        }
        // Before the first page, hasMore is always true; after it, hasMore is true only while the
        // server returned a token.
        if (!hasMore()) {
            RuntimeChecks.requireWithGrayPolicy(
                    false, "GroupPhotoResultManager.loadMore: no more")
            return
        }
        // Keeps at most one request in flight.
        if (isLoading) {
            return
        }
        isLoading = true
        val queryParam = MoziQueryUserImagesModel()
        queryParam.requestId = RpcHelper.newRequestIdWithElapsedTime()
        // infoLoaded is true only while groupPhotoInfo is set, so these !! accesses hold.
        queryParam.conferenceId = groupPhotoInfo!!.conferenceId
        queryParam.groupPhotoId = groupPhotoInfo!!.groupPhotoId
        queryParam.nextToken = nextToken
        appService.queryUserImages(
            queryParam,
            object : LoadCallback<MoziQueryUserImagesResultModel>() {
                override fun onLoadSuccess(result: MoziQueryUserImagesResultModel) {
                    // ignore results of a group photo that is no longer current
                    if (!infoLoaded || queryParam.conferenceId != groupPhotoInfo!!.conferenceId //
                        || queryParam.groupPhotoId != groupPhotoInfo!!.groupPhotoId
                    ) {
                        return
                    }
                    isLoading = false
                    // A result missing its count or list ends loading but leaves nextToken and
                    // initialLoaded unchanged, so the next loadMore asks for the same page again.
                    if (result.totalCount == null //
                        || result.userImageList == null
                    ) {
                            DebugLog2.log(TAG, "GroupPhotoResultManager.loadMore: result = null")
                        return
                    }
                    val userImageList = CollectionUtils6.toMutableList(result.userImageList)
                    this@GroupPhotoResultManager.userImageList.addAll(userImageList)
                    this@GroupPhotoResultManager.initialLoaded = true
                    // A null token marks the last page. For example, pages returning token A and
                    // then null take two calls, after which hasMore is false.
                    this@GroupPhotoResultManager.nextToken = result.nextToken
                    // An empty page still advances the token but does not notify the listener.
                    if (userImageList.isNotEmpty()) {
                        // The listener gets the running total and the page size, for example 20
                        // stored plus 10 new gives (30, 10).
                        listener.onUserImagesAdded(
                            this@GroupPhotoResultManager.userImageList.size,
                            userImageList.size
                        )
                    }
                }

                override fun onException(code: String?, reason: String?, cause: Throwable?) {
                    // Errors arriving after reset are ignored.
                    if (!infoLoaded) {
                        return
                    }
                    // The token is untouched, so the next loadMore retries the same page.
                    isLoading = false
                    DebugLog2.log(
                        TAG, "GroupPhotoResultManager.loadMore: code = [" +
                                code.toString() + "], reason = [" +
                                reason + "], cause = [" + cause + "]"
                    )
                }
            })
    }

    fun hasMore(): Boolean {
        return !initialLoaded || nextToken != null
    }

    fun getGroupPhotoCount(): Int? {
        return groupPhotoInfo?.groupPhotoCount
    }

    val userImageCount: Int
        get() = userImageList.size

    fun getUserImage(index: Int): MoziUserImageModel? {
        // An out-of-range index yields null.
        return CollectionUtils6.getOrNull(userImageList, index)
    }

    fun reset() {
        infoLoaded = false
        groupPhotoInfo = null
        initialLoaded = false
        nextToken = null
        isLoading = false
        userImageList.clear()
        // The listener is called after clearing, so it sees a count of zero.
        listener.onResultsReset()
    }

    companion object {
        private const val TAG = "GroupPhotoResultManager"
    }
}

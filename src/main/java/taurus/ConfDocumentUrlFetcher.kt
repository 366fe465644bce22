package taurus

/**
 * fetcher of ConfDocumentUrl
 */
interface ConfDocumentUrlFetcher {
    /**
     * fetches conf document url result
     */
    fun fetchConfDocumentUrl(conferenceId: String?, callback: LoadCallback<FlashMinutesTextInfo>)
}

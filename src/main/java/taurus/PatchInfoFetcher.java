package taurus;

public interface PatchInfoFetcher {
    /**
     * 拉取补丁信息
     *
     * @param callback 回调
     */
    void fetch(PatchInfoCallback callback);
}

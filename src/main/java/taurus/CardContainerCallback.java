/*
 * Reports card additions, removals, changes and updates to the layer above, and brackets bulk
 * refreshes between beginBatch and endBatch or cancelBatch.
 */
package taurus;

/**
 * 用来向上层业务反馈CardContainer的状态
 * 例如：
 * (1) CardContainer刷新成功
 * (2) CardContainer被移除，新增
 */
public interface CardContainerCallback {

    void onCardUpdated(RefreshInterceptor refreshInterceptor);

    void onCardAdded(RefreshInterceptor refreshInterceptor);

    void onCardRemoved(String cardType);

    void onCardChanged(String cardType);

    void beginBatch(String tag);

    void endBatch();

    void cancelBatch();
}

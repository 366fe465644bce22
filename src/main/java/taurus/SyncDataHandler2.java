/*
 * Registers the interactive-card sync handlers (card creation and card update pushes) for a card
 * data source; each handler registers itself with the sync channel when it is made.
 */
package taurus;

public class SyncDataHandler2 {

    public SyncDataHandler2(CardDataSource2 dataSource) {
        new CardCreateSyncHandler(dataSource);
        new CardUpdateSyncHandler(dataSource);
    }
}

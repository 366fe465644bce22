/*
 * Config key names for the miniapp id list and its remedy variant.
 */
package taurus;

public interface MiniAppIdsKeys {
    String MINIAPP_IDS_KEY = "foundation_miniapp_ids";

    String MINIAPP_IDS_REMEDY_KEY = "foundation_miniapp_ids_remedy";
}

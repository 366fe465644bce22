/*
 * The media-engine compatibility answer for a list of callees (ConfEngine.fetchInfoList /
 * fetchInfoByIds): the engine index the server picked and the callees that engine cannot serve.
 */
package taurus;

import java.util.List;

public class EngineIndexInfo {
    public int engineIndex;
    public List<String> notSupportedUidList;
}

/*
 * Contract for a store of page names that can be listed, appended to and emptied.
 */
package taurus;

import java.util.List;

public interface PageRecordStore {
    List<String> getPageNames();
    
    void addPageName(String pageName);
    
    void clear();
}

/*
 * Supplies the manager's umid as this holder's token; tags are always an empty list, and setTags
 * and reset do nothing.
 */
package taurus;

import java.util.Collections;
import java.util.List;

public class UmidProvider implements SecurityTokenHolder {

    @Override
    public String getToken() {
        return SecurityCoreManager.getInstance().getUmid();
    }

    @Override
    public List<String> getTags() {
        return Collections.emptyList();
    }

    @Override
    public void setTags(List<String> tags) {}

    @Override
    public void reset() {}

}

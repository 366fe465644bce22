/*
 * The pages that the APM monitor samples on their own rate ("special_page_sample"): ApmConfigLoader
 * adds each page that this run's sampling draw selected.
 */
package taurus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpecialPageSampler {

    private static final Set<String> PAGES = new CopyOnWriteArraySet<>();

    public static void addSpecialPage(String page) {
        if (page != null) {
            PAGES.add(page);
        }
    }
}

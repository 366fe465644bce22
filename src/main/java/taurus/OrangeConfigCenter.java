/*
 * Registers for updates to a set of configuration groups and then polls until each group's configs
 * have loaded. u copies the group names from the inherited a into groupNames and initialises
 * AbilityConfig. It then registers a listener that passes each updated group's non-null configs to
 * b, and hands an OrangeGetConfigsRunnable to r.a().c. The runnable reads groupNames, so u must
 * fill it first; any Throwable during setup is caught and passed to h.b.
 */
package taurus;

import com.alibaba.analytics.core.a.b_2;

import java.util.Map;

public class OrangeConfigCenter extends b_2 {
    private String[] groupNames;

    @Override
    public void u() {
        try {
            int groupNameLen = a.size();
            this.groupNames = new String[groupNameLen];
            for (int i = 0; i < groupNameLen; i++) {
                this.groupNames[i] = a.get(i);
            }
            if (com.alibaba.analytics.a.h.isDebug())  {
                for (int i = 0; i < groupNameLen; i++) {
                    com.alibaba.analytics.a.h.d("UTOrangeConfCenter", "OrangeGroupNames[" + i + "]", groupNames[i]);
                }
            }

            AbilityConfig.getInstance().init(com.alibaba.analytics.core.b_2.a().getContext());
            AbilityConfig.getInstance().registerListener(groupNames, new ConfigUpdateListener() {
                @Override
                public void onConfigUpdate(String groupname, boolean fromCache) {
                    com.alibaba.analytics.a.h.d("UTOrangeConfCenter", "Groupname", groupname, "fromCache", fromCache);
                    Map<String, String> configMap = AbilityConfig.getInstance().getConfigs(groupname);
                    if (configMap != null) {
                        b(groupname, configMap);
                    }
                }
            });

            com.alibaba.analytics.a.r.a().c(new OrangeGetConfigsRunnable());
        } catch (Throwable e2) {
            com.alibaba.analytics.a.h.b("UTOrangeConfCenter", e2, new Object[0]);
        }
    }

    /**
     * Polls AbilityConfig until every group returns non-null configs, waiting longer between
     * successive passes.
     */
    final class OrangeGetConfigsRunnable implements Runnable {
        private final int[] retryDelay;

        private OrangeGetConfigsRunnable() {
            // Waits in seconds between passes: 1+1+2+2+4+4 allows at most seven passes and 14
            // seconds of sleep before giving up.
            this.retryDelay = new int[]{1, 1, 2, 2, 4, 4};
        }

        @Override
        public void run() {
            OrangeConfigCenter.this.init();
            // temp is the same array as groupNames, not a copy, so each loaded group is set to
            // null in groupNames itself and skipped on later passes.
            String[] temp = OrangeConfigCenter.this.groupNames;
            int i = 0;
            int successCount = 0;
            while (true) {
                com.alibaba.analytics.a.h.d("UTOrangeConfCenter", "OrangeGetConfigsRunnable successCount", successCount);
                int i2 = 0;
                while (i2 < temp.length) {
                    if (!(temp[i2] == null || AbilityConfig.getInstance().getConfigs(OrangeConfigCenter.this.groupNames[i2]) == null)) {
                        temp[i2] = null;
                        successCount++;
                    }
                    i2++;
                }
                // Example with three groups: pass one loads two (successCount 2), it sleeps 1 s,
                // pass two loads the third, and 3 equals the length, so it returns.
                if (successCount == temp.length) {
                    return;
                }
                if (i >= this.retryDelay.length) {
                    return;
                }
                try {
                    Thread.sleep(((long) this.retryDelay[i]) * 1000);
                } catch (InterruptedException e) {
                    com.alibaba.analytics.a.h.a("UTOrangeConfCenter", e, new Object[0]);
                }
                i++;
            }
        }
    }
}

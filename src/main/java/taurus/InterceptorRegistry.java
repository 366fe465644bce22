/*
 * Process-wide ordered list of RequestExecutor interceptors, held in a copy-on-write list so that
 * reads by index and count need no lock while others add or remove. An add skips an interceptor
 * that is already present by equals. addInterceptor appends, while addInterceptorFirst inserts at
 * the front.
 */
package taurus;

import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorRegistry {
    private static final CopyOnWriteArrayList<RequestExecutor> interceptors = new CopyOnWriteArrayList<>();

    private InterceptorRegistry() {
    }

    static synchronized void addInterceptor(RequestExecutor interceptor){
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static synchronized void addInterceptorFirst(RequestExecutor interceptor){
        if (!interceptors.contains(interceptor)) {
            interceptors.add(0,interceptor);
        }
    }

    /**
     * Removing an interceptor that is not registered does nothing.
     */
    public static void removeInterceptor(RequestExecutor interceptor){
        interceptors.remove(interceptor);
    }

    public static RequestExecutor getInterceptor(int index){
        return interceptors.get(index);
    }

    public static boolean hasInterceptor(RequestExecutor interceptor){
        return interceptors.contains(interceptor);
    }

    public static int getInterceptorCount(){
        return interceptors.size();
    }

}

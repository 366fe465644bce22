/*
 * Single-method hook that receives the Application instance for setup work.
 */
package taurus;

import android.app.Application;

public interface AppInitializer {

    void initialize(Application app);
}

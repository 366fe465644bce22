package taurus;

import androidx.fragment.app.FragmentManager;

/**
 * 界面宿主
 */
public interface SceneHost {

    /**
     * 宿主的 fragmentManager
     */
    FragmentManager getFragmentManager2();


    /**
     * 宿主的场景标记
     */
    String getSceneKey();
}

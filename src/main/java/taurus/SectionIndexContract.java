/*
 * Pairs the section-index presenter, which maps each leading sort letter of a member list to the
 * position where its block starts, with the view that shows the index bar and tells where the
 * indexed part of its list begins.
 */
package taurus;

import java.util.List;
import java.util.Map;

public class SectionIndexContract {

    public interface Presenter extends BasePresenter {

        Map<String, Integer> getMap();

        void loadIndex(List<MemberItem> datas, int mode);

        void start();

        void stop();

        void destroy();
    }

    public interface View extends BasePresenter2<BasePresenter> {

        void refreshIndex();

        int getIndexStartPosition();
    }
}

/*
 * Applies a CardAction to each container in list order. CardActionRunner fixes one action so it
 * can be rerun on any list.
 */
package taurus;

import java.util.List;

/**
 *
 * 卡片遍历工具类
 */
public class CardIterator {

    public static void forEachCard(List<Card> containerList, CardAction action) {
        for (Card container : containerList) {
            action.apply(container);
        }
    }

    public interface CardAction {
        void apply(Card container);
    }

    public static class CardActionRunner {

        private CardAction action;

        CardActionRunner(CardAction action) {
            this.action = action;
        }

        /**
         * Package-private, like the constructor, so runners are built and run only within this
         * package.
         */
        void run(List<Card> containerList) {
            CardIterator.forEachCard(containerList, action);
        }
    }


}

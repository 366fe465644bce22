/*
 * Maps between flat adapter positions and cards by summing each card's getItemCount2 in list
 * order.
 */
package taurus;

import java.util.List;

/**
 *
 * 索引计算工具类
 */
public class IndexCalculator {

    private static final String TAG = "LSIndexCalculator";

    /**
     *
     * 根据索引去寻找目标卡片
     *
     * @param dataList 卡片列表
     * @param index  卡片上的索引
     * @return 返回index所对应的卡片以及对应的卡片内偏移
     */
    public static CardPosition locateByIndex(int index, List<Card> dataList) {
        CardPosition position = null;
        for (Card card : dataList) {
            // With counts [3, 2] and index 4, 4 is not below 3, so index becomes 1, which fits the
            // second card at offset 1. An index past the total returns null.
            if (index < card.getItemCount2()) {
                position = new CardPosition(card, index);
                break;
            } else {
                index -= card.getItemCount2();
            }
        }
        return position;
    }

    /**
     * 根据卡片容器类型信息寻址数据
     */
    public static CardPosition locateByKey(String sourceTag, List<Card> containerList) {
        int index = 0;
        CardPosition position = null;
        for (Card container : containerList) {
            if (container.findCard(sourceTag) != null) {
                // Stores the container's starting flat position, not an offset inside it. With
                // counts [3, 2], a match in the second container gives 3.
                position = new CardPosition(container, index);
                break;
            } else {
                index += container.getItemCount2();
            }
        }

        return position;
    }


}

/*
 * Payload of a "customWindow" notification window: a title, a body with a subtitle and item rows,
 * and the buttons with their actions.
 */
package com.alibaba.model;

import java.util.List;
import java.util.Map;

public class CustomNotificationModel {
    public String title;
    public BodyDTO body;
    public List<BtnListDTO> btnList;

    public static class BodyDTO {
        public String subTitle;
        public List<ItemsDTO> items;

        public static class ItemsDTO {
            public String text;
        }
    }

    /** actionType "0" does nothing, "1" posts actionUrl/actionMethod/bizParamMap, "2" opens actionUrl. */
    public static class BtnListDTO {
        public String title;
        public boolean highlight;
        public String actionType;
        public String actionUrl;
        public String actionMethod;
        public Map<String, String> bizParamMap;
    }
}

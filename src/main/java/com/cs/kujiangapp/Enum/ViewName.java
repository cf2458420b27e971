/*
 * Declares four view-kind constants: HOT_CITY_ITEM, ITEM_SELECT, TEXT_LEFT and ITME_DIALOG.
 */
package com.cs.kujiangapp.Enum;

public enum ViewName {
    HOT_CITY_ITEM, //热门城市的item
    ITEM_SELECT,
    TEXT_LEFT,
    ITME_DIALOG
}

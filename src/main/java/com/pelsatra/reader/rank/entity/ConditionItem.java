/*
 * Holds one selectable choice: its numeric id and display name.
 */
package com.pelsatra.reader.rank.entity;

public class ConditionItem {

    public int id;
    public String name;//排序名称
}

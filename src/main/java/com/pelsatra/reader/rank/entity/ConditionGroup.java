/*
 * Holds one titled group of filter choices, with a key and type.
 */
package com.pelsatra.reader.rank.entity;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup {

    public String title;
    public List<ConditionItem> items = new ArrayList<>();
    public String key;

    public int type;
}

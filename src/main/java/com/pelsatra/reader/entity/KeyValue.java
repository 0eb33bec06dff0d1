/*
 * Pairs a string key with a string value, with no behaviour of its own.
 */
package com.pelsatra.reader.entity;

public class KeyValue {
    public String key;
    public String value;
}

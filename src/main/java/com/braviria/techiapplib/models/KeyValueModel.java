package com.braviria.techiapplib.models;

/**
 * A label and its value, one line of a result list.
 */
public class KeyValueModel {
    private String key;
    private String value;

    /**
     * Both values are fixed at construction; there are no setters.
     */
    public KeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

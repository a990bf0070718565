/*
 * Keys for values placed in message bundles; ImageHelpers uses BITMAP and ORDER.
 */
package com.brivonix.vega.android.util;

public enum MP {
    DESCRIPTION("description"), R_DESCRIPTION("resourceDescription"), BITMAP(
            "bitmap"), ORDER("order");

    private final String key;

    private MP(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}

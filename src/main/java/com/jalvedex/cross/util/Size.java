/*
 * Mutable float width and height pair.
 */
package com.jalvedex.cross.util;

public final class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Each side is multiplied and then truncated toward zero, so 101 scaled by 0.5 becomes 50.
     */
    public final void scale(float scale) {
        this.width *= scale;
        this.width = (int) this.width;
        this.height *= scale;
        this.height = (int) this.height;
    }
}

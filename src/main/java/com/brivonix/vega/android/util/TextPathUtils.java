/*
 * Turns text into a Path fitted to a box. The sample string, "yX" by default, is measured once,
 * and its vertical bounds replace each text's own, so different strings get the same height and
 * vertical position.
 */
package com.brivonix.vega.android.util;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class  TextPathUtils {

    private Paint textPaint;
    private String testText;
    private Path yXPath = null;
    private RectF yXBounds;

    public TextPathUtils(Paint textPaint, String testText) {
        this.textPaint = textPaint;
        this.testText = testText;
    }

    public TextPathUtils(Paint textPaint) {
        this(textPaint, "yX");
    }

    private void measureSample() {
        if (yXPath == null) {
            yXPath = new Path();
            yXBounds = new RectF();

            textPaint.getTextPath(testText, 0, testText.length(), 0, 0, yXPath);
            Matrix m = new Matrix();
            yXPath.transform(m);
            yXPath.computeBounds(yXBounds, true);
        }
    }

    /**
     * Make path from text, fit it to borders
     * @param text Text to convert
     * @param borders Borders for this text
     * @return text as a path
     */
    public Path preRenderText(String text, RectF borders, Path reusePath) {
        measureSample();

        // A reusePath is reset and returned, so its previous contents are replaced.
        Path path = reusePath == null ? new Path() : reusePath;
        if (reusePath != null) path.reset();

        textPaint.getTextPath(text, 0, text.length(), 0, 0, path);
        Matrix m = new Matrix();
        path.transform(m);

        RectF b = new RectF();
        path.computeBounds(b, true);

        b.top = yXBounds.top;
        b.bottom = yXBounds.bottom;

        float scale;

        // Fits the limiting side. With borders 200x50 and text 100x20, 4 is not above 5, so the
        // width sets scale to 2. The text height becomes 40, and 5 is added to y to centre it.
        if (borders.width()/borders.height() > b.width()/b.height()) {
            scale = borders.height() / b.height();
            m = new Matrix();
            m.postTranslate(-b.left, -b.top);
            m.postScale(scale, scale);
            m.postTranslate(borders.left, borders.top);
            m.postTranslate((borders.width() - b.width() * scale)/2, 0);
            path.transform(m);
        } else {
            scale = borders.width() / b.width();
            m = new Matrix();
            m.postTranslate(-b.left, -b.top);
            m.postScale(scale, scale);
            m.postTranslate(borders.left, borders.top);
            m.postTranslate(0, (borders.height() - b.height() * scale)/2);
            path.transform(m);
        }

        return path;
    }
}

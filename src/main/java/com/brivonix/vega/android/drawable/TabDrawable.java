/*
 * Draws a tab on top of SharpRectBtnDrawable. Its inner edge, the right one for LEFT types and the
 * left one for RIGHT types, loses its side spacing. onBoundsChange builds the highlights, glow,
 * shadow and a thin blurred baffle oval at that edge, and render layers them over the base shape.
 * ON types draw every layer; OFF types draw only the base and the baffle.
 */
package com.brivonix.vega.android.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.PaintUtils;

public class TabDrawable extends SharpRectBtnDrawable
{
    private Paint topHlPaint;
    private Paint bottomHlPaint;
    private Paint shadow2;
    private Paint bafflePaint;
    private Type type;
    private Path bafflePath;

    /**
     * LEFT or RIGHT picks the inner edge that loses spacing and gets the baffle, and ON adds the
     * highlight, glow and shadow layers.
     */
    public enum Type
    {
        LEFT_OFF,
        LEFT_ON,
        RIGHT_OFF,
        RIGHT_ON
    }


    public TabDrawable(Type type)
    {
        super(0xFF794B17, 1.0f, true);
        this.type = type;
        params.topSp = CommonHelpers.dtpf(9);
        params.sideSp = CommonHelpers.dtpf(9);
        params.bottomSp = CommonHelpers.dtpf(12);
        params.radius = CommonHelpers.dtpf(4);

        switch (type)
        {
            case LEFT_OFF:
            case LEFT_ON:
                // Negative extra spacing widens the body, because onBoundsChange computes
                // actualWidth = width - 2*sideSp - extraLeftSp - extraRightSp. With sideSp 18,
                // radius 8 and width 200, extraRightSp is -22 and actualWidth is 186. That puts
                // the body's right edge at 18 + 186 = 204, half a radius past the bounds.
                extraRightSp = -params.sideSp - params.radius * 0.5f;
                break;
            case RIGHT_OFF:
            case RIGHT_ON:
                extraLeftSp = -params.sideSp - params.radius * 0.5f;
                break;
        }
    }

    @Override
    protected void render(Canvas canvas)
    {
        // Relies on onBoundsChange having built bafflePath and the paints. The call order is the
        // paint order, so the shadow lands last, over the highlights and glow.
        switch (type)
        {
            case LEFT_OFF:
            case RIGHT_OFF:
                super.render(canvas);
                canvas.drawPath(bafflePath, bafflePaint);
                break;
            case LEFT_ON:
            case RIGHT_ON:
                super.render(canvas);
                canvas.drawPath(bafflePath, bafflePaint);
                canvas.drawPath(mainArea, topHlPaint);
                canvas.drawPath(mainArea, bottomHlPaint);
                canvas.drawPath(mainArea, outerGlow);
                canvas.drawPath(mainArea, shadow2);
                break;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        // Runs first; the geometry below reads params.width and params.height after the base has
        // handled the new bounds.
        super.onBoundsChange(bounds);

        final int saturatedColor = PaintUtils.saturate(params.color);
        final float actualWidth = params.width - 2*params.sideSp - extraLeftSp - extraRightSp;
        final float actualHeight = params.height - params.topSp - params.bottomSp;
        // Top highlight is a radial gradient centred horizontally on the body and a fifth of the
        // body height above its top. It is white at the centre and fades to a fully transparent
        // white and color blend at its edge.
        topHlPaint = PaintUtils.radGradient(params.sideSp + extraLeftSp + actualWidth / 2,
                params.topSp - actualHeight * 0.2f,
                1.4f * actualWidth,
                params.height * 0.6f,
                new int[] {
                        0xFFFFFFFF,
                        PaintUtils.withAlpha(0.6f, PaintUtils.blend(0xFFFFFFFF, 0.7f, saturatedColor)),
                        PaintUtils.withAlpha(0.0f, PaintUtils.blend(0xFFFFFFFF, 0.5f, saturatedColor))
                },
                new float[] {
                        0.0f,
                        0.6f,
                        1.0f
                });

        // Bottom highlight is centred just below the body, at 1.05 of its height from the top. It
        // fades from a light blend to the transparent saturated color.
        bottomHlPaint = PaintUtils.radGradient(params.sideSp + extraLeftSp + actualWidth / 2,
                params.topSp + actualHeight * 1.05f,
                1.2f * actualWidth,
                params.height * 0.35f,
                new int[] {
                        PaintUtils.blend(saturatedColor, 0.8f, 0xFFFFFFFF),
                        PaintUtils.withAlpha(0.0f, saturatedColor)
                },
                new float[] {
                        0.0f,
                        1.0f
                });

        // Replaces the base's outerGlow with one in the saturated color, blurred by a share of the
        // top spacing.
        outerGlow = PaintUtils.outerBlur(saturatedColor, params.topSp * 0.8f);
        shadow2 = PaintUtils.outerBlur(0xCC000000, params.sideSp * 0.3f);
        // The linear shader runs from transparent at the body top to opaque black at its bottom,
        // so the shadow deepens downward.
        shadow2.setShader(new LinearGradient(0,
                params.topSp,
                0,
                params.topSp + actualHeight,
                0x00000000,
                0xFF000000,
                Shader.TileMode.CLAMP));
        bafflePath = new Path();

        // The baffle is a narrow vertical oval trimAmount wide and twice the body height tall,
        // centred on the inner edge just outside the bounds. With body height 100, trimAmount is
        // 1, and a LEFT tab of width 200 gets an oval from x 199.8 to 200.8.
        float trimAmount = actualHeight * 0.01f;
        float baffleX;
        switch (type)
        {
            case LEFT_OFF:
            case LEFT_ON:
                baffleX = params.width + trimAmount * 0.3f;
                break;
            default:
                baffleX = -trimAmount * 0.3f;
        }

        bafflePath.addOval(new RectF(baffleX - trimAmount * 0.5f,
                params.topSp - actualHeight * 0.5f,
                baffleX + trimAmount * 0.5f,
                params.height - params.bottomSp + actualHeight * 0.5f),
                Path.Direction.CW);

        bafflePaint = PaintUtils.blurFill(PaintUtils.withAlpha(0.5f, saturatedColor), 0.3f * trimAmount);
    }

    @Override
    public boolean getPadding(Rect padding)
    {
        boolean result;
        // When setPaddings is false, the rect is left untouched and false is returned. Otherwise
        // top and bottom get spacing plus three radii, and left and right get spacing plus two
        // radii plus their extra, so the inner side shrinks. For example, sideSp 18, radius 8 and
        // extraRightSp -22 give right 12 and left 34.
        if (setPaddings)
        {
            padding.top = (int) (params.topSp + 3 * params.radius + 0.5f);
            padding.bottom = (int) (params.bottomSp + 3 * params.radius + 0.5f);
            padding.left = (int) (params.sideSp + 2 * params.radius + extraLeftSp + 0.5f);
            padding.right = (int) (params.sideSp + 2 * params.radius + extraRightSp + 0.5f);
            result = true;
        } else
        {
            result = false;
        }

        return result;
    }
}

/*
 * Draws gift pictures onto a Canvas, keyed by an integer gift id that is shifted by MIN_ID to
 * index several parallel static tables. Gifts come in three kinds: resource bitmaps (one picture,
 * or a timed sequence of pictures), banners painted from vector paths in a raw properties resource
 * and then warped through a scrolling mesh, and three procedural animations (caviar, dollar, boat)
 * drawn from random tables built once at class load. The static initializers run in textual order
 * and depend on each other: the random tables come first, then the id tables, then the banner and
 * special bit sets, and only then the loop that builds frame timing. Frames are built or decoded
 * on demand and cached in SoftReference slots, so the garbage collector may drop them under memory
 * pressure and they are rebuilt on the next miss. renderFrame picks a frame from the wall clock
 * and returns the delay until the next frame, and precache builds every frame of a gift in one
 * pass.
 */
package com.brivonix.vega.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Properties;
import java.util.Random;

public class GiftRenderer {


    public static final Logger L = LoggerFactory.createLogger(GiftRenderer.class);

    /**
     * A dollar is drawn only while its depth z lies in [DOLLAR_MIN_Z, DOLLAR_MAX_Z]. DOLLAR_COUNT
     * dollars each take DOLLAR_MBLUR_SAMPLES rows: one sharp copy plus three fainter trailing
     * copies placed further back.
     */
    private static final float DOLLAR_MIN_Z = 0.5f;
    private static final float DOLLAR_MAX_Z = 30f;
    private static final int DOLLAR_FRAMES = 10;
    private static final int DOLLAR_FRAME_TIME = 150;
    private static final int DOLLAR_MBLUR_SAMPLES = 4;
    private static final int DOLLAR_COUNT = 20;

    /**
     * BOAT_FRAMES frames of BOAT_FRAME_TIME ms give a 1500 ms loop. The arrays below hold one
     * entry per frame and are filled in the boat static block.
     */
    private static final int BOAT_FRAMES = 10;
    private static final int BOAT_FRAME_TIME = 150;
    private static final int WAVE_POINTS = 10;
    private static final Path[] WAVES = new Path[BOAT_FRAMES];
    private static final Paint[] WAVE_FILL = new Paint[BOAT_FRAMES];
    private static final float[] BOAT_ROTATION = new float[BOAT_FRAMES];
    private static final float[] BOAT_TRANSLATION = new float[BOAT_FRAMES];
    /**
     * Unit square for the boat texture, because loadBoatFrame scales its canvas so that 0..1 spans
     * the whole output bitmap.
     */
    private static final RectF BOAT_RECT = new RectF(0, 0, 1, 1);

    /**
     * Per-frame (dx, dy) offset of the spoon in the caviar animation. It is indexed by caviar
     * frame number, so its length must cover CAVIAR_FRAMES.
     */
    private static final float[][] SPOON_SHAKE = new float[BOAT_FRAMES][2];

    /**
     * Caviar geometry is in unit coordinates. The eggs start inside a square at (CAVIAR_STARTX,
     * CAVIAR_STARTY), and each egg has CAVIAR_MBLUR_SAMPLES copies that make up its motion trail.
     */
    private static final float CAVIAR_ACCEL = 1;
    private static final float CAVIAR_SIZE = 0.07f;
    private static final int CAVIAR_MBLUR_SAMPLES = 10;
    private static final int CAVIAR_FRAMES = 10;
    private static final int CAVIAR_COUNT = 7;
    private static final int CAVIAR_FRAME_TIME = 120;
    private static final float CAVIAR_STARTX = 0.45f;
    private static final float CAVIAR_STARTY = 0.48f;

    /**
     * Gift ids run from MIN_ID to MAX_ID inclusive, and every table lookup uses id - MIN_ID. For
     * example, id 70 maps to slot 73, and the tables hold MAX_ID + 1 - MIN_ID = 134 slots.
     */
    public static int MIN_ID = -3;
    public static int MAX_ID = 130;
    private static int BANNER_GRID_W = 10;
    private static int BANNER_GRID_H = 10;

    /**
     * One banner frame per grid column, because loadBannerFrame shifts the deviation column by one
     * per frame and wraps after BANNER_GRID_W frames.
     */
    private static int BANNER_FRAMES = BANNER_GRID_W;

    /**
     * Side length in pixels of every procedurally built frame. Banners are rendered at twice this
     * size and scaled down.
     */
    private static int RENDER_SIZE = 70;

    private static int BANNER_FRAME_TIME = 150;

    /**
     * Per grid point random jitter for the banner mesh: [0] and [1] are x/y offsets in grid cells,
     * [2] is extra depth.
     */
    private static float[][][] DEVIATION_MAP = new float[BANNER_GRID_W][BANNER_GRID_H][3];

    static{
        Random rand = new Random();

        for (int x = 0; x < BANNER_GRID_H; x++) {
            for (int y = 0; y < BANNER_GRID_H; y++) {
                // The x and y offsets fall in [0, 0.2) of a grid cell and the depth offset in [0,
                // 0.04), so the mesh ripples without folding over itself.
                DEVIATION_MAP[x][y][0] = rand.nextFloat() * 0.2f;
                DEVIATION_MAP[x][y][1] = rand.nextFloat() * 0.2f;

                DEVIATION_MAP[x][y][2] = rand.nextFloat() * 0.04f;
            }
        }
    }

    /**
     * Shared opaque paint with bitmap filtering, so scaled bitmaps are smoothed. Its alpha is
     * never changed here; code that needs a varying alpha makes its own Paint.
     */
    private static final Paint paint;

    static{
        paint = PaintUtils.solid(0xFFFFFFFF);
        paint.setFilterBitmap(true);
    }

    /**
     * One row per drawn copy: [0] x and [1] y (Gaussian, before projection), [2] depth z, [3]
     * alpha from 0 to 1.
     */
    private static final float[][] DOLLAR_COORDS = new float[DOLLAR_COUNT * DOLLAR_MBLUR_SAMPLES][4];
    static{
        Random rand = new Random();

        // Spacing between trail copies: (30 - 0.5) / 20 / 2 = 0.7375 depth units.
        float maxRadius = (DOLLAR_MAX_Z - DOLLAR_MIN_Z) / DOLLAR_COUNT / 2;
        for (int i = 0; i < DOLLAR_COUNT; i++) {
            int idx = i * DOLLAR_MBLUR_SAMPLES;

            DOLLAR_COORDS[idx][0] = (float)(rand.nextGaussian() * 5);
            DOLLAR_COORDS[idx][1] = (float)(rand.nextGaussian() * 5);

            // The sharp copy gets a uniform depth in [0.5, 30) and full alpha.
            DOLLAR_COORDS[idx][2] = DOLLAR_MIN_Z + rand.nextFloat() * (DOLLAR_MAX_Z - DOLLAR_MIN_Z);

            DOLLAR_COORDS[idx][3] = 1;

            for (int j = 1; j < DOLLAR_MBLUR_SAMPLES; j++){

                DOLLAR_COORDS[idx + j][0] = DOLLAR_COORDS[idx][0];
                DOLLAR_COORDS[idx + j][1] = DOLLAR_COORDS[idx][1];

                // Trail copies sit j * 0.7375 further back than the sharp copy and share its x and
                // y.
                DOLLAR_COORDS[idx + j][2] = DOLLAR_COORDS[idx][2] + (j * maxRadius);

                // Trail alpha is (1 - (j + 1) / 5) * 0.5. For j = 1, 2, 3 this gives 0.3, 0.2 and
                // 0.1, so copies further back are fainter.
                DOLLAR_COORDS[idx + j][3] = 1 - (j + 1f) / (DOLLAR_MBLUR_SAMPLES + 1);

                DOLLAR_COORDS[idx + j][3] *= 0.5f;
            }
        }

        // Sorting by ascending z lets loadDollarFrame walk the table backwards and paint from far
        // to near, and stop early once copies come too close.
        Arrays.sort(DOLLAR_COORDS, new Comparator<float[]>() {
            public int compare(float[] lhs, float[] rhs) {
                return Float.compare(lhs[2], rhs[2]);
            }
        });
    }

    static{
        Random rand = new Random();

        // Two random wave profiles with values in [-1, 1). Each frame blends them and shifts the
        // sample index, so the wave appears to move and change shape.
        final float[][] BASE_Y_OFFSETS = new float[2][WAVE_POINTS];
        for (int i = 0; i < BASE_Y_OFFSETS.length; i++)
            for (int j = 0; j < BASE_Y_OFFSETS[i].length; j++)
                BASE_Y_OFFSETS[i][j] = (rand.nextFloat() * 2 - 1);

        for (int frame = 0; frame < BOAT_FRAMES; frame++){
            Path path = new Path();

            path.moveTo(0, 1);

            float leftSum = 0;
            float rightSum = 0;

            for (int i = 0; i < WAVE_POINTS; i++){
                // mix runs from 0 to 0.9 across the frames. k2 = |mix - 0.5| * 2 and k1 = 1 - k2,
                // so frame 0 uses only profile 1 (k2 = 1) and frame 5 only profile 0 (k1 = 1).
                float mix = ((float)frame) / (BOAT_FRAMES);
                float k2 = Math.abs((mix - 0.5f) * 2);
                float k1 = 1 - k2;

                // (int)(i + frame) % 10: the sample point shifts one place per frame, so the crest
                // travels left along the path.
                int idx = (int)(i + mix * WAVE_POINTS) % WAVE_POINTS;
                float yf = 0.1f * k1 * BASE_Y_OFFSETS[0][idx] + 0.1f * k2 * BASE_Y_OFFSETS[1][idx];

                // Ten points span x from 0 to 1 in steps of 1/9, at height 0.5 plus at most 0.1.
                // The path starts at (0, 1) and is closed through (1, 1), so it encloses the water
                // below the wave line.
                path.lineTo(1f / 9 * i, 0.5f + yf);

                // leftSum and rightSum each average their half of the wave (divided by
                // WAVE_POINTS), so their difference tilts the boat and their mean lifts it.
                if (i < 5)
                    leftSum += yf / WAVE_POINTS;
                else
                    rightSum += yf / WAVE_POINTS;

                // These are rewritten on every point, so only the values after the last point
                // remain. Rotation is in degrees: a 0.05 height difference gives 0.5 degrees.
                BOAT_ROTATION[frame] = 10 * (leftSum - rightSum);
                BOAT_TRANSLATION[frame] = (leftSum + rightSum) * 0.5f;
            }

            path.lineTo(1, 1);
            path.close();

            WAVES[frame] = path;

            // The gradient endpoints are taken from the wave sums, so the fill follows the wave.
            // The two ARGB colors are passed to PaintUtils.linGradient.
            WAVE_FILL[frame] = PaintUtils.linGradient(leftSum + 0.5f, 0.5f, rightSum + 0.5f, 1, 0x99328982, 0xFF143734);
        }

        // Each entry becomes itself plus the next one, wrapping at the end, which smooths the
        // motion between frames. Entry 0 is saved first because it is overwritten before the last
        // entry adds it.
        float temp = BOAT_ROTATION[0];
        float temp2 = BOAT_TRANSLATION[0];
        for (int i = 0; i < BOAT_ROTATION.length - 1; i++){
            BOAT_ROTATION[i] += BOAT_ROTATION[i + 1];
            BOAT_TRANSLATION[i] += BOAT_TRANSLATION[i + 1];
        }
        BOAT_ROTATION[BOAT_ROTATION.length - 1] += temp;
        BOAT_TRANSLATION[BOAT_TRANSLATION.length - 1] += temp2;

        // CornerPathEffect rounds the wave's corners with radius 0.05 unit, which is 3.5 px once
        // scaled to 70. getFillPath writes the rounded outline back into the same Path, so the
        // rounding is done once here rather than on every draw.
        Paint smooth = PaintUtils.solid(0xFF000000);
        smooth.setPathEffect(new CornerPathEffect(0.05f));

        for (int i = 0; i < WAVES.length; i++)
            smooth.getFillPath(WAVES[i], WAVES[i]);
    }

    /**
     * Indexed as [frame][sample][coord], where coord is x, y or alpha. Sample i belongs to egg i %
     * CAVIAR_COUNT and to trail group i / CAVIAR_COUNT.
     */
    private static final float[][][] CAVIAR_COORDS = new float[CAVIAR_FRAMES][CAVIAR_MBLUR_SAMPLES * CAVIAR_COUNT][3];


    static{
        Random rand = new Random();

        // The start square's side is sqrt(7) * 0.07 ≈ 0.185 units.
        float radius = (float)Math.sqrt(CAVIAR_COUNT);
        for (int i = 0; i < CAVIAR_COUNT * CAVIAR_MBLUR_SAMPLES; i++){
            // Alpha depends only on the trail group g = i / 7: 1 - 1/(g + 1) - 0.125. Group 1 gets
            // 0.375 and group 9 gets 0.775, so later groups are drawn more opaque.
            float a = 1 - 1f / (i / CAVIAR_COUNT + 1) + 1f / -8;
            CAVIAR_COORDS[0][i][2] = a;
            if (i < CAVIAR_COUNT){
                CAVIAR_COORDS[0][i][0] = CAVIAR_STARTX + rand.nextFloat() * radius * CAVIAR_SIZE;
                CAVIAR_COORDS[0][i][1] = CAVIAR_STARTY + rand.nextFloat() * radius * CAVIAR_SIZE;
            }else{
                // Trail copies start at their egg's position, so in frame 0 all ten samples of an
                // egg overlap.
                CAVIAR_COORDS[0][i][0] = CAVIAR_COORDS[0][i % CAVIAR_COUNT][0];
                CAVIAR_COORDS[0][i][1] = CAVIAR_COORDS[0][i % CAVIAR_COUNT][1];
            }
        }

        for (int frame = 1; frame < CAVIAR_FRAMES; frame++){
            for (int i = 0; i < CAVIAR_COUNT * CAVIAR_MBLUR_SAMPLES; i++){
                // Each trail group lags 12 ms behind the next, so the ten copies of an egg spread
                // vertically into a streak.
                float t1 = frame * CAVIAR_FRAME_TIME + 12 * (i / CAVIAR_COUNT);

                // This time scale turns milliseconds into a fall parameter. Example: frame 5,
                // group 0 gives t1 = 600 * 0.0002 = 0.12, a drop of 0.12² * 40 = 0.576 units.
                t1 *= 0.0002;

                // Each frame adds fresh horizontal jitter of up to 0.02 units, so the eggs wobble
                // as they fall.
                CAVIAR_COORDS[frame][i][0] = CAVIAR_COORDS[0][i][0] + rand.nextFloat() * 0.02f;
                CAVIAR_COORDS[frame][i][1] = CAVIAR_COORDS[0][i][1] + t1 * t1 * 40 * CAVIAR_ACCEL;
                CAVIAR_COORDS[frame][i][2] = CAVIAR_COORDS[0][i][2];
            }
        }

        // Only the first three frames get a random spoon offset in [-0.025, 0.025). The other
        // entries keep their zero from array creation.
        for (int i = 0; i < 3; i++){
            SPOON_SHAKE[i][0] = rand.nextFloat() * 0.05f - 0.025f;
            SPOON_SHAKE[i][1] = rand.nextFloat() * 0.05f - 0.025f;
        }

        float temp1 = SPOON_SHAKE[0][0];
        float temp2 = SPOON_SHAKE[0][1];
        // Each entry adds the next two entries, which have not been changed yet at that point. The
        // result is frame 0 = r0 + r1 + r2, frame 1 = r1 + r2 and frame 2 = r2, with frames 3 to 9
        // at zero, so the spoon settles after a short shake.
        for (int i = 0; i < SPOON_SHAKE.length - 2; i++){
            SPOON_SHAKE[i][0] += SPOON_SHAKE[i + 1][0];
            SPOON_SHAKE[i][0] += SPOON_SHAKE[i + 2][0];
            SPOON_SHAKE[i][1] += SPOON_SHAKE[i + 1][1];
            SPOON_SHAKE[i][1] += SPOON_SHAKE[i + 2][1];
        }
    }

    /**
     * One entry per id slot. A single-element row holds a drawable id for a still picture. A
     * longer row holds triples (drawable, duration ms, start ms) followed by a total length; the
     * start and total zeros are filled in by the static loop below. Null marks a banner, a
     * special, or an id with nothing to draw.
     */
    public static int[][] bitmapIdMap = {
            {R.drawable.idm3},
            {R.drawable.idm2},
            {R.drawable.idm1},
            null,
            {R.drawable.id1},
            {R.drawable.id2},
            {R.drawable.id3},
            {R.drawable.id4},
            {R.drawable.id5},
            {R.drawable.id6},
            {R.drawable.id7},
            {R.drawable.id8},
            {R.drawable.id9},
            {R.drawable.id10},
            {R.drawable.id11},
            {R.drawable.id12},
            {R.drawable.id13},
            {R.drawable.id14},
            {R.drawable.id15},
            {R.drawable.id16},
            {R.drawable.id17},
            {R.drawable.id18},
            {R.drawable.id19},
            {R.drawable.id20},
            {R.drawable.id21},
            {R.drawable.id22},
            {R.drawable.id23},
            {R.drawable.id24},
            {R.drawable.id25},
            {R.drawable.id26},
            {R.drawable.id27},
            {R.drawable.id28},
            {R.drawable.id29},
            {R.drawable.id30},
            {R.drawable.id31},
            {R.drawable.id32},
            {R.drawable.id33},
            {R.drawable.id34},
            {R.drawable.id35},
            {R.drawable.id36},
            {R.drawable.id37},
            {R.drawable.id38},
            {R.drawable.id39},
            {R.drawable.id40},
            {R.drawable.id41},
            {R.drawable.id42},
            {R.drawable.id43},
            {R.drawable.id44},
            {R.drawable.id45},
            {R.drawable.id46},
            {R.drawable.id47},
            {R.drawable.id48},
            {R.drawable.id49},
            {R.drawable.id50},
            {R.drawable.id51},
            {R.drawable.id52},
            {R.drawable.id53},
            {R.drawable.id54},
            {R.drawable.id55},
            {R.drawable.id56},
            {R.drawable.id57},
            {R.drawable.id58},
            {R.drawable.id59},
            {R.drawable.id60},
            {R.drawable.id61},
            {R.drawable.id62},
            {R.drawable.id63},
            {R.drawable.id64},
            {R.drawable.id65},
            {R.drawable.id66},
            {R.drawable.id67},
            {R.drawable.id68},
            {R.drawable.id69},
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            null, //BANNER
            {R.drawable.id85_1, 100, 0, R.drawable.id85_2, 100, 0, R.drawable.id85_3, 100, 0, R.drawable.id85_4, 100, 0, R.drawable.id85_5, 100, 0, R.drawable.id85_6, 150, 0, R.drawable.id85_7, 200, 0, R.drawable.id85_8, 3000, 0, 0},
            {R.drawable.id86_1, 200, 0, R.drawable.id86_2, 200, 0, R.drawable.id86_3, 200, 0, R.drawable.id86_4, 3000, 0, 0},
            null, //SPECIAL CAVIAR
            {R.drawable.id88_1, 100, 0, R.drawable.id88_2, 100, 0, R.drawable.id88_3, 100, 0, 0},
            {R.drawable.id89_2, 200, 0, R.drawable.id89_3, 200, 0, R.drawable.id89_2, 100, 0, R.drawable.id89_1, 2000, 0, 0},
            {R.drawable.id90_1, 600, 0, R.drawable.id90_2, 400, 0, 0},
            {R.drawable.id91_1, 150, 0, R.drawable.id91_2, 150, 0, R.drawable.id91_3, 150, 0, R.drawable.id91_4, 150, 0, R.drawable.id91_5, 150, 0, 0},
            null, //SPECIAL DOLLAR
            null, //SPECIAL BOAT
            {R.drawable.id94_1, 150, 0, R.drawable.id94_2, 150, 0, R.drawable.id94_3, 150, 0, R.drawable.id94_4, 150, 0, R.drawable.id94_5, 150, 0, R.drawable.id94_6, 150, 0, R.drawable.id94_5, 50, 0, R.drawable.id94_4, 50, 0, R.drawable.id94_3, 50, 0, R.drawable.id94_2, 50, 0, R.drawable.id94_1, 1500, 0, 0},
            {R.drawable.id95},
            {R.drawable.id96},
            {R.drawable.id97},
            {R.drawable.id98},
            {R.drawable.id99},
            {R.drawable.id100},
            {R.drawable.id101},
            {R.drawable.id102},
            {R.drawable.id103},
            {R.drawable.id104},
            {R.drawable.id105},
            {R.drawable.id106},
            {R.drawable.id107},
            {R.drawable.id108},
            null,
            null, //BANNER
            {R.drawable.id111},
            {R.drawable.id112},
            {R.drawable.id113},
            {R.drawable.id114},
            {R.drawable.id115},
            {R.drawable.id116},
            {R.drawable.id117},
            {R.drawable.id118},
            {R.drawable.id119},
            {R.drawable.id120},
            {R.drawable.id121},
            {R.drawable.id122},
            {R.drawable.id123},
            {R.drawable.id124},
            {R.drawable.id125},
            {R.drawable.id126},
            {R.drawable.id127},
            {R.drawable.id128},
            {R.drawable.id129},
            {R.drawable.id130},
    };

    /**
     * Slots whose frames are produced by renderFlatBanner and the mesh warp. The bits are set at
     * id - MIN_ID, so id 70 sets bit 73.
     */
    private static BitSet banners = new BitSet();
    static{
        banners.set(70 - MIN_ID);
        banners.set(71 - MIN_ID);
        banners.set(72 - MIN_ID);
        banners.set(73 - MIN_ID);
        banners.set(74 - MIN_ID);
        banners.set(75 - MIN_ID);
        banners.set(76 - MIN_ID);
        banners.set(77 - MIN_ID);
        banners.set(78 - MIN_ID);
        banners.set(79 - MIN_ID);
        banners.set(80 - MIN_ID);
        banners.set(81 - MIN_ID);
        banners.set(82 - MIN_ID);
        banners.set(83 - MIN_ID);
        banners.set(84 - MIN_ID);
        banners.set(110 - MIN_ID);
    }

    /**
     * Ids drawn by the caviar, dollar and boat generators. Their bitmapIdMap rows are created by
     * initMapsSpecial.
     */
    private static final int SPEC_CAVIAR_87 = 87;
    private static final int SPEC_DOLLAR_92 = 92;
    private static final int SPEC_BOAT_93 = 93;

    private static BitSet specials = new BitSet();
    static{
        specials.set(SPEC_DOLLAR_92 - MIN_ID);
        specials.set(SPEC_BOAT_93 - MIN_ID);
        specials.set(SPEC_CAVIAR_87 - MIN_ID);
    }

    /**
     * Cache of built frames, one SoftReference per frame per id slot. It stays null for slots with
     * no frame table.
     */
    public static SoftReference[][] bitmapMap = new SoftReference[MAX_ID + 1 - MIN_ID][];

    static{
        // fill frame start times and total length for animations, build frame tables for banners and specials
        for (int i = 0; i < bitmapIdMap.length; i++){
            if (bitmapIdMap[i] != null){
                // A still picture needs one cache slot and no timing.
                if (bitmapIdMap[i].length == 1){
                    bitmapMap[i] = new SoftReference[1];
                }else{
                    // For row length 3n + 1 there are n frames. For example, id 86 has 13 entries
                    // and 4 frames, with starts 0, 200, 400, 600 and total 3600.
                    bitmapMap[i] = new SoftReference[bitmapIdMap[i].length / 3];
                    int sum = 0;
                    for (int j = 0; j < bitmapIdMap[i].length / 3; j++){
                        bitmapIdMap[i][j * 3 + 2] = sum;
                        sum += bitmapIdMap[i][j * 3 + 1];
                    }
                    bitmapIdMap[i][bitmapIdMap[i].length - 1] = sum;
                }
            }else if (banners.get(i)){
                // Banners have no resources, so the drawable slots stay 0. Each frame lasts 150
                // ms, starts at 150 * j, and the loop lasts 1500 ms.
                bitmapMap[i] = new SoftReference[BANNER_FRAMES];

                bitmapIdMap[i] = new int[BANNER_FRAMES * 3 + 1];
                for (int j = 0; j < BANNER_FRAMES; j++){
                    bitmapIdMap[i][j * 3] = 0;
                    bitmapIdMap[i][j * 3 + 1] = BANNER_FRAME_TIME;
                    bitmapIdMap[i][j * 3 + 2] = BANNER_FRAME_TIME * j;
                }

                bitmapIdMap[i][bitmapIdMap[i].length - 1] = BANNER_FRAMES * BANNER_FRAME_TIME;
            }else if (specials.get(i)){

                // The id is passed back as MIN_ID + i, because initMapsSpecial works in gift ids,
                // not slots.
                initMapsSpecial(MIN_ID + i);

            }
        }
    }

    /**
     * Per-slot destination rectangle in unit coordinates. It is worked out from the first bitmap
     * drawn for that id and reused for all of its frames.
     */
    public static RectF[][] targetRects = new RectF[MAX_ID + 1 - MIN_ID][];

    /**
     * Returns true for banners and for any row longer than one entry. Once the static loop has
     * run, this includes the three specials.
     */
    public static boolean isAnimated(int id) {
        return banners.get(id - MIN_ID) || (bitmapIdMap[id - MIN_ID] != null && bitmapIdMap[id - MIN_ID].length > 1);
    }

    /**
     * Gives a special the same row layout as a resource animation (drawable 0, duration, start,
     * then total), so findFrameForTime and renderFrame need no special case.
     */
    private static void initMapsSpecial(int giftId){
        int idx = giftId - MIN_ID;

        int length = 0;
        int frameDuration = 0;
        switch (giftId){
            case SPEC_CAVIAR_87:
                length = CAVIAR_FRAMES;
                frameDuration = CAVIAR_FRAME_TIME;
                break;
            case SPEC_DOLLAR_92:
                length = DOLLAR_FRAMES;
                frameDuration = DOLLAR_FRAME_TIME;
                break;
            case SPEC_BOAT_93:
                length = BOAT_FRAMES;
                frameDuration = BOAT_FRAME_TIME;
                break;
        }

        switch (giftId){
            case SPEC_BOAT_93:
            case SPEC_DOLLAR_92:
            case SPEC_CAVIAR_87:
                bitmapMap[idx] = new SoftReference[length];

                bitmapIdMap[idx] = new int[length * 3 + 1];
                for (int j = 0; j < length; j++){
                    bitmapIdMap[idx][j * 3] = 0;
                    bitmapIdMap[idx][j * 3 + 1] = frameDuration;
                    bitmapIdMap[idx][j * 3 + 2] = frameDuration * j;
                }

                bitmapIdMap[idx][bitmapIdMap[idx].length - 1] = length * frameDuration;
                break;
        }

        // Adds 2000 ms to the total and to the duration of the last frame (entry length - 3). The
        // caviar loop therefore lasts 3200 ms and holds its last frame for 2120 ms.
        if (giftId == SPEC_CAVIAR_87){

            bitmapIdMap[idx][bitmapIdMap[idx].length - 1] += 2000;
            bitmapIdMap[idx][bitmapIdMap[idx].length - 3] += 2000;

        }

    }

    /**
     * Returns the loop length in ms, or 0 for stills and empty slots. renderFrame divides by this,
     * so it must only be called for animated ids.
     */
    private static int getAnimLength(int giftId) {
        int i = 0;
        int idx = giftId - MIN_ID;
        if (banners.get(idx))
            i = BANNER_FRAMES * BANNER_FRAME_TIME;
        else if (bitmapIdMap[idx] != null && bitmapIdMap[idx].length != 1)
            i = bitmapIdMap[idx][bitmapIdMap[idx].length - 1];
        return i;
    }

    private static boolean isBmpSingleFrame(int id) {
        return bitmapIdMap[id - MIN_ID] != null && bitmapIdMap[id - MIN_ID].length == 1;
    }

    private static boolean isBmpAnim(int id) {
        return bitmapIdMap[id - MIN_ID] != null && bitmapIdMap[id - MIN_ID].length > 1;
    }

    private static boolean isBanner(int id){
        return banners.get(id - MIN_ID);
    }

    private static boolean isSpecial(int id){
        return specials.get(id - MIN_ID);
    }

    /**
     * Draws frame 0 of any id that has a frame table, specials included because their rows count
     * as animations. Returns false only for slots whose row stayed null, such as id 0.
     */
    public static boolean render(Canvas c, int giftId) {

        boolean rendered = false;

        if (isBmpSingleFrame(giftId) || isBmpAnim(giftId) || isBanner(giftId)){
            renderBitmap(c, giftId, 0);
            rendered = true;
        }

        return rendered;

    }

    /**
     * Returns the milliseconds until the current frame ends, or -1 when the id is not animated and
     * nothing was drawn.
     */
    public static int renderFrame(Canvas c, int giftId) {

        int delayTillNextFrame = -1;

        if (isBmpAnim(giftId) || isBanner(giftId) || isSpecial(giftId)){

            long now = System.currentTimeMillis();

            // Animations are synced to wall-clock time rather than to when they started. For
            // example, for id 86 (total 3600), a time of 500 ms into the loop selects frame 2.
            int time = (int)(now % getAnimLength(giftId));
            int frame = findFrameForTime(giftId, time);
            renderBitmap(c, giftId, frame);
            // The delay is the frame's end (start + duration) minus the time into the loop. In the
            // id 86 example: 400 + 200 - 500 = 100 ms.
            delayTillNextFrame = bitmapIdMap[giftId - MIN_ID][frame * 3 + 1] - time + bitmapIdMap[giftId - MIN_ID][frame * 3 + 2];

        }

        return delayTillNextFrame;

    }


    /**
     * Returns the index of the frame whose start time is at or before currentTime.
     */
    private static int findFrameForTime(int giftId, int currentTime) {
        int l = 0;
        int h;

        if (isBanner(giftId)){
            // Integer division happens before the + 0.5f, so this is just currentTime / 150. For
            // example, 1499 ms gives frame 9.
            l = (int)(currentTime / BANNER_FRAME_TIME + 0.5f);
        }else{
            final int[] frameData = bitmapIdMap[giftId - MIN_ID];
            h = frameData.length / 3;

            // Binary search that keeps start[l] <= currentTime, with h as an exclusive upper
            // bound. For id 86 at 500 ms: m = 2 (start 400) sets l = 2, then m = 3 (start 600)
            // sets h = 3, and the search ends on 2.
            while (h - l > 1)
            {
                final int m = (l + h) / 2;

                if (frameData[m * 3 + 2] > currentTime)
                    h = m;
                else
                    l = m;
            }
        }

        return l;
    }

    /**
     * Builds or fetches every frame of an animated id and fills the cache along the way. Returns
     * null for an empty slot and an empty array for a still picture, since a row of length 1 gives
     * 1 / 3 = 0 frames.
     */
    public static Bitmap[] precache(int giftId){

        int idx = giftId - MIN_ID;

        if (bitmapIdMap[idx] == null) return null;

        Bitmap[] bmpFrames = new Bitmap[bitmapIdMap[idx].length / 3];

        Bitmap spoonTexture = null;
        Bitmap caviarTexture = null;

        // Textures used to build frames are loaded once per call and shared across all frames of
        // this pass. spoonTexture also holds the flat banner or the dollar or boat texture.
        for (int i = 0; i < bmpFrames.length; i++){

            Bitmap bmp = null;
            SoftReference<Bitmap> bitmapRef = bitmapMap[idx][i];

            // Rebuilds a frame when it has never been cached or its SoftReference has been
            // cleared.
            if (bitmapRef == null || (bmp = bitmapRef.get()) == null){

                // The banner test has to come before the isBmpAnim branch, because banner and
                // special rows are also longer than one entry.
                if (isBanner(giftId)){
                    if (spoonTexture == null){
                        spoonTexture = renderFlatBanner(giftId);
                    }
                    bmp = loadBannerFrame(spoonTexture, i);
                    bmpFrames[i] = bmp;
                    bitmapMap[idx][i] = new SoftReference<Bitmap>(bmp);
                }else if (isSpecial(giftId)){

                    switch (giftId){
                        case SPEC_CAVIAR_87:
                            if (spoonTexture == null){ spoonTexture = loadSpoonTexture(); caviarTexture = loadCaviarTexture(); }
                            bmp = loadCaviarFrame(i, spoonTexture, caviarTexture);
                            break;
                        case SPEC_DOLLAR_92:
                            if (spoonTexture == null){ spoonTexture = loadDollarTexture(); }
                            bmp = loadDollarFrame(i, spoonTexture);
                            break;
                        case SPEC_BOAT_93:
                            if (spoonTexture == null){ spoonTexture = loadBoatTexture(); }
                            bmp = loadBoatFrame(i, spoonTexture);
                            break;
                    }
                    // A null result is not cached, so the next request tries again.
                    if (bmp != null) bitmapMap[idx][i] = new SoftReference<Bitmap>(bmp);

                }else if (isBmpAnim(giftId)){
                	final Resources resources = VegaApplication.getInstance().getResources();
                    bmp = BitmapFactory.decodeResource(
                            resources,
                            bitmapIdMap[idx][i * 3]);
                    bitmapMap[idx][i] = new SoftReference<Bitmap>(bmp);

                }else{
                    continue;
                }

            }

            // Cache hits skip the branches above and are copied here.
            bmpFrames[i] = bmp;
        }

        return bmpFrames;

    }

    /**
     * Draws one frame of an id into the unit square of c, so the caller's canvas transform decides
     * its size on screen. A cache miss builds the frame with the same loaders that precache uses.
     */
    private static void renderBitmap(Canvas c, int giftId, int frame){

        SoftReference<Bitmap> bitmapRef = bitmapMap[giftId - MIN_ID][frame];
        Bitmap bmp = null;
        if (bitmapRef != null)
            bmp = bitmapRef.get();

        if (bmp == null){
            L.d("Cache miss");

            if (isBanner(giftId)){
                bmp = loadBannerFrame(giftId, frame);
            }else if (isSpecial(giftId)){
                bmp = loadSpecialFrame(giftId, frame);
            }else{
                final Resources resources = VegaApplication.getInstance().getResources();
                bmp = BitmapFactory.decodeResource(
                        resources,
                        bitmapIdMap[giftId - MIN_ID][frame * 3]);
            }

            // Nothing is drawn when loading fails. For banners and specials the logged resource id
            // is 0, because their rows hold no drawable.
            if (bmp == null){
                L.e("Cannot load bitmap " + bitmapIdMap[giftId - MIN_ID][frame * 3] + " for gift " + giftId + "!");
                return;
            }

            bitmapRef = new SoftReference<Bitmap>(bmp);
            bitmapMap[giftId - MIN_ID][frame] = bitmapRef;
        }

        RectF[] targetRect = targetRects[giftId - MIN_ID];
        if (targetRect == null){
            float w = bmp.getWidth(), h = bmp.getHeight();
            float aspect = w / h;

            targetRect = new RectF[1];

            // Fits the bitmap inside the unit square while keeping its aspect ratio. For example,
            // a 200x100 bitmap gets top 0.25 and bottom 0.75; a taller one is centred
            // horizontally.
            if (aspect > 1)
                targetRect[0] = new RectF(0, (1 - h / w) / 2,
                        1, (1 + h / w) / 2);
            else
                targetRect[0] = new RectF((1 - aspect) / 2, 0,
                        (1 + aspect) / 2, 1);

            targetRects[giftId - MIN_ID] = targetRect;
        }

        //bitmap render
        c.drawBitmap(bmp, null, targetRect[0], paint);

    }

    /**
     * Unlike precache, this reloads the textures on every call, because it builds only a single
     * frame.
     */
    private static Bitmap loadSpecialFrame (int giftId, int frame) {

        Bitmap bmp = null;
        switch (giftId){
            case SPEC_CAVIAR_87:
                bmp = loadCaviarFrame(frame, loadSpoonTexture(), loadCaviarTexture());
                break;
            case SPEC_DOLLAR_92:
                bmp = loadDollarFrame(frame, loadDollarTexture());
                break;
            case SPEC_BOAT_93:
                bmp = loadBoatFrame(frame, loadBoatTexture());
                break;
        }

        return bmp;

    }

    private static Bitmap loadDollarTexture(){
        VegaApplication app = VegaApplication.getInstance();
        Bitmap dollarTexture = BitmapFactory.decodeResource(app.getResources(), R.drawable.id92);
        return dollarTexture;
    }

    private static Bitmap loadBoatTexture(){
        VegaApplication app = VegaApplication.getInstance();
        Bitmap boatTexture = BitmapFactory.decodeResource(app.getResources(), R.drawable.id93);
        return boatTexture;
    }

    private static Bitmap loadSpoonTexture(){
        VegaApplication app = VegaApplication.getInstance();
        Bitmap spoonTexture = BitmapFactory.decodeResource(app.getResources(), R.drawable.id87_1);
        return spoonTexture;
    }

    private static Bitmap loadCaviarTexture(){
        VegaApplication app = VegaApplication.getInstance();
        Bitmap caviarTexture = BitmapFactory.decodeResource(app.getResources(), R.drawable.id87_2);
        return caviarTexture;
    }

    /**
     * Renders a 70 px frame of dollars flying toward the viewer. As frame grows, curZ shrinks and
     * all copies come closer.
     */
    private static Bitmap loadDollarFrame(int frame, Bitmap dollarTexture){

        VegaApplication app = VegaApplication.getInstance();

        Bitmap result = Bitmap.createBitmap(RENDER_SIZE, RENDER_SIZE, Bitmap.Config.ARGB_8888);
        result.setDensity(app.getSystemProperties().getDensityDpi());

        // Offset added to every stored depth: 29.5 at frame 0 and 2.95 at frame 9.
        float curZ = (1 - frame / (float) DOLLAR_FRAMES) * (DOLLAR_MAX_Z - DOLLAR_MIN_Z);

        Canvas c = new Canvas(result);

        RectF bmpDest = new RectF();

        Paint bmpPaint = PaintUtils.solid(0xFFFFFFFF);
        bmpPaint.setFilterBitmap(true);

        // Walks the sorted table twice, from far to near. The first pass uses curZ; after index
        // length - 1, curZ is lowered by one full span (29.5), so the second pass shows the same
        // dollars one loop nearer. Dollars that leave at the near end therefore come back at the
        // far end. At frame 0, every copy in the first pass has z >= 30 and is skipped, while the
        // second pass uses the stored depths unchanged.
        for (int i = DOLLAR_COORDS.length * 2 - 1; i >= 0; i--){

            int idx = i % DOLLAR_COORDS.length;
            float z = DOLLAR_COORDS[idx][2] + curZ;

            if(i == DOLLAR_COORDS.length - 1){
                curZ -= DOLLAR_MAX_Z - DOLLAR_MIN_Z;
            }

            // Too far away: skip it, but keep going, because nearer copies follow.
            if (z > DOLLAR_MAX_Z) continue;
            // All remaining indices in this pass are nearer still. In the first pass z is at least
            // 0.5 + 2.95, so only the second pass stops here.
            if (z < DOLLAR_MIN_Z) break;

            float x = DOLLAR_COORDS[idx][0];
            float y = DOLLAR_COORDS[idx][1];
            float alpha = DOLLAR_COORDS[idx][3];

            // Maps x from [-1, 1] to pixels, then projects about the centre with half-size 70 / z.
            // At z = 10 the copy is 14 px wide.
            projectionRect((1 + x) * RENDER_SIZE / 2, (1 + y) * RENDER_SIZE / 2, z, RENDER_SIZE, bmpDest);
            bmpPaint.setAlpha((int)(alpha * 255));
            c.drawBitmap(dollarTexture, null, bmpDest, bmpPaint);

        }

        return result;

    }

    /**
     * Layers two back waves, the tilted boat and two front waves, each taken from neighbouring
     * wave frames so that the layers move out of step.
     */
    private static Bitmap loadBoatFrame(int frame, Bitmap boatTexture){

        VegaApplication app = VegaApplication.getInstance();
        Bitmap result = Bitmap.createBitmap(RENDER_SIZE, RENDER_SIZE, Bitmap.Config.ARGB_8888);
        result.setDensity(app.getSystemProperties().getDensityDpi());

        Canvas c = new Canvas(result);

        // From here on, all coordinates are in units where 1 equals the 70 px bitmap.
        c.scale(RENDER_SIZE, RENDER_SIZE);

        c.save();
        // Adding BOAT_FRAMES keeps the index non-negative. At frame 0 the back waves use frames 8
        // and 9, and the front waves use frames 0 and 1.
        int idx = (frame - 2 + BOAT_FRAMES) % BOAT_FRAMES;
        c.drawPath(WAVES[idx], WAVE_FILL[idx]);
        c.translate(0, 0.1f);
        idx = (frame - 1 + BOAT_FRAMES) % BOAT_FRAMES;
        c.drawPath(WAVES[idx], WAVE_FILL[idx]);
        c.restore();

        c.save();
        // The boat follows the nearer back wave (idx is still frame - 1). It is lifted by that
        // frame's translation and rotated about (0.3, 0.6).
        c.translate(0, BOAT_TRANSLATION[idx]);
        c.rotate(BOAT_ROTATION[idx], 0.3f, 0.6f);
        c.drawBitmap(boatTexture, null, BOAT_RECT, paint);

        c.restore();

        // After restore the canvas is back to the plain unit scale, so the front waves sit 0.2 and
        // then 0.3 units lower.
        c.translate(0, 0.2f);
        idx = (frame) % BOAT_FRAMES;
        c.drawPath(WAVES[idx], WAVE_FILL[idx]);
        c.translate(0, 0.1f);
        idx = (frame + 1) % BOAT_FRAMES;
        c.drawPath(WAVES[idx], WAVE_FILL[idx]);

        return result;

    }

    /**
     * Draws the shaken spoon, then every caviar sample of this frame as a 0.05-unit square with
     * its own alpha.
     */
    private static Bitmap loadCaviarFrame(int frame, Bitmap spoonTexture, Bitmap caviarTexture){

        VegaApplication app = VegaApplication.getInstance();
        Bitmap result = Bitmap.createBitmap(RENDER_SIZE, RENDER_SIZE, Bitmap.Config.ARGB_8888);
        result.setDensity(app.getSystemProperties().getDensityDpi());

        Canvas c = new Canvas(result);

        c.scale(RENDER_SIZE, RENDER_SIZE);

        // A local Paint is used because its alpha changes for each sample; the shared static paint
        // keeps its alpha unchanged.
        Paint paint = PaintUtils.solid(0xFFFFFFFF);
        paint.setFilterBitmap(true);

        // The spoon spans the unit width and the height from -0.2 to 0.8, shifted by this frame's
        // shake.
        RectF dst = new RectF(0 + SPOON_SHAKE[frame][0], -0.2f + SPOON_SHAKE[frame][1], 1 + SPOON_SHAKE[frame][0], 0.8f + SPOON_SHAKE[frame][1]);
        c.drawBitmap(spoonTexture, null, dst, paint);

        float floatRand = 0.025f;

        for (int i = 0; i < CAVIAR_COORDS[frame].length; i++){

            dst.set(CAVIAR_COORDS[frame][i][0] - floatRand, CAVIAR_COORDS[frame][i][1] - floatRand,
                    CAVIAR_COORDS[frame][i][0] + floatRand, CAVIAR_COORDS[frame][i][1] + floatRand);
            paint.setAlpha((int)(CAVIAR_COORDS[frame][i][2] * 255));
            c.drawBitmap(caviarTexture, null, dst, paint);

        }

        return result;

    }

    /**
     * Renders the flat banner first, so each call repeats the vector drawing; precache renders it
     * once for all frames instead.
     */
    private static Bitmap loadBannerFrame(int giftId, int frame){

        Bitmap smallSrc = renderFlatBanner(giftId);
        return loadBannerFrame(smallSrc, frame);

    }

    /**
     * Warps the flat banner through a 10x10 mesh whose jitter scrolls by one column per frame. The
     * mesh is drawn at 140 px and scaled down to 70 px.
     */
    private static Bitmap loadBannerFrame(Bitmap smallSrc, int frame){

        // CLAMP repeats the edge pixels, so mesh points pushed past the texture edge do not wrap
        // around.
        BitmapShader shader = new BitmapShader(smallSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint shdPaint = new Paint();
        shdPaint.setAntiAlias(true);

        shdPaint.setShader(shader);

        VegaApplication app = VegaApplication.getInstance();
        float w2x = RENDER_SIZE * 2;
        float h2x = RENDER_SIZE * 2;

        Bitmap resultUpscaled = Bitmap.createBitmap((int)w2x, (int)h2x, Bitmap.Config.ARGB_8888);
        resultUpscaled.setDensity(app.getSystemProperties().getDensityDpi());

        // 9x9 quads, each made of two triangles (six vertices) of two floats: 972 values. colors
        // uses the same length, but only the first 486 slots (one per vertex) are written.
        float[] verts = new float[(BANNER_GRID_W - 1) * (BANNER_GRID_H - 1) * 6 * 2];
        float[] texs = new float[(BANNER_GRID_W - 1) * (BANNER_GRID_H - 1) * 6 * 2];
        int[] colors = new int[(BANNER_GRID_W - 1) * (BANNER_GRID_H - 1) * 6 * 2];

        for (int x = 0; x < BANNER_GRID_W; x++) {

            // The jitter column moves right by one per frame and wraps after 10 frames, which
            // matches BANNER_FRAMES.
            int dmIndex = (x - frame + BANNER_GRID_W) % BANNER_GRID_W;

            for (int y = 0; y < BANNER_GRID_H; y++){

                // Texture coordinates stay on the undistorted grid over the 140 px source.
                setXY(texs, x, y, x * w2x / (BANNER_GRID_W - 1), y * h2x / (BANNER_GRID_H - 1));

                // Depth grows from left to right by up to 0.2, plus jitter of up to 0.04, so the
                // right side of the banner shrinks toward the centre.
                float resultZ = (1 + x * 0.2f / BANNER_GRID_W + DEVIATION_MAP[dmIndex][y][2]);
                setXY(verts, x, y, xz((x + DEVIATION_MAP[dmIndex][y][0]) * w2x / (BANNER_GRID_W - 1), resultZ, w2x), yz((y + DEVIATION_MAP[dmIndex][y][1]) * h2x / (BANNER_GRID_H - 1), resultZ, w2x));

                // The shade input is x * 0.05 + jitter * 25, ranging from 0 to about 1.45.
                // zToColor clamps 1/z at white, so small inputs stay white and larger ones turn
                // grey.
                setColor(colors, x, y, zToColor(((resultZ) - (1 + x * 0.18f / BANNER_GRID_W)) * 25));
            }

        }

        Canvas canvas = new Canvas(resultUpscaled);
        // drawVertices takes the count of float values, not vertices, so the whole verts length is
        // passed. Each vertex's grey is combined with the banner shader.
        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, colors, 0, null, 0, 0, shdPaint);

        Bitmap result = Bitmap.createBitmap(RENDER_SIZE, RENDER_SIZE, Bitmap.Config.ARGB_8888);
        result.setDensity(app.getSystemProperties().getDensityDpi());
        Canvas c = new Canvas(result);
        // Drawing the 140 px result at half scale averages the pixels, which smooths the triangle
        // edges in the 70 px frame.
        c.scale(0.5f, 0.5f);
        c.drawBitmap(resultUpscaled, 0, 0, paint);

        return result;

    }

    /**
     * The parsed banner graphics table, held softly so that it can be dropped and parsed again
     * later.
     */
    private static SoftReference<Properties> bannerGfx;
    /**
     * Paints the vector paths of one banner onto a 140x140 bitmap.
     */
    private static Bitmap renderFlatBanner(int giftId){
        Properties bGfx;
        // Loads the table when it has never been loaded or when the SoftReference has been
        // cleared.
        if (bannerGfx == null) {
            bGfx = loadBannerGfx();
            bannerGfx = new SoftReference<Properties>(bGfx);
        } else {
            bGfx = bannerGfx.get();
            if (bGfx == null) {
                bGfx = loadBannerGfx();
                bannerGfx = new SoftReference<Properties>(bGfx);
            }
        }

        VegaApplication app = VegaApplication.getInstance();
        Bitmap result = Bitmap.createBitmap(RENDER_SIZE * 2, RENDER_SIZE * 2, Bitmap.Config.ARGB_8888);
        result.setDensity(app.getSystemProperties().getDensityDpi());
        Canvas c = new Canvas(result);

        String bannerId = null;
        switch (giftId) {
            case 70:
                bannerId = "AU";
                break;
            case 71:
                bannerId = "EST";
                break;
            case 72:
                bannerId = "GB";
                break;
            case 73:
                bannerId = "GERMANY";
                break;
            case 74:
                bannerId = "LV";
                break;
            case 75:
                bannerId = "LT";
                break;
            case 76:
                bannerId = "PL";
                break;
            case 77:
                bannerId = "RU";
                break;
            case 78:
                bannerId = "UKR";
                break;
            case 79:
                bannerId = "USA";
                break;
            case 80:
                bannerId = "CA";
                break;
            case 81:
                bannerId = "BY";
                break;
            case 82:
                bannerId = "EGYPT";
                break;
            case 83:
                bannerId = "TURKEY";
                break;
            case 84:
                bannerId = "FR";
                break;
            case 110:
                bannerId = "HU";
                break;
            // Ids without their own key fall back to this default key.
            default:
                bannerId = "LV";
                break;
        }

        int gfxW = Integer.parseInt(bGfx.getProperty("WIDTH"));
        int gfxH = Integer.parseInt(bGfx.getProperty("HEIGHT"));

        int pathId = 0;

        String pathSpec = bGfx.getProperty(bannerId + "." + pathId);

        Matrix to11Matrix = new Matrix();
        // Both axes use the source WIDTH, so the shapes keep their aspect ratio; a source that is
        // gfxW wide fills 140 px.
        to11Matrix.postScale((RENDER_SIZE * 2f / gfxW), (RENDER_SIZE * 2f / gfxW));

        // Paths are stored as "<key>.0", "<key>.1", and so on. Drawing stops at the first missing
        // index.
        while (pathSpec != null){
            // The color is hex ARGB text. Long.parseLong accepts values above 0x7FFFFFFF, such as
            // "FF0000FF", and the cast to int keeps the same 32 bits.
            Paint paint = PaintUtils.solid((int)Long.parseLong(bGfx.getProperty(bannerId + "." + pathId + '.' + "C"), 16));
            Path path = SvgHelper.parseSVGPath(pathSpec);
            path.transform(to11Matrix);
            c.drawPath(path, paint);
            pathId++;
            pathSpec = bGfx.getProperty(bannerId + "." + pathId);
        }

        return result;

    }

    /**
     * Reads the raw banner resource as a Properties file.
     */
    private static Properties loadBannerGfx(){
        final Resources resources = VegaApplication.getInstance().getResources();
        InputStream bannerGfxIn = resources.openRawResource(R.raw.banner_gfx);
		Properties bannerGfx = new Properties();
		try {
			bannerGfx.load(bannerGfxIn);
            bannerGfxIn.close();
            return bannerGfx;
		} catch (IOException e) {
			// An IOException is rethrown unchecked, so it reaches the caller of renderFlatBanner.
			throw new RuntimeException(e);
		}
    }

    /**
     * Maps depth to an opaque grey using brightness 1/z clamped to [0, 1]. For example, z = 1.25
     * gives 0.8, channel value 204.
     */
    private static int zToColor(float z){

        float col = 1 / z;

        if (col < 0) col = 0;
        else if (col > 1) col = 1;
        int icol = (int)(col * 255);
        return 0xFF000000 | (icol << 16) | (icol << 8) | icol;

    }

    /**
     * Perspective divide about the centre of a square of side width. For width 140, x = 140 and z
     * = 2 give (140 - 70) / 2 + 70 = 105.
     */
    private static float xz(float x, float z, float width){
        return (x - width * 0.5f) / z + 0.5f * width;
    }

    private static float yz(float y, float z, float width){
        return (y - width * 0.5f) / z + 0.5f * width;
    }

    /**
     * Sets r to the projected square of a sprite centred at (x, y) at depth z, with half-side size
     * / z.
     */
    private static void projectionRect(float x, float y, float z, float size, RectF r){

        r.left = xz(x, z, size);
        r.right = r.left;
        r.top = yz(y, z, size);
        r.bottom = r.top;

        r.left -= size / z;
        r.right += size / z;
        r.top -= size / z;
        r.bottom += size / z;

    }

    /**
     * Writes grid point (xIdx, yIdx) into every triangle slot that uses it. Quad (qx, qy) starts
     * at vertex b = (qy * 9 + qx) * 6: triangle one is top-left, bottom-left, top-right, and
     * triangle two is bottom-left, top-right, bottom-right.
     */
    private static void setXY(float[] arr, int xIdx, int yIdx, float x, float y){
        // Top-left corner (slot b) of the quad to this point's right. For example, point (1, 0)
        // fills slots 6, 4 and 2.
        if (xIdx < BANNER_GRID_W - 1)
        setVertex(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6, x, y);
        if (xIdx > 0) {
            setVertex(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 2, x, y);
            setVertex(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 4, x, y);
        }
        if (xIdx > 0 && yIdx > 0) {
            // Bottom-right corner (slot b + 5) of the quad above-left of this point.
            setVertex(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 1, x, y);
        }
        if (xIdx < BANNER_GRID_W - 1 && yIdx > 0) {
            // Bottom-left corner (slots b + 1 and b + 3) of the quad above this point.
            setVertex(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 + 1, x, y);
            setVertex(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 + 3, x, y);
        }
    }

    /**
     * index counts vertices, so it is doubled for the float array.
     */
    private static void setVertex(float[] arr, int index, float x, float y){
        // Drops slots outside the array. These include every write from the bottom grid row for
        // quads below it: for yIdx = 9, b starts at 486, which is past the last quad.
        if (index < 0 || index * 2 >= arr.length) return;
        arr[index * 2] = x;
        arr[index * 2 + 1] = y;
    }

    /**
     * Mirrors setXY slot for slot, so each vertex gets the colour of the grid point whose position
     * it holds.
     */
    private static void setColor(int[] arr, int xIdx, int yIdx, int color){
        if (xIdx < BANNER_GRID_W - 1)
            setColor(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6, color);
        if (xIdx > 0) {
            setColor(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 2, color);
            setColor(arr, yIdx * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 4, color);
        }
        if (xIdx > 0 && yIdx > 0) {
            setColor(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 - 1, color);
        }
        if (xIdx < BANNER_GRID_W - 1 && yIdx > 0) {
            setColor(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 + 1, color);
            setColor(arr, (yIdx - 1) * (BANNER_GRID_W - 1) * 6 + xIdx * 6 + 3, color);
        }
    }

    /**
     * The bound uses index * 2 like setVertex, so colours are kept for exactly the same 486 vertex
     * slots and the rest of the array stays zero.
     */
    private static void setColor(int[] arr, int index, int color){
        if (index < 0 || index * 2 >= arr.length) return;
        arr[index] = color;
    }

}

/*
 * Stateless helpers, plus a little shared static state, for a J2ME game. Trigonometry runs in
 * fixed point: toRadians converts degrees to the unit that sin and cos take, sin looks up
 * sineTable and interpolates tenths of a degree, and angleBetween inverts a slope through
 * tanTable. The drawing helpers clip to a target rectangle and draw part of an image, plain or
 * mirrored, and the digit routines build on them. loadPixels must run before zoomPixels, because
 * the resize reads the pixels, imageWidth and imageHeight that loadPixels leaves in static fields.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtil {

    public GameUtil() {
    }

    /**
     * Returns the direction in whole degrees from (x1, y1) towards (x2, y2). It gives 0 when the
     * second point has the larger x, 180 when it has the smaller x, and 270 when it has the smaller
     * y. Identical points take the first branch and give 270.
     */
    public static final int angleBetween(int x1, int y1, int x2, int y2) {
        int dx = 0;
        int angle = 0;
        int dy = 0;
        int ratio = 0;
        int tanIndex = 0;
        dx = x1 - x2;
        dy = y1 - y2;
        // A vertical line. dy < 0 means y2 is the larger y, which gives 90; otherwise the result
        // is 270, and that includes identical points.
        if(dx == 0) {
            if(dy < 0)
                angle = 90;
            else
                angle = 270;
            return angle;
        }
        // A horizontal line. dx is nonzero here because the vertical case has already returned, so
        // one of the two inner branches always sets the angle.
        if(dy == 0) {
            if(dx > 0)
                angle = 180;
            else
            if(dx < 0)
                angle = 0;
            return angle;
        }
        // Exact diagonals return a multiple of 45 directly. Example: dx = -5 and dy = -5, where
        // the second point is 5 greater in both x and y, give 45.
        if(Math.abs(dx) == Math.abs(dy)) {
            if(dx > 0)
            {
                if(dy > 0)
                    angle = 225;
                else
                if(dy < 0)
                    angle = 135;
            } else
            if(dx < 0)
            {
                if(dy > 0)
                    angle = 315;
                else
                if(dy < 0)
                    angle = 45;
            }
            return angle;
        }
        // Tangent of the slope scaled by 4096. Example: dx = -100, dy = -58 gives 58 * 4096 / 100 =
        // 2375, which lookupTanIndex maps to 30, so the result is 30. A |dy| above 524287 overflows
        // int in this product.
        ratio = Math.abs(dy) * 4096 / Math.abs(dx);
        tanIndex = lookupTanIndex(ratio);
        // tanIndex is the angle within the quadrant, and the signs of dx and dy pick the quadrant
        // and whether it is added to or taken from 0, 180 or 360. Example: dx = 100 and dy = -58
        // give 180 - 30 = 150.
        if(dx > 0)
        {
            if(dy < 0)
                angle = 180 - tanIndex;
            else
            if(dy > 0)
                angle = 180 + tanIndex;
        } else
        if(dx < 0) {
            if(dy < 0)
                angle = tanIndex;
            else
            if(dy > 0)
                angle = 360 - tanIndex;
        }
        return angle;
    }

    /**
     * Binary search in the ascending tanTable for the whole degree whose entry is the largest at
     * or below ratio. Inputs under 71 give 0. The loop stops once mid meets low, so 89 is never returned
     * and any ratio from 117294 up yields 88.
     */
    private static int lookupTanIndex(int ratio) {
        int low = 0;
        int high = tanTable.length - 1;
        int mid = (low + high) / 2;
        // Trace for ratio 2375: mid 44 sends high to 44, low then rises to 22, high falls to 33,
        // low rises to 27 and then 30, high falls to 31, and finally mid 30 meets low, so 30 is
        // returned.
        do {
            if(low >= mid)
                break;
            if(ratio < tanTable[mid]) {
                high = mid;
                mid = (low + high) / 2;
            } else {
                low = mid;
                // Since low was just set to mid, this equals (low + high) / 2.
                mid = (mid + high) / 2;
            }
        } while(true);
        return low;
    }

    /**
     * Converts degrees to the unit that sin and cos take, where 180 maps to 12868 (90 gives 6434).
     * Keep |degrees| under about 166000 so degrees * 12868 stays within int.
     */
    public static final int toRadians(int degrees) {
        return degrees * 12868 / 180;
    }

    /**
     * Returns the sine of angle, given in the unit toRadians produces. It is scaled so that 90
     * degrees gives 4096, the last sineTable entry, so results lie in -4096..4096.
     */
    public static final int sin(int angle) {
        int fraction = 0;
        // Negative angles are raised by whole turns, since 25736 is toRadians(360). An angle of
        // exactly 25736 is kept; it maps to 360 degrees and gives 0.
        while(angle < 0) 
            angle += 25736;
        if(angle > 25736)
            angle %= 25736;
        // Whole degrees, with fraction counting tenths. Example: angle 1100 gives degrees 15 and
        // fraction 154 - 150 = 4, so interpolateSine(15, 4) returns 1060 + 6 * 4 = 1084.
        int degrees = angle * 10 / 714;
        // At the exact quadrant points the integer division leaves a stray tenth. For example,
        // 12868 gives degrees 180 and fraction 2, so the fraction is forced to 0 to return the
        // table value.
        if(angle == 0 || angle == 6434 || angle == 12868 || angle == 19302 || angle == 25736)
        {
            fraction = 0;
        } else{
            fraction = angle * 100 / 714 - degrees * 10;
        }
        // Folds the angle into 0..90: the second quadrant is mirrored, and the third and fourth
        // are mirrored and negated.
        if(degrees <= 90)
            return interpolateSine(degrees, fraction);
        if(degrees <= 180)
            return interpolateSine(180 - degrees, fraction);
        if(degrees <= 270)
            return -interpolateSine(degrees - 180, fraction);
        else
            return -interpolateSine(360 - degrees, fraction);
    }

    /**
     * degrees is a whole degree 0..90 and tenths is 0..9. The step is integer-divided, so between 1
     * and 2 degrees it is (142 - 71) / 10 = 7 per tenth. At 90 there is no next entry, so the bare
     * value is used.
     */
    private static int interpolateSine(int degrees, int tenths) {
        int step = 0;
        if(tenths > 0 && tenths < 10 && degrees < 90)
        {
            step = (sineTable[degrees + 1] - sineTable[degrees]) / 10;
            return sineTable[degrees] + step * tenths;
        } else
        {
            return sineTable[degrees];
        }
    }

    /**
     * Shifts the angle by 6435 units, about a quarter turn in sin's unit (toRadians(90) is 6434),
     * and reuses sin.
     */
    public static final int cos(int angle) {
        return sin(angle + 6435);
    }

    /**
     * Clearing the sign bit keeps the result in 0..bound-1. bound must be positive; zero throws
     * ArithmeticException.
     */
    public static final int randomBelow(int bound) {
        return (random.nextInt() & 0x7fffffff) % bound;
    }

    /**
     * The result lies strictly between -|bound| and |bound| and takes the sign of the raw random
     * value. A zero bound throws ArithmeticException.
     */
    public static final int randomSigned(int bound) {
        return random.nextInt() % bound;
    }

    /**
     * region holds the source x, y, width and height within img at indices 0 to 3. That area is
     * drawn at (x, y) with the given transform code.
     */
    public static final void drawRegion(Graphics g, short region[], int x, int y, int transform, Image img){
        drawRegionTransformed(g, region[0], region[1], region[2], region[3], x, y, transform, img);
    }


    /**
     * Maps flip 0..3 to transform codes 1, 0, 3, 2. Any other flip throws ArrayIndexOutOfBoundsException
     * outside the drawing try block.
     */
    public static final void drawRegionFlipA(Graphics g, short region[], int x, int y, int flip, Image img){
        byte[] aFlipTransform = new byte[4];
        aFlipTransform[0] = 1;
        aFlipTransform[2] = 3;
        aFlipTransform[3] = 2;
        drawRegionTransformed(g, region[0], region[1], region[2], region[3], x, y, aFlipTransform[flip], img);
    }


    /**
     * Maps flip 0..3 to transform codes 2, 3, 0, 1, with the same index range.
     */
    public static final void drawRegionFlipB(Graphics g, short region[], int x, int y, int flip, Image img){
        byte[] bFlipTransform = new byte[4];
        bFlipTransform[0] = 2;
        bFlipTransform[1] = 3;
        bFlipTransform[3] = 1;
        drawRegionTransformed(g, region[0], region[1], region[2], region[3], x, y, bFlipTransform[flip], img);
    }

    /**
     * Sets the clip to the target rectangle and leaves it set on return, so a caller that draws
     * afterwards must reset the clip, as drawNumber does. Codes 1 and 2 use the MIDP drawRegion
     * with a mirror, or a mirror plus a 180 degree turn. Any other code, such as 3 from the flip
     * tables, matches no case and draws nothing. Any exception is printed with all the arguments
     * and is not rethrown.
     */
    public static final void drawRegionTransformed(Graphics g, int ix, int iy, int w, int h, int px, int py, int trans, Image img) {
        try {
            g.setClip(px, py, w, h);
            switch(trans) {
            case 0:
                // Draws the whole image shifted so the region lands at (px, py), and the clip
                // hides the rest.
                g.drawImage(img, px - ix, py - iy, Graphics.TOP | Graphics.LEFT);
                break;

            case 1:
                g.clipRect(px, py, w, h);
                g.drawRegion(img, ix, iy, w, h, Sprite.TRANS_MIRROR, px, py, Graphics.TOP | Graphics.LEFT);
                break;

            case 2:
                g.clipRect(px, py, w, h);
                g.drawRegion(img, ix, iy, w, h, Sprite.TRANS_MIRROR_ROT180, px, py, Graphics.TOP | Graphics.LEFT);
                break;
            }
        } catch(Exception e) {
            System.out.println("trans=" + trans + ",ix=" + ix + ",iy=" + iy + ",w=" + w + ",h=" + h +
                ",,px=" + px + ",py=" + py + ",,err:" + e);
        }
    }

    /**
     * Blends linearly from fc at step 0 to ec at step stepCount, channel by channel, on 0xRRGGBB
     * values. Each channel keeps its bit position, so its difference is scaled, masked back to its
     * byte and added to the start value. Example: fc 0x000000 and ec 0x0000ff at step 1 of 2 give
     * 255 / 2 = 127, so the result is 0x00007f.
     */
    public static final int blendColor(int fc, int ec, int step, int stepCount) {
        int fr = fc & 0xff0000;
        int fg = fc & 0xff00;
        int fb = fc & 0xff;
        int er = (ec & 0xff0000) - fr;
        int eg = (ec & 0xff00) - fg;
        int eb = (ec & 255) - fb;
        // This is checked before any division, so step 0 returns fc even when stepCount is 0.
        if(step == 0)
            return fc;
        if(step == stepCount)
            return ec;
        else
            return (er * step / stepCount & 0xff0000) + fr | (eg * step / stepCount & 0xff00) + fg | eb * step / stepCount + fb;
    }

    /**
     * Every char of s must be a decimal digit, or Integer.parseInt throws NumberFormatException,
     * which is not caught. img is a strip of glyphs charWidth wide starting at x 0, so digit d is
     * read from x d * charWidth, and glyphs are placed charWidth + 1 apart. Example: "42" with
     * charWidth 8 draws source x 32 at px and source x 16 at px + 9.
     */
    public static final void drawDigitString(Graphics g, String s, int charWidth, int charHeight, int px, int py, Image img){
        byte[] digits = new byte[s.length()];
        for(int i = 0; i < digits.length; i++)
            digits[i] = (byte)Integer.parseInt(s.substring(i, i + 1));
        for(int i = 0; i <= digits.length - 1; i++)
            drawRegionTransformed(g, digits[i] * charWidth, 0, charWidth, charHeight, px + i * (charWidth + 1), py, 0, img);
    }

    /**
     * Draws the digits of num from right to left by shifting the whole strip image under a
     * one-glyph clip. dir 2 treats px as the first digit's position and moves to the last, dir 1
     * centres, and any other dir takes px as the last digit's position. Example: num 123,
     * charWidth 8, dir 2 and px 10 move px to 26, and the digits 3, 2 and 1 land at 26, 17 and 8.
     */
    public static final void drawNumber(Graphics g, Image img, int px, int py, int charWidth, int charHeight, int num, int dir){
        String s = num + "";
        if(dir == 1)
            px = (px + charWidth * s.length() / 2) - 1 - charWidth;
        else
        if(dir == 2)
            px = px + charWidth * (s.length() - 1);
        // A do-while, so num 0 still draws one digit.
        do
        {
            g.setClip(px, py, charWidth, charHeight);
            g.drawImage(img, px - num % 10 * charWidth, py, Graphics.TOP | Graphics.LEFT);
            num /= 10;
            px -= charWidth + 1;
        } while(num != 0);
        // Resets the clip to the full screen size taken from Camera, which undoes the per-digit
        // clip.
        g.setClip(0, 0, Camera.screenWidth, Camera.screenHeight);
    }

    /**
     * Returns null if Image.createImage fails, after printing the error and the name, so callers
     * must check for null.
     */
    public static final Image loadImage(String name){
        Image image = null;
        try{
            image = Image.createImage(name);
        }catch(Exception e) {
            image = null;
            System.out.println("createImage error = " + e + name);
        }
        return image;
    }

    /**
     * Adds a to i and then i to j until j reaches b, so after k passes i = a * k and j = a * k *
     * (k + 1) / 2. The result is a * k for the first k that reaches b. Example: a 2 and b 10 take
     * j through 2, 6 and 12, and 6 is returned. A b of 0 or less returns 0; an a of 0 with a
     * positive b never ends.
     */
    public static final int multiplyCeil(int a, int b){
        int i = 0;
        for(int j = 0; j < b; j += i)
            i += a;
        return i;
    }

    /**
     * Fills the shared pixels array with the image's ARGB values row by row and records the size
     * and offsets in static fields for zoomPixels to read. Opaque white (-1, that is 0xffffffff)
     * is rewritten to 0xffffff, white with alpha 0, so those pixels become fully transparent.
     */
    public static final void loadPixels(Image image, int ox, int oy){
        int width = image.getWidth();
        int height = image.getHeight();
        offsetX = ox;
        offsetY = oy;
        imageWidth = width;
        imageHeight = height;
        pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for(int i = 0; i < pixels.length; i++)
            if(pixels[i] == -1)
                pixels[i] = 0xffffff;
    }

    /**
     * Nearest-neighbour resize of the pixels from the last loadPixels call to width by height.
     * The result is also kept in zoomedPixels.
     */
    public static final int[] zoomPixels(int width, int height){
        int srcWidth = imageWidth;
        int srcHeight = imageHeight;
        int[] srcRows = new int[height];
        int[] srcCols = new int[width];
        int srcAccum = 0;
        int dstAccum = 0;
        int maxSize = 0;
        int srcIndex = 0;
        int dstIndex = 0;
        int lastSrcRow = 0;
        if(srcWidth > width)
            maxSize = srcWidth;
        else
            maxSize = width;
        // Two accumulators step source and target columns at their own rates over max + 1 passes,
        // so srcCols[col] becomes the source column. Example: source 2, target 4 gives 0, 0, 1,
        // 1.
        for(int xStep = 0; xStep <= maxSize; xStep++) {
            srcCols[dstIndex] = (short)srcIndex;
            srcAccum += srcWidth;
            dstAccum += width;
            if(srcAccum > maxSize) {
                srcAccum -= maxSize;
                srcIndex++;
            }
            if(dstAccum > maxSize) {
                dstAccum -= maxSize;
                dstIndex++;
            }
        }
        srcIndex = dstIndex = srcAccum = dstAccum = 0;
        if(srcHeight > height)
            maxSize = srcHeight;
        else
            maxSize = height;
        // The same stepping as for the columns, filling srcRows.
        for(int yStep = 0; yStep <= maxSize; yStep++) {
            srcRows[dstIndex] = (short)srcIndex;
            srcAccum += srcHeight;
            dstAccum += height;
            if(srcAccum > maxSize) {
                srcAccum -= maxSize;
                srcIndex++;
            }
            if(dstAccum > maxSize) {
                dstAccum -= maxSize;
                dstIndex++;
            }
        }

        try{
            int[] zoomed = new int[width * height];
            srcAccum = 0;
            dstAccum = 0;
            int dstRow = 0;
            int dstOffset = 0;
            int col = 0;
            int srcOffset = 0;
            lastSrcRow = -1;
            for(dstRow = 0; dstRow < height; dstOffset += width) {
                // A new source row is sampled column by column; a repeated one is copied whole
                // from the previous target row.
                if(lastSrcRow != srcRows[dstRow]) {
                    for(col = 0; col < width; col++) {
                        zoomed[dstOffset + col] = pixels[srcOffset + srcCols[col]];
                    }

                    srcOffset += (srcRows[dstRow] - lastSrcRow) * srcWidth;
                } else{
                    System.arraycopy(zoomed, dstOffset - width, zoomed, dstOffset, width);
                }
                lastSrcRow = srcRows[dstRow];
                dstRow++;
            }
            zoomedPixels = zoomed;

        }catch (RuntimeException e){
            System.out.println("zoom image err=" + e);
            e.printStackTrace();
        }
        return zoomedPixels;
    }

    /**
     * Sine of each whole degree from 0 to 90, scaled so that 90 degrees is 4096. Index 0 keeps the
     * default 0.
     */
    public static final int[] sineTable = new int[91];

    static {
        sineTable[1] = 71;
        sineTable[2] = 142;
        sineTable[3] = 214;
        sineTable[4] = 285;
        sineTable[5] = 357;
        sineTable[6] = 428;
        sineTable[7] = 499;
        sineTable[8] = 570;
        sineTable[9] = 641;
        sineTable[10] = 711;
        sineTable[11] = 781;
        sineTable[12] = 851;
        sineTable[13] = 921;
        sineTable[14] = 990;
        sineTable[15] = 1060;
        sineTable[16] = 1128;
        sineTable[17] = 1197;
        sineTable[18] = 1265;
        sineTable[19] = 1333;
        sineTable[20] = 1400;
        sineTable[21] = 1468;
        sineTable[22] = 1534;
        sineTable[23] = 1600;
        sineTable[24] = 1665;
        sineTable[25] = 1730;
        sineTable[26] = 1795;
        sineTable[27] = 1859;
        sineTable[28] = 1922;
        sineTable[29] = 1985;
        sineTable[30] = 2048;
        sineTable[31] = 2109;
        sineTable[32] = 2170;
        sineTable[33] = 2230;
        sineTable[34] = 2290;
        sineTable[35] = 2349;
        sineTable[36] = 2407;
        sineTable[37] = 2464;
        sineTable[38] = 2521;
        sineTable[39] = 2577;
        sineTable[40] = 2632;
        sineTable[41] = 2686;
        sineTable[42] = 2740;
        sineTable[43] = 2793;
        sineTable[44] = 2845;
        sineTable[45] = 2896;
        sineTable[46] = 2946;
        sineTable[47] = 2995;
        sineTable[48] = 3043;
        sineTable[49] = 3091;
        sineTable[50] = 3137;
        sineTable[51] = 3183;
        sineTable[52] = 3227;
        sineTable[53] = 3271;
        sineTable[54] = 3313;
        sineTable[55] = 3355;
        sineTable[56] = 3395;
        sineTable[57] = 3434;
        sineTable[58] = 3473;
        sineTable[59] = 3510;
        sineTable[60] = 3547;
        sineTable[61] = 3582;
        sineTable[62] = 3616;
        sineTable[63] = 3649;
        sineTable[64] = 3681;
        sineTable[65] = 3712;
        sineTable[66] = 3741;
        sineTable[67] = 3770;
        sineTable[68] = 3797;
        sineTable[69] = 3823;
        sineTable[70] = 3849;
        sineTable[71] = 3872;
        sineTable[72] = 3895;
        sineTable[73] = 3917;
        sineTable[74] = 3937;
        sineTable[75] = 3956;
        sineTable[76] = 3974;
        sineTable[77] = 3991;
        sineTable[78] = 4006;
        sineTable[79] = 4020;
        sineTable[80] = 4033;
        sineTable[81] = 4045;
        sineTable[82] = 4056;
        sineTable[83] = 4065;
        sineTable[84] = 4073;
        sineTable[85] = 4080;
        sineTable[86] = 4086;
        sineTable[87] = 4090;
        sineTable[88] = 4093;
        sineTable[89] = 4095;
        sineTable[90] = 4096;
    }
    /**
     * Entries rise with the index, which the binary search in lookupTanIndex depends on. Index 0
     * is 0 and index 45 is 4095, about 1 on the 4096 scale.
     */
    private static final int[] tanTable =  new int[90];
    static
    {
        tanTable[1] = 71;
        tanTable[2] = 143;
        tanTable[3] = 214;
        tanTable[4] = 286;
        tanTable[5] = 358;
        tanTable[6] = 430;
        tanTable[7] = 502;
        tanTable[8] = 575;
        tanTable[9] = 648;
        tanTable[10] = 722;
        tanTable[11] = 796;
        tanTable[12] = 870;
        tanTable[13] = 945;
        tanTable[14] = 1021;
        tanTable[15] = 1097;
        tanTable[16] = 1174;
        tanTable[17] = 1252;
        tanTable[18] = 1330;
        tanTable[19] = 1410;
        tanTable[20] = 1490;
        tanTable[21] = 1572;
        tanTable[22] = 1654;
        tanTable[23] = 1738;
        tanTable[24] = 1823;
        tanTable[25] = 1909;
        tanTable[26] = 1997;
        tanTable[27] = 2087;
        tanTable[28] = 2177;
        tanTable[29] = 2270;
        tanTable[30] = 2364;
        tanTable[31] = 2461;
        tanTable[32] = 2559;
        tanTable[33] = 2659;
        tanTable[34] = 2762;
        tanTable[35] = 2868;
        tanTable[36] = 2975;
        tanTable[37] = 3086;
        tanTable[38] = 3200;
        tanTable[39] = 3316;
        tanTable[40] = 3436;
        tanTable[41] = 3560;
        tanTable[42] = 3688;
        tanTable[43] = 3819;
        tanTable[44] = 3955;
        tanTable[45] = 4095;
        tanTable[46] = 4241;
        tanTable[47] = 4392;
        tanTable[48] = 4549;
        tanTable[49] = 4711;
        tanTable[50] = 4881;
        tanTable[51] = 5058;
        tanTable[52] = 5242;
        tanTable[53] = 5435;
        tanTable[54] = 5637;
        tanTable[55] = 5849;
        tanTable[56] = 6072;
        tanTable[57] = 6307;
        tanTable[58] = 6554;
        tanTable[59] = 6816;
        tanTable[60] = 7094;
        tanTable[61] = 7389;
        tanTable[62] = 7703;
        tanTable[63] = 8038;
        tanTable[64] = 8398;
        tanTable[65] = 8783;
        tanTable[66] = 9199;
        tanTable[67] = 9649;
        tanTable[68] = 10137;
        tanTable[69] = 10670;
        tanTable[70] = 11253;
        tanTable[71] = 11895;
        tanTable[72] = 12606;
        tanTable[73] = 13397;
        tanTable[74] = 14284;
        tanTable[75] = 15286;
        tanTable[76] = 16428;
        tanTable[77] = 17741;
        tanTable[78] = 19270;
        tanTable[79] = 21072;
        tanTable[80] = 23229;
        tanTable[81] = 25861;
        tanTable[82] = 29144;
        tanTable[83] = 33359;
        tanTable[84] = 38970;
        tanTable[85] = 46817;
        tanTable[86] = 58575;
        tanTable[87] = 78156;
        tanTable[88] = 117294;
        tanTable[89] = 234659;
    }
    /**
     * Seven entries; the first and the last hold the same string.
     */
    public static final String mainMenu[] = {
        "\u65b0\u7684\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u97f3\u4e50\u8bbe\u7f6e", "\u5e2e\u52a9\u4fe1\u606f", "\u5173\u4e8e\u4fe1\u606f", "\u9000\u51fa\u6e38\u620f", "\u65b0\u7684\u6e38\u620f"
    };
    public static final String pauseMenu[] = {
        "\u7ee7\u7eed\u6e38\u620f", "\u67e5\u770b\u5e2e\u52a9", "\u6e38\u620f\u8bbe\u7f6e", "\u9000\u51fa\u6e38\u620f"
    };
    public static final String storyTexts[] = {
        "\u6218\u706b\u7eb7\u98de\u4e71\u4e5d\u5dde\uff0c\n\u70df\u4e91\u6563\u5904\u9b3c\u795e\u6101\u3002\n\u56fd\u6068\u5bb6\u4ec7\u4f55\u65f6\u4e86\uff0c\n\u6297\u6218\u8bdb\u51f6\u65a9\u654c\u914b\u3002",
        "\u9686\u9686\u7684\u70ae\u706b\u58f0\uff0c\u6253\u7834\u4e86\u5362\u6c9f\u6865\u4e24\u5cb8\u7684\u6c89\u5bc2\u3002\u84c4\u8c0b\u5df2\u4e45\u7684\u65e5\u519b\uff0c\u608d\u7136\u53d1\u52a8\u4e86\u65e8\u5728\u706d\u4ea1\u4e2d\u56fd\u7684\u5168\u9762\u4fb5\u534e\u6218\u4e89\u3002\u4e00\u65f6\u4e4b\u95f4\uff0c\u5e73\u6d25\u544a\u6025\uff0c\u534e\u5317\u544a\u6025\uff0c\u4e2d\u534e\u544a\u6025\uff01\u4e2d\u534e\u6c11\u65cf\u9762\u4e34\u4ea1\u56fd\u706d\u79cd\u7684\u91cd\u5927\u5371\u673a\u3002",
        "\u56fd\u96be\u5f53\u5934\uff0c\u5339\u592b\u6709\u8d23\u3002\u4f18\u79c0\u7684\u4e2d\u534e\u513f\u5973\uff0c\u7eb7\u7eb7\u6bc5\u7136\u4eae\u5251\uff0c\u5954\u8d74\u6297\u65e5\u6218\u573a\u3002\u4e00\u573a\u8f70\u8f70\u70c8\u70c8\u7684\uff0c\u4e07\u4f17\u4e00\u5fc3\u5171\u5fa1\u5916\u4fae\u7684\u6218\u4e89\uff0c\u5c31\u6b64\u62c9\u5f00\u4e86\u5e8f\u5e55\u3002",
        "\u4ed6\u53eb\u963f\u51ef\uff0c\u6765\u81ea\u677e\u82b1\u6c5f\u7554\u3002\u9ed1\u5c71\u767d\u6c34\u9020\u5c31\u4e86\u963f\u51ef\u9b41\u4f1f\u7684\u4f53\u683c\uff0c\u8c6a\u723d\u7684\u4e2a\u6027\u3002\u4e09\u5e74\u524d\u7684\u90a3\u4e2a\u79cb\u5929\uff0c\u4e00\u573a\u6218\u706b\u6467\u6bc1\u4e86\u4ed6\u7684\u5bb6\u56ed\uff0c\u751f\u6d3b\u56e0\u6b64\u6539\u53d8\u3002",
        "\u4e3a\u4e86\u628a\u9b3c\u5b50\u8d76\u51fa\u81ea\u5df1\u7684\u5bb6\u56ed\uff0c\n\u4e3a\u4e86\u7ed9\u7236\u8001\u4e61\u4eb2\u96ea\u6d17\u6c89\u51a4\u3002",
        "\u963f\u51ef\u6bc5\u7136\u9009\u62e9\u4e86\u6218\u6597\uff0c\u52a0\u5165\u4e86\u7ea2\u519b,\u5c31\u8fd9\u6837\u6fc0\u70c8\u7684\u6218\u6597\u5f00\u59cb\u4e86\u3002\n\u4e3a\u4e86\u56fd\u5bb6\u4e3a\u4e86\u6c11\u65cf\uff0c\u51b2\u554a!"
    };
    public static final String tips[] = {
        "\u8e72\u4e0b\u53ef\u4ee5\u6709\u6548\u7684\u8eb2\u907f\u5b50\u5f39", "\u72d9\u51fb\u67aa\u7684\u5a01\u529b\u60ca\u4eba\uff0c\u767e\u53d1\u767e\u4e2d", "\u6309#\u952e\u6254\u624b\u96f7\uff0c\u6d88\u706d\u4e00\u7247\u9b3c\u5b50", "\u9002\u5ea6\u6e38\u620f\u76ca\u8111\u6c89\u8ff7\u6e38\u620f\u4f24\u8eab", "\u8fd1\u8eab\u653b\u51fb\u53ef\u4ee5\u6709\u6548\u7684\u8282\u7701\u5b50\u5f39", "\u8df3\u8dc3\u65f6\u53ef\u4ee5\u5411\u4e0b\u5f00\u67aa"
    };
    /**
     * Shared by randomBelow and randomSigned.
     */
    public static Random random = new Random();
    /**
     * Set by loadPixels and read by zoomPixels as the source size.
     */
    public static int imageWidth;
    public static int imageHeight;
    public static int pixels[];
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * The result of the last zoomPixels call that completed.
     */
    public static int zoomedPixels[];

}

/*
 * Defines the map's non-player characters as fixed per-type tables built in the static
 * initialiser. stateFrames lists each type's cells, frameParts gives each cell's image, region and
 * offset, and frameTable gives the regions cut from the images loaded by loadActorImages. setup
 * places an NPC and selects its cell list. update keeps walking types 0 and 1 on the ground line
 * and moves them sideways. render paints the sprite through the inherited paint. For types 3 and 4
 * it then draws a label with an icon and a bobbing marker above the NPC.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcSprite
extends Actor {
    /**
     * Four sheets from "/npc/N0.png" to "/npc/N3.png", indexed by a part's image number.
     */
    public static Image[] images;
    /**
     * Indexed [type][frame]. drawLabel reads it only for types 3 and 4.
     */
    public static final String[][] labels;
    /**
     * Selects the label text shown by drawLabel. setup resets it to 0.
     */
    public int frame;
    public boolean labelVisible;
    /**
     * The cell list for this NPC's type, walked by the inherited frameIndex.
     */
    public short[] frameIndexes;
    /**
     * Indexed [type][state] to give a list of cell numbers. Types 0 and 1 have cells 0 to 5, type
     * 2 has cells 0 to 7, and types 3 to 6 have a single cell 0.
     */
    public static final short[][][] stateFrames;
    /**
     * Indexed [type][cell]. Each cell is one four-short part: image, region (1-based, negative
     * flips), x offset and y offset.
     */
    public static final short[][][] frameParts;
    /**
     * Indexed [type][region - 1]. Each region is x in the sheet, y, width and height.
     */
    public static final short[][][] frameTable;

    static {
        int[][] unusedTable = new int[3][];
        int[] unusedRow0 = new int[8];
        unusedRow0[1] = 100;
        unusedRow0[3] = 160;
        unusedRow0[5] = 250;
        unusedRow0[7] = 160;
        unusedRow0[0] = 1;
        unusedTable[0] = unusedRow0;
        int[] unusedRow1 = new int[4];
        unusedRow1[1] = 150;
        unusedRow1[3] = 160;
        unusedRow1[0] = 2;
        unusedTable[1] = unusedRow1;
        int[] unusedRow2 = new int[4];
        unusedRow2[1] = 150;
        unusedRow2[3] = 160;
        unusedRow2[0] = 3;
        unusedTable[2] = unusedRow2;
        // Sized to match the four files loadActorImages reads.
        images = new Image[4];
        int[] unusedMap = new int[22];
        unusedMap[1] = -1;
        unusedMap[2] = -1;
        unusedMap[3] = -1;
        unusedMap[4] = -1;
        unusedMap[5] = -1;
        unusedMap[6] = -1;
        unusedMap[7] = -1;
        unusedMap[8] = -1;
        unusedMap[9] = 1;
        unusedMap[10] = -1;
        unusedMap[11] = -1;
        unusedMap[12] = -1;
        unusedMap[13] = -1;
        unusedMap[14] = -1;
        unusedMap[15] = 2;
        unusedMap[16] = -1;
        unusedMap[17] = -1;
        unusedMap[18] = -1;
        unusedMap[19] = -1;
        unusedMap[20] = -1;
        unusedMap[21] = -1;
        labels = new String[][]{new String[0], new String[0], new String[0], {""}, {""}};
        short[][][] states = new short[7][][];
        short[][] type0States = new short[1][];
        short[] type0Frames = new short[6];
        type0Frames[1] = 1;
        type0Frames[2] = 2;
        type0Frames[3] = 3;
        type0Frames[4] = 4;
        type0Frames[5] = 5;
        type0States[0] = type0Frames;
        states[0] = type0States;
        short[][] type1States = new short[1][];
        short[] type1Frames = new short[6];
        type1Frames[1] = 1;
        type1Frames[2] = 2;
        type1Frames[3] = 3;
        type1Frames[4] = 4;
        type1Frames[5] = 5;
        type1States[0] = type1Frames;
        states[1] = type1States;
        short[][] type2States = new short[1][];
        short[] type2Frames = new short[8];
        type2Frames[1] = 1;
        type2Frames[2] = 2;
        type2Frames[3] = 3;
        type2Frames[4] = 4;
        type2Frames[5] = 5;
        type2Frames[6] = 6;
        type2Frames[7] = 7;
        type2States[0] = type2Frames;
        states[2] = type2States;
        // Types 3 to 6 each stand still on their single cell 0.
        states[3] = new short[][]{new short[1]};
        states[4] = new short[][]{new short[1]};
        states[5] = new short[][]{new short[1]};
        states[6] = new short[][]{new short[1]};
        stateFrames = states;
        // Type 0 uses image 0, region 1 and offset (-15, -18) in every cell.
        short[][][] parts = new short[7][][];
        short[][] type0Parts = new short[6][];
        short[] type0Part0 = new short[4];
        type0Part0[1] = 1;
        type0Part0[2] = -15;
        type0Part0[3] = -18;
        type0Parts[0] = type0Part0;
        short[] type0Part1 = new short[4];
        type0Part1[1] = 1;
        type0Part1[2] = -15;
        type0Part1[3] = -18;
        type0Parts[1] = type0Part1;
        short[] type0Part2 = new short[4];
        type0Part2[1] = 1;
        type0Part2[2] = -15;
        type0Part2[3] = -18;
        type0Parts[2] = type0Part2;
        short[] type0Part3 = new short[4];
        type0Part3[1] = 1;
        type0Part3[2] = -15;
        type0Part3[3] = -18;
        type0Parts[3] = type0Part3;
        short[] type0Part4 = new short[4];
        type0Part4[1] = 1;
        type0Part4[2] = -15;
        type0Part4[3] = -18;
        type0Parts[4] = type0Part4;
        short[] type0Part5 = new short[4];
        type0Part5[1] = 1;
        type0Part5[2] = -15;
        type0Part5[3] = -18;
        type0Parts[5] = type0Part5;
        parts[0] = type0Parts;
        // Type 1 uses image 1 and region 1, offset (-11, -25), in all six cells.
        parts[1] = new short[][]{{1, 1, -11, -25}, {1, 1, -11, -25}, {1, 1, -11, -25}, {1, 1, -11, -25}, {1, 1, -11, -25}, {1, 1, -11, -25}};
        // Type 2 uses image 2. Its offsets shift by a pixel or two between cells so the figure
        // stays aligned while the region changes.
        parts[2] = new short[][]{{2, 1, -12, -28}, {2, 1, -12, -30}, {2, 1, -14, -30}, {2, 1, -13, -30}, {2, 1, -12, -30}, {2, 1, -12, -30}, {2, 1, -12, -30}, {2, 1, -13, -28}};
        short[][] type3Parts = new short[1][];
        short[] type3Part0 = new short[4];
        type3Part0[1] = 1;
        type3Part0[2] = -15;
        type3Part0[3] = -40;
        type3Parts[0] = type3Part0;
        parts[3] = type3Parts;
        // Types 4, 5 and 6 use images 1, 2 and 3. Type 3 uses image 0.
        parts[4] = new short[][]{new short[]{1, 1, -17, -47}};
        parts[5] = new short[][]{new short[]{2, 1, -17, -33}};
        parts[6] = new short[][]{new short[]{3, 1, -17, -47}};
        frameParts = parts;
        // Every region leaves y at 0, so each type's regions lie side by side in one row. In type
        // 0, each x is the previous x plus its width: 0+29=29, 29+29=58, 58+31=89.
        short[][][] regions = new short[7][][];
        short[][] type0Regions = new short[6][];
        short[] type0Region0 = new short[4];
        type0Region0[2] = 29;
        type0Region0[3] = 18;
        type0Regions[0] = type0Region0;
        short[] type0Region1 = new short[4];
        type0Region1[0] = 29;
        type0Region1[2] = 29;
        type0Region1[3] = 18;
        type0Regions[1] = type0Region1;
        short[] type0Region2 = new short[4];
        type0Region2[0] = 58;
        type0Region2[2] = 31;
        type0Region2[3] = 18;
        type0Regions[2] = type0Region2;
        short[] type0Region3 = new short[4];
        type0Region3[0] = 89;
        type0Region3[2] = 31;
        type0Region3[3] = 18;
        type0Regions[3] = type0Region3;
        short[] type0Region4 = new short[4];
        type0Region4[0] = 120;
        type0Region4[2] = 29;
        type0Region4[3] = 18;
        type0Regions[4] = type0Region4;
        short[] type0Region5 = new short[4];
        type0Region5[0] = 149;
        type0Region5[2] = 30;
        type0Region5[3] = 18;
        type0Regions[5] = type0Region5;
        regions[0] = type0Regions;
        short[] type1Region0 = new short[4];
        type1Region0[2] = 22;
        type1Region0[3] = 25;
        short[] type1Region1 = new short[4];
        type1Region1[0] = 22;
        type1Region1[2] = 21;
        type1Region1[3] = 18;
        short[] type1Region2 = new short[4];
        type1Region2[0] = 43;
        type1Region2[2] = 23;
        type1Region2[3] = 25;
        short[] type1Region3 = new short[4];
        type1Region3[0] = 66;
        type1Region3[2] = 22;
        type1Region3[3] = 25;
        short[] type1Region4 = new short[4];
        type1Region4[0] = 88;
        type1Region4[2] = 22;
        type1Region4[3] = 25;
        short[] type1Region5 = new short[4];
        type1Region5[0] = 110;
        type1Region5[2] = 22;
        type1Region5[3] = 25;
        // Type 1 regions also abut: 0+22=22, 22+21=43, 43+23=66.
        regions[1] = new short[][]{type1Region0, type1Region1, type1Region2, type1Region3, type1Region4, type1Region5};
        short[] type2Region0 = new short[4];
        type2Region0[2] = 28;
        type2Region0[3] = 30;
        short[] type2Region1 = new short[4];
        type2Region1[0] = 28;
        type2Region1[2] = 28;
        type2Region1[3] = 30;
        short[] type2Region2 = new short[4];
        type2Region2[0] = 56;
        type2Region2[2] = 26;
        type2Region2[3] = 30;
        short[] type2Region3 = new short[4];
        type2Region3[0] = 82;
        type2Region3[2] = 24;
        type2Region3[3] = 30;
        short[] type2Region4 = new short[4];
        type2Region4[0] = 106;
        type2Region4[2] = 25;
        type2Region4[3] = 30;
        short[] type2Region5 = new short[4];
        type2Region5[0] = 131;
        type2Region5[2] = 24;
        type2Region5[3] = 30;
        short[] type2Region6 = new short[4];
        type2Region6[0] = 155;
        type2Region6[2] = 25;
        type2Region6[3] = 30;
        short[] type2Region7 = new short[4];
        type2Region7[0] = 180;
        type2Region7[2] = 28;
        type2Region7[3] = 30;
        // Type 2 spans x from 0 to 180+28=208 across eight regions.
        regions[2] = new short[][]{type2Region0, type2Region1, type2Region2, type2Region3, type2Region4, type2Region5, type2Region6, type2Region7};
        short[][] type3Regions = new short[1][];
        short[] type3Region0 = new short[4];
        type3Region0[2] = 24;
        type3Region0[3] = 42;
        type3Regions[0] = type3Region0;
        regions[3] = type3Regions;
        short[][] type4Regions = new short[1][];
        short[] type4Region0 = new short[4];
        type4Region0[2] = 79;
        type4Region0[3] = 49;
        type4Regions[0] = type4Region0;
        regions[4] = type4Regions;
        short[][] type5Regions = new short[1][];
        short[] type5Region0 = new short[4];
        type5Region0[2] = 29;
        type5Region0[3] = 33;
        type5Regions[0] = type5Region0;
        regions[5] = type5Regions;
        short[][] type6Regions = new short[1][];
        short[] type6Region0 = new short[4];
        type6Region0[2] = 39;
        type6Region0[3] = 47;
        type6Regions[0] = type6Region0;
        regions[6] = type6Regions;
        frameTable = regions;
    }

    /**
     * Starts inactive, so render draws nothing until setup is called.
     */
    public NpcSprite() {
        this.state = -1;
    }

    /**
     * The state argument is stored, but the cell list always comes from state 0 of the type.
     */
    public final void setup(int layer, int kind, int state, int x, int y) {
        this.team = layer;
        this.type = kind;
        this.state = state;
        this.x = x;
        this.y = y;
        this.frameIndexes = stateFrames[this.type][0];
        this.frame = 0;
    }

    /**
     * True for any state other than -1.
     */
    public final boolean isNotDead() {
        if (this.state != -1) {
            return true;
        }
        return false;
    }

    /**
     * Only types 0 and 1 move. Types 2 to 6 have empty cases and do nothing.
     */
    public final void update() {
        switch (this.type) {
            case 0:
            case 1: {
                // The NPC is pinned to the ground line every tick, so it never falls or floats.
                if (this.y != MapRenderer.getSelectedIndex()) {
                    this.y = MapRenderer.getSelectedIndex();
                }
                // Unlike GoodsSprite.move, x changes here without any Camera.canMove check.
                this.x += this.velocityX;
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                break;
            }
        }
    }

    /**
     * Nothing is drawn in state -1.
     */
    public final void render(Graphics g) {
        if (this.state == -1) {
            return;
        }
        this.paint(g);
        // The label is drawn only for types 3 and 4, when labelVisible is set and no dialog is open
        // or pending.
        if ((this.type == 3 || this.type == 4) && (this.labelVisible && !Camera.inDialog && !Camera.waitingDialog)) {
            this.drawLabel(g);
        }
    }

    /**
     * Draws in screen space: an icon centred above the NPC, the label text inside it, and a small
     * marker just right of the text.
     */
    private void drawLabel(Graphics g) {
        g.setFont(Camera.font);
        // Resets the clip to the full screen so the label is not cut off by any clip left from
        // painting.
        g.setClip(0, 0, Camera.screenWidth, Camera.screenHeight);
        int labelX = this.x - Camera.cameraX;
        // The icon's top is 40 pixels plus its own height above the NPC's y. With y 200, an icon
        // height of 20 and cameraY 0, the top is at 140.
        int labelY = this.y - 40 - Camera.iconImages[3].getHeight() - Camera.cameraY;
        // The icon is centred on labelX.
        g.drawImage(Camera.iconImages[3], labelX, labelY, Graphics.TOP | Graphics.HCENTER);
        // The text is centred 6 pixels right of the icon's centre and 15 pixels below its top.
        labelX += 6;
        int textY = labelY + 15;
        g.setColor(13943916);
        // The four trailing spaces are drawn but not counted in the width used for the marker.
        g.drawString(new StringBuffer().append(labels[this.type][this.frame] + "    ").toString(), labelX, textY, Graphics.TOP | Graphics.HCENTER);
        // Moves labelX from the text centre to its right edge. With labelX 106 and text width 40,
        // it becomes 126 and the marker sits at x 123.
        labelX += Camera.font.stringWidth(labels[this.type][this.frame]) >> 1;
        // bob the marker up and down
        if (Camera.getFrameCounter() % 4 > 1) {
            textY -= 1;
        } else {
            textY += 1;
        }
        // textY alternates 2 pixels every two frames: counter values 2 and 3 lift it, and 0 and 1
        // lower it.
        g.drawImage(Camera.iconImages[2], labelX - 3, textY + 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Cell number at frameIndex within frameIndexes.
     */
    public final int getCurrentFrame() {
        return this.frameIndexes[this.frameIndex];
    }

    public final short[] getFrameImages(int index) {
        return frameParts[this.type][index];
    }

    /**
     * Region numbers are 1-based, and the sign only marks flipping, so -1 and 1 both read index 0.
     */
    public final short[] getFrameData(int index) {
        return frameTable[this.type][Math.abs(index) - 1];
    }

    public final Image getImage(int index) {
        return images[index];
    }

    /**
     * Overwrites every slot on each call, unlike GoodsSprite.loadGoods.
     */
    public static final void loadActorImages() throws Exception {
        int index = 0;
        while (index < images.length) {
            NpcSprite.images[index] = GameUtil.loadImage(new StringBuffer().append("/npc/N").append(index).append(".png").toString());
            ++index;
        }
    }
}

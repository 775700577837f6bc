/*
 * Animates and draws pickup items on the map, using three shared tables read from the
 * "/data/goods" resource by loadGoodsData: animData gives each state's cell sequence, cellData
 * gives each cell's parts, and frameData gives each part's image region. place or setState picks
 * the cell sequence; update moves the item each tick; render draws the current cell and steps to
 * the next. In state 0 the item falls under gravity until it lands on
 * MapRenderer.getSelectedIndex(); in state 1 it rises, blinks, and then stops. State -1 marks an
 * inactive slot.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GoodsSprite
extends BaseSprite {
    /**
     * Indexed [type][region - 1]. Each entry is a region whose element 2 is its width, used when
     * mirroring.
     */
    private static short[][][] frameData = null;
    /**
     * Indexed [type][cell]. Each entry is a flat run of four-short parts, as read in drawFrame.
     */
    private static short[][][] cellData = null;
    /**
     * Indexed [type][state]. Each entry is the list of cell numbers that render steps through.
     */
    private static short[][][] animData = null;
    /**
     * Filled by loadGoodsInfo with the selected entry's shorts, widened to int.
     */
    public static int[] goodsInfo = null;
    /**
     * Selects the draw path in drawFrame: 0 mirrors, 1 draws as stored, and any other value draws
     * nothing.
     */
    public int facing;
    /**
     * Countdown for state 1. place sets it to 10, and setState leaves it unchanged.
     */
    public int timer;
    public boolean visible;
    /**
     * Added to velocityY on every state-0 tick after the item moves.
     */
    public int gravity;
    /**
     * Ten slots indexed by a part's image number. loadGoods fills only the slots that are still
     * null.
     */
    public static Image[] goodsImages = new Image[10];
    public static final int[] configValues = new int[]{10, 30, 50, 20, 20, 100, 1, 60, -1, -1};
    /**
     * Width and height pairs per type: width at type*2 and height at type*2+1. That gives ten
     * types.
     */
    public static final int[] sizeTable = new int[]{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20};
    /**
     * The cell sequence for the current state, and the array that frameIndex walks through.
     */
    private short[] cells;

    public GoodsSprite() {
        // Starts inactive, so render draws nothing before place is called.
        this.state = -1;
    }

    /**
     * Every call starts the item in state 0 with a fresh timer and frame, whatever initialState is
     * passed.
     */
    public final void place(int layer, int kind, int initialState, int x, int y) {
        this.team = layer;
        this.type = kind;
        this.state = 0;
        this.x = x;
        this.y = y;
        // For type 3, width is read from sizeTable[6] and height from sizeTable[7].
        this.width = sizeTable[this.type << 1];
        this.height = sizeTable[(this.type << 1) + 1];
        this.timer = 10;
        this.frameIndex = 0;
        this.setFrames(animData[this.type], this.state);
        this.visible = true;
    }

    public final void setState(int state) {
        this.frameIndex = 0;
        this.state = state;
        this.setFrames(animData[this.type], this.state);
    }

    public final void setVelocity(int dx, int dy) {
        this.velocityX = dx;
        this.velocityY = dy;
    }

    /**
     * An out-of-range index leaves cells on its previous array, so the animation keeps running.
     */
    public final void setFrames(short[][] frames, int index) {
        if (index >= 0 && index < frames.length) {
            this.cells = frames[index];
        }
    }

    /**
     * Vertical motion is always applied. The horizontal step is applied only when Camera.canMove
     * accepts the current x and velocityX.
     */
    public final void move() {
        this.y += this.velocityY;
        if (Camera.canMove(this.x, this.velocityX)) {
            this.x += this.velocityX;
        }
    }

    /**
     * Maps a region number to the flip argument: positive gives 0, negative gives 1, and zero
     * gives -1.
     */
    public final int sign(int value) {
        if (value > 0) {
            return 0;
        }
        if (value < 0) {
            return 1;
        }
        return -1;
    }

    public final void render(Graphics graphics) {
        if (this.state == -1) {
            return;
        }
        if (this.visible) {
            this.drawFrame(graphics);
        }
        // The frame advances on every render call, visible or not, so the animation keeps its pace
        // while the item blinks.
        this.advanceFrame();
    }

    /**
     * Only states 0 and 1 act here. Other states, including -1, do nothing.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                this.move();
                this.setVelocity(this.velocityX, this.velocityY + this.gravity);
                // Landing needs both y at or below the ground line and a non-upward velocity. For
                // example, with ground 100, y 95 and velocityY 6, the move gives y 101, so y snaps
                // to 100 and both velocities are zeroed.
                if (this.y < MapRenderer.getSelectedIndex() || this.velocityY < 0) break;
                this.y = MapRenderer.getSelectedIndex();
                this.velocityX = 0;
                this.velocityY = 0;
                break;
            }
            case 1: {
                // Starting from the 10 that place sets, ticks 1 to 9 each raise the item 5, a
                // total of 45. At tick 10 it halts, and at tick 20, when timer reaches -10, it
                // stops.
                this.timer--;
                if (this.timer <= 0) {
                    this.setVelocity(0, 0);
                    if (this.timer <= -10) {
                        this.stop();
                    }
                } else {
                    this.setVelocity(0, -5);
                    this.move();
                }
                // blink while the timer runs
                if (this.timer % 3 != 0) {
                    this.visible = true;
                    break;
                }
                // Java's % keeps the sign, so negative multiples of 3 also give 0. Counting down
                // from 10, the item is hidden at 9, 6, 3, 0, -3, -6 and -9.
                this.visible = false;
                break;
            }
        }
    }

    /**
     * Wraps to 0 after the last cell, so a sequence of length 3 runs 0, 1, 2, 0.
     */
    public final void advanceFrame() {
        ++this.frameIndex;
        if (this.frameIndex >= this.cells.length) {
            this.frameIndex = 0;
        }
    }

    public final void drawFrame(Graphics graphics) {
        if (this.frameIndex < 0) {
            return;
        }
        // each part is four shorts: image, region (negative flips), x offset, y offset
        short[] parts = this.getCellData(this.currentCell());
        int part = 0;
        // parts.length >> 2 is the number of four-short parts. An 8-short cell draws two parts.
        while (part < parts.length >> 2) {
            // Region numbers are 1-based with the sign carrying the flip, so -2 and 2 both read
            // frameData[type][1].
            short[] region = this.getSpriteData(parts[(part << 2) + 1]);
            int flip = this.sign(parts[(part << 2) + 1]);
            Image image = this.getImage(parts[part << 2]);
            if (image != null) {
                // Facing 0 mirrors x by subtracting the offset and the region width, so the part
                // extends leftward from the anchor. Facing 1 adds the offset, and other values draw
                // nothing.
                switch (this.facing) {
                    case 0: {
                        GameUtil.drawRegionFlipA(graphics, region, this.x - Camera.cameraX - parts[part * 4 + 2] - region[2], this.y - Camera.cameraY + parts[part * 4 + 3], flip, image);
                        break;
                    }
                    case 1: {
                        GameUtil.drawRegion(graphics, region, this.x - Camera.cameraX + parts[part * 4 + 2], this.y - Camera.cameraY + parts[part * 4 + 3], flip, image);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                // A missing image is only logged, and the loop goes on to the next part.
                System.out.println(new StringBuffer().append("image not found = ").append(parts[part * 4 + 0]).toString());
            }
            ++part;
        }
    }

    /**
     * Cell number at frameIndex within the current state's sequence.
     */
    public final int currentCell() {
        return this.cells[this.frameIndex];
    }

    public final short[] getCellData(int cell) {
        return cellData[this.type][cell];
    }

    public final short[] getSpriteData(int index) {
        return frameData[this.type][Math.abs(index) - 1];
    }

    public final Image getImage(int index) {
        return goodsImages[index];
    }

    /**
     * (x, y) is the bottom centre of the box. Width 20 and height 20 at (100, 200) give [90, 180,
     * 20, 20].
     */
    public final int[] getBounds() {
        int[] result = new int[4];
        if (this.facing == 1) {
            result[0] = this.x - (this.width >> 1);
        } else {
            result[0] = this.x - (this.width >> 1);
        }
        result[1] = this.y - this.height;
        result[2] = this.width;
        result[3] = this.height;
        return result;
    }

    /**
     * Marks the slot inactive: render then returns early and isActive reports false.
     */
    public final void stop() {
        this.state = -1;
    }

    public final boolean isActive() {
        if (this.state != -1) {
            return true;
        }
        return false;
    }

    /**
     * The data tables are reread on every call, but images already loaded are kept. Image files
     * are "/goods/<index>.png".
     */
    public static final void loadGoods() throws Exception {
        GoodsSprite.loadGoodsData();
        System.out.println("goodData success");
        int index = 0;
        while (index < goodsImages.length) {
            if (goodsImages[index] == null) {
                goodsImages[index] = GameUtil.loadImage(new StringBuffer().append("/goods/").append(index).append(".png").toString());
            }
            ++index;
        }
    }

    /**
     * The three tables must be read in this order: frameData, cellData, animData. Each is an int
     * count of types; for each type, an int count of entries; for each entry, an int length
     * followed by that many shorts.
     */
    public static final void loadGoodsData() {
        try {
            DataInputStream stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/data/goods"));
            frameData = new short[stream.readInt()][][];
            int outer = 0;
            while (outer < frameData.length) {
                frameData[outer] = new short[stream.readInt()][];
                int middle = 0;
                while (middle < frameData[outer].length) {
                    frameData[outer][middle] = new short[stream.readInt()];
                    int inner = 0;
                    while (inner < frameData[outer][middle].length) {
                        frameData[outer][middle][inner] = stream.readShort();
                        ++inner;
                    }
                    ++middle;
                }
                ++outer;
            }
            cellData = new short[stream.readInt()][][];
            int cellOuter = 0;
            while (cellOuter < cellData.length) {
                cellData[cellOuter] = new short[stream.readInt()][];
                int cellMiddle = 0;
                while (cellMiddle < cellData[cellOuter].length) {
                    cellData[cellOuter][cellMiddle] = new short[stream.readInt()];
                    int cellInner = 0;
                    while (cellInner < cellData[cellOuter][cellMiddle].length) {
                        cellData[cellOuter][cellMiddle][cellInner] = stream.readShort();
                        ++cellInner;
                    }
                    ++cellMiddle;
                }
                ++cellOuter;
            }
            animData = new short[stream.readInt()][][];
            int animOuter = 0;
            while (animOuter < animData.length) {
                animData[animOuter] = new short[stream.readInt()][];
                int animMiddle = 0;
                while (animMiddle < animData[animOuter].length) {
                    animData[animOuter][animMiddle] = new short[stream.readInt()];
                    int animInner = 0;
                    while (animInner < animData[animOuter][animMiddle].length) {
                        animData[animOuter][animMiddle][animInner] = stream.readShort();
                        ++animInner;
                    }
                    ++animMiddle;
                }
                ++animOuter;
            }
            stream.close();
            return;
        }
        catch (Exception ex) {
            // Any read failure is logged and swallowed, so tables assigned before the failure keep
            // their new contents and the rest keep their old ones.
            System.out.println(new StringBuffer().append("load_Goods_Data_error").append(ex).toString());
            return;
        }
    }

    /**
     * Walks the "/data/goodsInfo" entries in order, since the stream can only be read forward.
     * Each entry is an int length followed by that many shorts.
     */
    public static final void loadGoodsInfo(int index) {
        try {
            DataInputStream stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/data/goodsInfo"));
            // The leading int is read only to get past it.
            stream.readInt();
            int count = stream.readInt();
            int entry = 0;
            while (entry < count) {
                // If index is not below count, goodsInfo keeps its previous value.
                if (entry == index) {
                    GoodsSprite.goodsInfo = new int[stream.readInt()];
                    int value = 0;
                    while (value < GoodsSprite.goodsInfo.length) {
                        GoodsSprite.goodsInfo[value] = stream.readShort();
                        ++value;
                    }
                } else {
                    // Entries other than the one wanted are read and dropped so the stream reaches
                    // the next entry.
                    int skipCount = stream.readInt();
                    int skipped = 0;
                    while (skipped < skipCount) {
                        stream.readShort();
                        ++skipped;
                    }
                }
                ++entry;
            }
            stream.close();
            return;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("load trap info error").append(ex).append(0).toString());
            return;
        }
    }
}

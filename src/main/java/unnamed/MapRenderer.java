/*
 * Loads and draws a layered side-scrolling map. loadLevel reads the /data/map tables for one
 * level, loads that stage's tile images per layer, and turns the level's tile entries into one
 * short array per layer. Each of those arrays holds four values per tile: image index, world x,
 * world y and draw mode. drawAll paints the back, far, wall, ground and up layers in that order
 * for the Camera's current view, while drawCloseLayer is called on its own. All state is static
 * and shared; constructing an instance copies the camera's view size, which every clip and
 * visibility test uses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {
    private static Image[] wallImages;
    private static Image[] farImages;
    private static Image[] backImages;
    private static Image[] groundImages;
    private static Image[] upImages;
    private static Image[] closeImages;
    /**
     * Horizontal scroll of the far layer. It accumulates on every far-layer draw, never drops
     * below 0, and is not reset by loadLevel.
     */
    public static int scrollX;
    private static int startX;
    private static int startY;
    /**
     * Counts update calls and runs from 0 to 1000, wrapping back to 0 after 1000.
     */
    private static int frameCounter;
    /**
     * Both stay 0 until a MapRenderer is constructed, and a zero size makes every layer clip
     * empty.
     */
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private static int selectedIndex;
    /**
     * Indexed by Camera.stage; the value names the image folder under /map/.
     */
    public static short[] mapIds;
    /**
     * Three shorts per stage: far-layer y offset, scroll step and repeat flag.
     */
    public static short[] layerSettings;
    /**
     * Two shorts per level, holding start x then start y.
     */
    public static short[] spawnPoints;
    /**
     * One short per level, which loadLevel stores as the selected index.
     */
    public static short[] spawnIndices;
    /**
     * Each per-layer tile array holds four shorts per tile: an index into that layer's image
     * array, x, y and mode.
     */
    public static short[] backTiles;
    public static short[] farTiles;
    public static short[] wallTiles;
    public static short[] groundTiles;
    public static short[] upTiles;
    public static short[] closeTiles;
    /**
     * For the loaded level, one row of tile ids per layer; an id's position in its row is the
     * index of its image.
     */
    public static short[][] layerTileIds;
    /**
     * Entries of four shorts for the loaded level: tile id, x, y and mode.
     */
    public static short[] tileEntries;

    /**
     * View size is copied from Camera's static fields, not from the camera argument.
     */
    public MapRenderer(Camera camera) {
        viewWidth = Camera.viewWidth;
        viewHeight = Camera.viewHeight;
    }

    /**
     * readMap must run first because it fills layerTileIds and tileEntries for the level, which
     * loadImages and buildTileLists read. The image folder is chosen by Camera.stage, not by level.
     */
    public static final void loadLevel(int level) {
        readMap(level);
        loadImages();
        buildTileLists();
        setSelectedIndex(spawnIndices[level]);
        // Level n's start point is spawnPoints[2n] and spawnPoints[2n+1], so level 3 reads indices
        // 6 and 7.
        startX = spawnPoints[level << 1];
        startY = spawnPoints[(level << 1) + 1];
    }

    public static final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    public static final int getStartX() {
        return startX;
    }

    public static final int getStartY() {
        return startY;
    }

    /**
     * Right edge of the ground layer, which is where the level ends.
     */
    public static final int getLevelWidth() {
        int width = 0;
        for (int i = 0; i < groundTiles.length / 4; ++i) {
            // The x of the tile plus the width of its image gives its right edge; a tile at x 480
            // with a 64-wide image ends at 544. With no ground tiles the result is 0.
            int right = groundTiles[i * 4 + 1] + groundImages[groundTiles[i * 4]].getWidth();
            if (right > width) {
                width = right;
            }
        }
        return width;
    }

    /**
     * closeImages is left in place. The other arrays stay null until loadImages refills them, and
     * drawing a null layer throws, which drawAll catches and logs.
     */
    public static final void releaseImages() {
        wallImages = null;
        farImages = null;
        backImages = null;
        groundImages = null;
        upImages = null;
        System.gc();
    }

    private static void advanceFrame() {
        ++frameCounter;
        if (frameCounter > 1000) {
            frameCounter = 0;
        }
    }

    public static final void update() {
        advanceFrame();
    }

    /**
     * Back and wall catch their own exceptions, but one thrown in the far, ground or up layer
     * skips the remaining layers for that frame.
     */
    public final void drawAll(Graphics g) {
        try {
            drawBackLayer(g);
            drawFarLayer(g);
            drawWallLayer(g);
            drawGroundLayer(g);
            drawUpLayer(g);
        } catch (Exception ex) {
            System.out.println("map draw error:" + ex);
        }
    }

    /**
     * Close tiles are not part of drawAll, so this layer must be drawn by a separate call.
     */
    public static final void drawCloseLayer(Graphics g) {
        if (closeImages.length == 0) {
            return;
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        // Each tile record is four shorts: image index, world x, world y, mode.
        for (int i = 0; i < closeTiles.length / 4; ++i) {
            int index = closeTiles[i * 4];
            Image image = closeImages[index];
            int x = closeTiles[i * 4 + 1];
            int y = closeTiles[i * 4 + 2];
            int width = image.getWidth();
            int height = image.getHeight();
            int mode = closeTiles[i * 4 + 3];
            // Culling uses world coordinates, and drawing subtracts the camera position; a tile at
            // x 500 with the camera at 420 lands at screen x 80.
            if (MapRenderer.isOnScreen(x, y, width, height)) {
                MapRenderer.drawTile(g, image, x - Camera.cameraX, y - Camera.cameraY + 0, width, height, mode);
            }
        }
    }

    /**
     * Same loop as drawCloseLayer over upTiles and upImages; an empty image array skips the layer.
     */
    public final void drawUpLayer(Graphics g) {
        if (upImages.length == 0) {
            return;
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        for (int i = 0; i < upTiles.length / 4; ++i) {
            int index = upTiles[i * 4];
            Image image = upImages[index];
            int x = upTiles[i * 4 + 1];
            int y = upTiles[i * 4 + 2];
            int width = image.getWidth();
            int height = image.getHeight();
            int mode = upTiles[i * 4 + 3];
            if (MapRenderer.isOnScreen(x, y, width, height)) {
                MapRenderer.drawTile(g, image, x - Camera.cameraX, y - Camera.cameraY + 0, width, height, mode);
            }
        }
    }

    /**
     * Same loop over the ground records, which getLevelWidth also reads to measure the level.
     */
    public final void drawGroundLayer(Graphics g) {
        if (groundImages.length == 0) {
            return;
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        for (int i = 0; i < groundTiles.length / 4; ++i) {
            int index = groundTiles[i * 4];
            Image image = groundImages[index];
            int x = groundTiles[i * 4 + 1];
            int y = groundTiles[i * 4 + 2];
            int width = image.getWidth();
            int height = image.getHeight();
            int mode = groundTiles[i * 4 + 3];
            if (MapRenderer.isOnScreen(x, y, width, height)) {
                MapRenderer.drawTile(g, image, x - Camera.cameraX, y - Camera.cameraY + 0, width, height, mode);
            }
        }
    }

    public final void drawWallLayer(Graphics g) {
        // step records how far the loop got, so the log shows which step failed.
        int step = 0;
        // Errors here are caught and logged, so drawAll still goes on to the ground and up layers.
        try {
            if (wallImages.length == 0) {
                return;
            }
            g.setClip(0, 0, viewWidth, viewHeight);
            for (int i = 0; i < wallTiles.length / 4; ++i) {
                step = 1;
                int index = wallTiles[i * 4];
                step = 2;
                Image image = wallImages[index];
                step = 3;

                int x = wallTiles[i * 4 + 1];
                int y = wallTiles[i * 4 + 2];
                step = 4;


                int width = image.getWidth();
                int height = image.getHeight();
                int mode = wallTiles[i * 4 + 3];

                if (MapRenderer.isOnScreen(x, y, width, height)) {
                    MapRenderer.drawTile(g, image, x - Camera.cameraX, y - Camera.cameraY + 0, width, height, mode);
                }
            }
        } catch (Exception ex) {
            System.out.println("drawWallLayer error = " + ex + step);
        }
    }

    /**
     * Tiles only backImages[0] across the view from x 0 with no horizontal scroll, shifted
     * vertically by -cameraY.
     */
    public static final void drawBackLayer(Graphics g) {
        try {
            if (backImages.length == 0) {
                return;
            }
            if (backImages[0] != null) {
                g.setClip(0, 0, viewWidth, viewHeight);
                int width = backImages[0].getWidth();
                backImages[0].getHeight();
                int col = 0;
                // cols starts at viewWidth/width + 1 and gains one more unless width divides
                // viewWidth exactly. With view 240 and image 100, 3 columns leave 60 of slack,
                // less than 100, so 4 are drawn.
                int cols = viewWidth / width + 1;
                if (cols * width - viewWidth < width) {
                    ++cols;
                }
                col = cols - 1;
                while (col >= 0) {
                    g.drawImage(backImages[0], col * width - 0, -Camera.cameraY, Graphics.TOP | Graphics.LEFT);
                    --col;
                }
            }
        } catch (Exception ex) {
            System.out.println("drawbacklayer error = " + ex);
        }
    }

    public static final void drawFarLayer(Graphics g) {
        if (farImages.length == 0) {
            return;
        }
        if (farImages[0] != null) {
            g.setClip(0, 0, viewWidth, viewHeight);
            int offset = 0;
            int width = farImages[0].getWidth();
            int height = farImages[0].getHeight();
            int cols = viewWidth / width + 1;
            if (cols * width - viewWidth < width) {
                ++cols;
            }
            // The settings for stage 2 are layerSettings[6], [7] and [8].
            int offsetY = layerSettings[Camera.stage * 3];
            int step = layerSettings[Camera.stage * 3 + 1];
            int repeat = layerSettings[Camera.stage * 3 + 2];
            // one row, or enough rows to cover the start height when the layer repeats vertically
            int rows = 1;
            if (repeat > 0) {
                // When repeating, rows cover the start height rounded up; startY 500 with a
                // 120-high image gives 4 plus 1 for the remainder, so 5.
                rows = MapRenderer.getStartY() / height;
                if (MapRenderer.getStartY() % height != 0) {
                    ++rows;
                }
            }
            // A non-negative step moves the layer by step in the direction of Camera.cameraShift's
            // sign, and not at all when the shift is 0. A negative step adds -step plus
            // cameraShift every frame, so the layer drifts even while the camera is still.
            if (step >= 0) {
                if (Camera.cameraShift > 0) {
                    offset = step;
                } else if (Camera.cameraShift < 0) {
                    offset = -step;
                }
            } else {
                offset = -step + Camera.cameraShift;
            }
            MapRenderer.scrollX += offset;
            if (MapRenderer.scrollX <= 0) {
                MapRenderer.scrollX = 0;
            }
            // Columns start scrollX modulo width to the left; with width 200 and scrollX 450,
            // every column is drawn 50 pixels left of its slot.
            int shift = MapRenderer.scrollX % width;
            // Row r is drawn at offsetY + r*height below the layer top, then moved up by cameraY.
            for (int row = rows - 1; row >= 0; --row) {
                for (int col = cols - 1; col >= 0; --col) {
                    g.drawImage(farImages[0], col * width - shift, -Camera.cameraY + offsetY + row * height, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Mode 0 draws the image as it is, mode 1 passes transform 1 to
     * GameUtil.drawRegionTransformed, and any other mode draws nothing.
     */
    private static void drawTile(Graphics g, Image src, int dstX, int dstY, int width, int height, int mode) {
        if (mode == 0) {
            GameUtil.drawRegionTransformed(g, 0, 0, width, height, dstX, dstY, 0, src);
        } else if (mode == 1) {
            GameUtil.drawRegionTransformed(g, 0, 0, width, height, dstX, dstY, 1, src);
        }
    }

    /**
     * Both edges are inclusive; with camera x 100 and view width 240, a tile at x 340 counts as
     * visible and one at 341 does not.
     */
    private static boolean isOnScreen(int x, int y, int width, int height) {
        if (x <= Camera.cameraX + viewWidth && x + width >= Camera.cameraX && y <= Camera.cameraY + viewHeight && y + height >= Camera.cameraY) {
            return true;
        }
        return false;
    }

    /**
     * Loads each layer from "/map/<mapIds[stage]>/<tile id>.png". layerTileIds entries 0..5 map to
     * the back, far, wall, ground, up and close layers, and any further entries are ignored. The
     * first missing image stops all later loads, and step in the log tells which layer failed.
     */
    public static final void loadImages() {
        int step = 0;
        try {
            // The old images are released first so they can be collected before the new stage's
            // images are created.
            MapRenderer.releaseImages();
            step = 1;
            // The folder comes from the current stage, not from the level; a mapIds entry of 12
            // gives /map/12/.
            String folder = "/map/" + mapIds[Camera.stage] + "/";
            for (int i = 0; i < MapRenderer.layerTileIds.length; ++i) {
                switch (i) {
                    case 0: {
                        step = 1;
                        // Each image array is sized from its id row, so image j matches
                        // layerTileIds[i][j], which is the index buildTileLists writes into the
                        // tile records.
                        MapRenderer.backImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.backImages.length; ++j) {
                            if (MapRenderer.backImages[j] == null) {
                                MapRenderer.backImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("backLayerImg.length=" + MapRenderer.backImages.length);
                        break;
                    }
                    case 1: {
                        step = 2;
                        MapRenderer.farImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.farImages.length; ++j) {
                            if (MapRenderer.farImages[j] == null) {
                                MapRenderer.farImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("farLayerImg.length=" + MapRenderer.farImages.length);
                        break;
                    }
                    case 2: {
                        step = 3;
                        MapRenderer.wallImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.wallImages.length; ++j) {
                            if (MapRenderer.wallImages[j] == null) {
                                MapRenderer.wallImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("wallImg.length=" + MapRenderer.wallImages.length);
                        break;
                    }
                    case 3: {
                        step = 4;
                        MapRenderer.groundImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.groundImages.length; ++j) {
                            if (MapRenderer.groundImages[j] == null) {
                                MapRenderer.groundImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("groundImg.length=" + MapRenderer.groundImages.length);
                        break;
                    }
                    case 4: {
                        step = 5;
                        MapRenderer.upImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.upImages.length; ++j) {
                            if (MapRenderer.upImages[j] == null) {
                                MapRenderer.upImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("upLayerImg.length=" + MapRenderer.upImages.length);
                        break;
                    }
                    case 5: {
                        step = 6;
                        MapRenderer.closeImages = new Image[MapRenderer.layerTileIds[i].length];
                        for (int j = 0; j < MapRenderer.closeImages.length; ++j) {
                            if (MapRenderer.closeImages[j] == null) {
                                MapRenderer.closeImages[j] = Image.createImage(folder + MapRenderer.layerTileIds[i][j] + ".png");
                            }
                        }
                        System.out.println("closeLayerImg.length=" + MapRenderer.closeImages.length);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("load map images error = " + ex + step);
        }
    }

    /**
     * Joins layerTileIds with tileEntries. For each layer, each id in order and each entry whose
     * first short equals that id, it appends the id's position j, then the entry's x, y and mode.
     * If layer 2's ids are {7, 9} and an entry is (9, 100, 40, 0), wallTiles becomes {1, 100, 40,
     * 0}.
     */
    private static void buildTileLists() {
        int step = 0;
        int field = 0;
        try {
            field = 0;
            Vector[] lists = new Vector[6];
            step = 1;
            for (int i = 0; i < MapRenderer.layerTileIds.length; ++i) {
                lists[i] = new Vector();
                for (int j = 0; j < MapRenderer.layerTileIds[i].length; ++j) {
                    for (int k = 0; k < MapRenderer.tileEntries.length / 4; ++k) {
                        field = MapRenderer.tileEntries[k * 4];
                        if (field != MapRenderer.layerTileIds[i][j]) continue;
                        step = 12;
                        // field is reused as the copy index 0 to 3, and slot 0 is replaced by j so
                        // the record indexes the image array instead of holding the tile id.
                        for (field = 0; field < 4; ++field) {
                            if (field == 0) {
                                lists[i].addElement(new StringBuffer().append(j).toString());
                                continue;
                            }
                            lists[i].addElement(new StringBuffer().append(MapRenderer.tileEntries[k * 4 + field]).toString());
                        }
                    }
                }
            }
            step = 2;
            // All six slots are read here, so layerTileIds needs six layers. An empty slot throws,
            // the catch logs it, and the tile arrays from that layer on keep the previous level's
            // values.
            for (int i = 0; i < lists.length; ++i) {
                switch (i) {
                    case 0: {
                        step = 21;
                        MapRenderer.backTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.backTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                        }
                        break;
                    }
                    case 1: {
                        step = 22;
                        MapRenderer.farTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.farTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                        }
                        break;
                    }
                    case 2: {
                        step = 23;
                        MapRenderer.wallTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.wallTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                            // Wall values are also echoed to the console as a comma-separated
                            // line.
                            System.out.print(String.valueOf(MapRenderer.wallTiles[j]) + ",");
                        }
                        System.out.println();
                        break;
                    }
                    case 3: {
                        step = 24;
                        MapRenderer.groundTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.groundTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                        }
                        break;
                    }
                    case 4: {
                        step = 25;
                        MapRenderer.upTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.upTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                        }
                        break;
                    }
                    case 5: {
                        step = 26;
                        MapRenderer.closeTiles = new short[lists[i].size()];
                        for (int j = 0; j < lists[i].size(); ++j) {
                            MapRenderer.closeTiles[j] = Short.parseShort(lists[i].elementAt(j).toString());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("err:" + ex + ",debug=" + step);
            ex.printStackTrace();
        }
        step = 3;
    }

    /**
     * Reads /data/map: four int-length-prefixed short arrays, then a counted table of per-level
     * layer id lists, then a counted table of per-level tile entries. Other levels' data is read
     * and discarded only to advance the stream. If level is beyond a table's count, the previous
     * level's arrays stay in place.
     */
    private static void readMap(int level) {
        int step = 0;
        try {
            DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/data/map"));
            MapRenderer.mapIds = new short[dataInputStream.readInt()];
            for (int j = 0; j < MapRenderer.mapIds.length; ++j) {
                MapRenderer.mapIds[j] = dataInputStream.readShort();
            }
            MapRenderer.layerSettings = new short[dataInputStream.readInt()];
            for (int j = 0; j < MapRenderer.layerSettings.length; ++j) {
                MapRenderer.layerSettings[j] = dataInputStream.readShort();
            }
            MapRenderer.spawnPoints = new short[dataInputStream.readInt()];
            for (int j = 0; j < MapRenderer.spawnPoints.length; ++j) {
                MapRenderer.spawnPoints[j] = dataInputStream.readShort();
            }
            MapRenderer.spawnIndices = new short[dataInputStream.readInt()];
            for (int j = 0; j < MapRenderer.spawnIndices.length; ++j) {
                MapRenderer.spawnIndices[j] = dataInputStream.readShort();
            }
            step = 1;
            // Each level block in this table is a layer count, then for each layer an id count and
            // that many shorts.
            int levelCount = dataInputStream.readInt();
            for (int j = 0; j < levelCount; ++j) {
                if (j == level) {
                    step = 2;
                    int layerCount = dataInputStream.readInt();
                    MapRenderer.layerTileIds = new short[layerCount][];
                    for (int k = 0; k < layerCount; ++k) {
                        step = 3;
                        int idCount = dataInputStream.readInt();
                        MapRenderer.layerTileIds[k] = new short[idCount];
                        for (int l = 0; l < idCount; ++l) {
                            step = 4;
                            MapRenderer.layerTileIds[k][l] = dataInputStream.readShort();
                        }
                    }
                    // continue skips the discard branch below once the wanted level has been
                    // stored.
                    continue;
                }
                step = 5;
                int layerCount = dataInputStream.readInt();
                for (int k = 0; k < layerCount; ++k) {
                    step = 6;
                    int idCount = dataInputStream.readInt();
                    for (int l = 0; l < idCount; ++l) {
                        step = 7;
                        dataInputStream.readShort();
                    }
                }
            }
            step = 8;
            // Second table: each level block is an entry count followed by that many shorts, which
            // buildTileLists reads four at a time.
            levelCount = dataInputStream.readInt();
            for (int j = 0; j < levelCount; ++j) {
                if (j == level) {
                    step = 9;
                    int entryCount = dataInputStream.readInt();
                    MapRenderer.tileEntries = new short[entryCount];
                    for (int k = 0; k < entryCount; ++k) {
                        step = 10;
                        MapRenderer.tileEntries[k] = dataInputStream.readShort();
                    }
                    continue;
                }
                step = 11;
                int entryCount = dataInputStream.readInt();
                for (int k = 0; k < entryCount; ++k) {
                    step = 12;
                    dataInputStream.readShort();
                }
            }
            dataInputStream.close();
        } catch (IOException ex) {
            System.out.println("readMap() err:" + ex + ",debug=" + step);
            ex.printStackTrace();
        }
    }
}

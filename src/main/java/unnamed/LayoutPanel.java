/*
 * Base widget for a panel on the screen. applyLayout picks the panel's box from a preset and
 * derives an inner content box from it. draw calls the paintBackground hook, then draws every
 * child clipped to the box. isLocked tests whether the pointer lies inside the content box.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayoutPanel extends Widget {
    public Vector children;

    public int width;

    public int height;
    public int offsetX;
    public int offsetY;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    private String title;

    public LayoutPanel() {
        super();
        children = new Vector();

        applyLayout((byte) 0);
    }

    /**
     * Presets 0, 1, 4, 5 and 6 set the box, and any other value keeps the previous one. For preset
     * 1 on a 240x320 screen, width is 480/3 = 160, height is 320/3 = 106, and the offset is (40,
     * 107).
     */
    public final void applyLayout(byte preset) {
        short screenW = App.screenWidth;
        short screenH = App.screenHeight;

        if (preset == 0) {
            offsetX = 0;
            offsetY = 0;
            width = screenW;
            height = screenH;
        } else if (preset == 1) {
            width = screenW > 220 ? (screenW << 1) / 3 : (screenW << 2) / 5;
            height = screenH > 300 ? screenH / 3 : screenH / 2;
            offsetX = screenW - width >> 1;
            offsetY = screenH - height >> 1;
        } else if (preset == 4) {
            width = (screenW << 3) / 9;
            height = screenH * 3 / 5;
            offsetX = screenW - width >> 1;
            offsetY = (screenH - height) / 3;
        } else if (preset == 5) {
            width = screenW;
            height = screenH - 50;
            offsetX = 0;
            offsetY = 25;
        } else if (preset == 6) {
            width = screenW;
            height = 150;
            offsetX = screenW - width >> 1;
            offsetY = (screenH - height) / 3;
        }

        title = null;

        // With no title, the content box sits one pixel in horizontally and one pixel plus
        // Theme.gap in vertically on each side.
        contentX = offsetX + 1;
        contentWidth = width - 2;
        if (title != null) {
            contentY = offsetY+Theme.rowHeight;
            contentHeight = height-Theme.rowHeight-1 - Theme.lineSpacing;
        } else {
            contentY = offsetY + 1 + Theme.gap;
            contentHeight =height-1-1 - Theme.gap - Theme.gap;
        }
    }

    public void paintBackground(Graphics g) {
    }

    public void draw(Graphics g) {
        paintBackground(g);

        // The clip is set once for all children, so a child that sets no clip of its own is cut to
        // the panel box.
        g.setClip(offsetX, offsetY, width, height);

        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            child.draw(g);
        }
    }

    /**
     * Passes the last pointer position and the content box to ClipState.isInside.
     */
    public final boolean isLocked() {
        return ClipState.isInside(App.pointerX, App.pointerY,
                contentX, contentY, contentWidth, contentHeight);
    }
}

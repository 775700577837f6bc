package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text element of a container or a screen. Coordinates are relative to the owning container's
 * origin (absolute when the component sits directly on a screen).
 */
public class Component extends Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public int color;
    /** 0 data row, 1 pager or link row, 2 empty-page hint. */
    public int kind;
    /** 0 left, 1 and 2 centred. */
    public int align;
    public String text;
    public Container container;
    public boolean selectable = true;
    /** Set while the component itself has the input focus. */
    public boolean editing;

    public Component() {
    }

    public Component(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        width = font.stringWidth(text);
        height = font.getHeight();
    }

    public boolean contains(int px, int py) {
        return ClipState.inRect(px, py, x, y, width, height);
    }

    /** Key 8 fires the default action of a focused component. */
    public void update() {
        handleKey();
    }

    public void draw(Graphics g) {
        super.draw(g);
        if (editing) {
            paintHighlighted(g);
        } else {
            paintPlain(g);
        }
    }

    public void paint(Graphics g) {
        paintItem(g);
    }

    /** Draws the text at the component's box in its colour. */
    public void paintItem(Graphics g) {
        if (text == null) {
            return;
        }
        if (font != null) {
            g.setFont(font);
        }
        g.setColor(enabled ? color : 0xADADAD);
        int tx = x;
        if (align != 0) {
            tx += (width - g.getFont().stringWidth(text)) >> 1;
        }
        g.drawString(text, tx, y + ((height - g.getFont().getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public void paintPlain(Graphics g) {
        paint(g);
    }

    public void paintContent(Graphics g) {
        paint(g);
    }

    public void paintBordered(Graphics g) {
        paintFocused(g);
    }

    public void paintFocused(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x - 1, y, width + 2, height);
        g.setColor(0x59a9de);
        g.drawRect(x - 1, y, width + 1, height - 1);
        paint(g);
    }

    /** Light highlight bar under the component. */
    public void paintHighlighted(Graphics g) {
        g.setColor(0xd6eaf8);
        g.fillRect(x, y, width, height);
        paint(g);
    }

    public void pointerPressed() {
    }

    public void pointerReleased() {
    }
}

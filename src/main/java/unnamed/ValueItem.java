/*
 * Draws an optional black label followed by a white box that shows text centred and clipped to the
 * box. The constructor lays out valueX and boxWidth from the label width. paintPlain draws a grey
 * border, paintFocused draws a double blue one, and both finish with paintContent.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ValueItem extends Component {

    public String label;

    public ValueItem(String l, Font f, int w) {
        padding = 4;
        x = 0;
        label = l;
        width = w;
        font = f;
        if(label != null) {
            int labelWidth = f.stringWidth(label);
            // The 10 leaves a 5-pixel margin at each side. Example: width 100 and a label 30 wide
            // give valueX 39 and boxWidth 56, so the box ends at 95.
            boxWidth = (w - labelWidth - padding) - 10;
            labelOffset = 5;
            valueX = (labelOffset + labelWidth) + padding;
        } else {
            boxWidth = w - 10;
            valueX = 5;
        }
        height = font.getHeight() + 4;
    }

    public final void paintEmpty(Graphics g, int key) {}

    public final void paintPlain(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x + valueX, y, boxWidth, height);
        g.setColor(0xc8c8c8);
        g.drawRect(x + valueX, y, boxWidth - 1, height - 1);
        paintContent(g);
    }

    public final void paintFocused(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x + valueX, y, boxWidth, height);
        g.setColor(0x59a9de);
        g.drawRect(x + valueX, y, boxWidth - 1, height - 1);
        // This second rectangle, inset by one pixel, makes the focus border two pixels thick.
        g.drawRect(1 + (x + valueX), 1 + y, boxWidth - 3, height - 3);
        paintContent(g);
    }

    public final void paintContent(Graphics g) {
        if(font != null)
            g.setFont(font);
        if(label != null) {
            g.setColor(0);
            g.drawString(label, labelOffset + x, 3 + y, 0);
        }
        // The box clip is bracketed by ClipState.save and ClipState.restore, so keep the two calls
        // paired.
        ClipState.save(g);
        g.setClip(x + valueX, y, boxWidth, height);
        g.setColor(Theme.colorsB[0]);
        if(text != null)
            g.drawString(text, x + valueX + (boxWidth >> 1), 2 + y, Graphics.TOP | Graphics.HCENTER);
        ClipState.restore(g);
    }

    public final void setWidth(int w) {
        boxWidth = w;
        // Keeps the component width at the box's right edge.
        width = valueX + boxWidth;
    }

    private byte padding;
    private int labelOffset;
    public int valueX;
    public int boxWidth;
}

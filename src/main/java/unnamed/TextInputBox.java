/*
 * Paints a white box whose frame is blue while the box is being edited or is its container's
 * current item, and grey otherwise; the text is wrapped to the width less 6 and clipped 2 pixels
 * inside the frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed box showing the entered text, wrapped to the box width.
 */
public class TextInputBox extends Component {
    public TextInputBox(int width, int height) {
        this.width = width;
        this.height = height;
        font = Theme.smallFont;
        text = "";
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        boolean on = editing || container != null && container.getCurrent() == this;
        g.setColor(on ? 0x59a9de : 0xc8c8c8);
        g.drawRect(x, y, width - 1, height - 1);
        // The clip is saved and restored through ClipState so the narrower clip does not outlast
        // this paint.
        ClipState.save(g);
        g.clipRect(x + 2, y + 2, width - 4, height - 4);
        g.setFont(font);
        g.setColor(0);
        String[] lines = ClipState.wrapText(text, font, width - 6);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + 3, y + 3 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        ClipState.restore(g);
    }
}

package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A push button: a framed box with centred text, filled blue while it is selected.
 */
public class Button extends Component {
    public Button(String label, Font font, int width) {
        super(0, label, font);
        this.width = width;
        height = font.getHeight() + 4;
        align = 1;
    }

    public Button(String label, Font font) {
        this(label, font, font.stringWidth(label) + 8);
    }

    public static Component create(String label, Font font) {
        return new Button(label, font);
    }

    public void paint(Graphics g) {
        boolean on = editing || container != null && container.getCurrent() == this;
        g.setColor(on ? 0x3296d4 : 0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(0x59a9de);
        g.drawRect(x, y, width - 1, height - 1);
        int c = color;
        if (on) {
            color = 0xffffff;
        }
        paintItem(g);
        color = c;
    }

    /** A button placed directly on a screen fires when it is tapped. */
    public void pointerPressed() {
        if (container == null) {
            dispatch(false, firstAction);
        }
    }
}

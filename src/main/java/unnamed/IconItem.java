package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A small image placed inline, after a gap on its left.
 */
public class IconItem extends Component {
    private int gap;
    private Image icon;

    public IconItem(int gap, Image icon) {
        this.gap = gap;
        this.icon = icon;
        width = gap + icon.getWidth();
        height = icon.getHeight();
    }

    public void paint(Graphics g) {
        g.drawImage(icon, x + gap, y, Graphics.TOP | Graphics.LEFT);
    }
}

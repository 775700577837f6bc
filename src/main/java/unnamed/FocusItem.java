package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row or header made of an icon and, right of it, a list of text and links.
 */
public class FocusItem extends Component {
    public ListMenu list;
    public Image icon;
    public int leftOffset = 5;
    public int rightOffset = 5;
    public int spacing = 5;
    /** Space above and below the taller of icon and list. */
    public int padding = 5;

    public FocusItem() {
    }

    public FocusItem(int y, int width) {
        this.y = y;
        this.width = width;
    }

    public void setImage(Image image) {
        icon = image;
    }

    public void setIcon(Image image) {
        setImage(image);
    }

    private int iconWidth() {
        return icon == null ? 0 : icon.getWidth();
    }

    /** Takes the list and sizes the row to it and the icon. */
    public void attachList(ListMenu l) {
        list = l;
        int h = Math.max(l.contentHeight, icon == null ? 0 : icon.getHeight());
        height = h + padding + padding;
        int lx = x + leftOffset + iconWidth() + spacing;
        l.setBounds(lx, listY(), width - (lx - x) - rightOffset, height);
    }

    public void setInfo(ListMenu l) {
        attachList(l);
    }

    private int listY() {
        return y + (height - list.contentHeight >> 1);
    }

    public void paintItem(Graphics g) {
        if (icon != null) {
            g.drawImage(icon, x + leftOffset, y + (height - icon.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        }
        if (list != null) {
            list.y = listY();
            list.paint(g);
        }
    }

    public void pointerPressed() {
        if (list != null) {
            list.pointerPressed();
        }
    }

    public void pointerReleased() {
        if (list != null) {
            list.pointerReleased();
        }
    }
}

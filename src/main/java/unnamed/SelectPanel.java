/*
 * A Container whose selection steps by one for each left or right key, and which paints a solid
 * background before its children.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SelectPanel extends Container
{
    public SelectPanel(BaseScreen screen){}
    
    
    public final void onShow()
    {
    }
    
    /**
     * Key 2 moves the selection back, 5 forward; with readAltKeys set, altKeyCode is read instead.
     */
    public final void handleKeys()
    {
        if (this.cursor != null)
        {
            // The cursor is updated on every call, before any key is read.
            this.cursor.update();
        }
        int key = App.keyCode;
        if(this.readAltKeys)
        {
            key = App.altKeyCode;
        }
        if (key == Canvas.LEFT || key == Canvas.RIGHT)
        {
            if(key == Canvas.LEFT)
            {
                this.selectedIndex--;
            }
            else
            {
                this.selectedIndex++;
            }
            refresh();
            // refresh runs first, then Loader.onSelect receives the new index.
            Loader.onSelect(this, this.selectedIndex);
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(5876190);
        g.fillRect(x, y, width, viewHeight);
        super.paint(g);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectPanel extends Container
{
    public SelectPanel(BaseScreen screen){}
    
    
    public final void onShow()
    {
    }
    
    /**
     * Key 2 moves the selection back, 5 forward; reverse reads altKeyCode instead.
     */
    public final void handleKeys()
    {
        if (this.cursor != null)
        {
            this.cursor.update();
        }
        int i = App.keyCode;
        if(this.reverse)
        {
            i = App.altKeyCode;
        }
        if (i == 2 || i == 5)
        {
            if(i == 2)
            {
                this.selectedIndex--;
            }
            else
            {
                this.selectedIndex++;
            }
            // Refreshed before Loader.onSelect so the callback sees the new selection drawn.
            refresh();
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

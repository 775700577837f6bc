/*
 * Draws one row of a Container, with its text centred in the left half of the screen and inset by
 * width / 50 + 2.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListEntry extends Component
{
    private BaseScreen screen;

    public ListEntry(BaseScreen screen,  int paramInt1, String text, Font font) {
        super(0, text, font);
        this.screen = screen;
    }

    public final void paint(Graphics g) {
        // A focused row in a visible container gets a filled highlight and white text, then
        // returns early. A focused row in a hidden container gets a white fill and falls through
        // to the black text that unfocused rows also get.
        if (container.getFocused() == this) 
        {
            if (container.visible) 
            {
                g.setColor(3315412);
                g.fillRect(this.screen.width / 50 + 2, y + 1, width, this.height - 1);

                g.setColor(16777215);
                // On a 240 wide screen the label centre is 6 + 57 = 63.
                g.drawString(this.text, this.screen.width / 50 + 2 + ((this.screen.width / 2 - this.screen.width / 50 - 2) / 2), y + (this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                return;
            }
            
         
            g.setColor(16777215);
            g.fillRect(this.screen.width / 50 + 2, y + 1, width, this.height - 1);
         
        } 
        
        g.setColor(0);
        g.drawString(text, this.screen.width / 50 + 2 + ((this.screen.width / 2 - this.screen.width / 50 - 2) / 2), y + (this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    public final void paintSlot(Graphics g, int paramInt) {
    }
}

/*
 * Shows a message popup with a 25-pixel title band drawn above a text area. showMessage either
 * fits the wrapped text into the default area or grows the popup to the text height and recentres
 * it. FIRE, key code 99 or 98, or a pointer release clears GameManager.screenStack[1].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TipPopup extends BaseScreen {
  public TipPopup() {
    setFrameStyle((byte)1);
    contentX=offsetX;
    contentY=offsetY+25;
    contentWidth=width;
    contentHeight=height-25;
  }
  public final void showMessage(final String text){
	// Leaves 5 and 6 pixels of margin, so a width of 240 gives 229.
	int textAreaWidth=this.contentWidth-5-6;
	// Wrapped line count times font height plus one: 8 lines of a 12-pixel font give 104.
	int h=ClipState.wrapText(text, Theme.smallFont, textAreaWidth).length*(Theme.smallFont.getHeight()+1);
  	final Container textArea=ListMenu.createFromText(text, textAreaWidth, Theme.smallFont);
  	this.addComponent(textArea);
  	if(h<this.contentHeight)textArea.setBounds(contentX, contentY, contentWidth,contentHeight);
  	else{
	  	this.height=h+25;
	  	this.contentHeight=h;
	  	// Centred vertically, with offsetY clamped to 0 when the popup is taller than the screen.
	  	this.offsetY=(App.screenHeight-height)/2>0?(App.screenHeight-height)/2:0;
  	  	contentY=offsetY+25;
  		textArea.setBounds(contentX, contentY, contentWidth,h);
  	}
  }
  public final void paintBox(final Graphics g){
	g.setFont(Theme.smallFont);
	
	g.setClip(this.offsetX, this.offsetY,width, this.height);
	g.setColor(16777215);
	g.fillRect(this.offsetX, this.offsetY, this.width, this.height);
	g.setColor(0);
	g.drawRect(this.offsetX, this.offsetY, this.width-1, this.height-1);
	
	// The bands add up to 12 + 11 + 2 = 25 pixels, which matches the content area's offset of 25.
	int bandY=this.offsetY;
	g.setColor(5876190);
	g.fillRect(this.offsetX, bandY, this.width, 12);
	bandY+=12;
	g.setColor(3315412);
	g.fillRect(this.offsetX, bandY, this.width, 11);
	bandY+=11;
	g.setColor(4159242);
	g.fillRect(this.offsetX, bandY, this.width, 2);
}
  
	public final void update() {
		if (App.keyCode == Canvas.FIRE || App.keyCode == 99 || App.keyCode == 98)
			GameManager.screenStack[1] = null;
	}

	public final void pointerReleased() {

		GameManager.screenStack[1] = null;
	}
	public final void paint(Graphics g) {
		super.paint(g);
	}

}

package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TipPopup extends BaseScreen {
  public TipPopup() {
    setFrameStyle((byte)1);
    areaX=boxX;
    // The top 25 pixels of the box are the title band painted by paintBox (12 + 11 + 2).
    areaY=boxY+25;
    areaWidth=boxWidth;
    areaHeight=boxHeight-25;
  }
  public final void showMessage(final String txt){
	int textAreaWidth=this.areaWidth-5-6;
	// Height is the wrapped line count times font height plus one. For example, 5 lines at 14
	// pixels gives 75. The width drops 5 + 6 = 11 pixels of margin.
	int h=ClipState.wrapText(txt, Theme.smallFont, textAreaWidth).length*(Theme.smallFont.getHeight()+1);
  	final Container textArea=ListMenu.createFromText(txt, textAreaWidth, Theme.smallFont);
  	this.addComponent(textArea);
  	if(h<this.areaHeight)textArea.setBounds(areaX, areaY, areaWidth,areaHeight);
  	else{
	  	this.boxHeight=h+25;
	  	this.areaHeight=h;
	  	this.boxY=(Game.screenHeight-boxHeight)/2>0?(Game.screenHeight-boxHeight)/2:0;
  	  	areaY=boxY+25;
  		textArea.setBounds(areaX, areaY, areaWidth,h);
  	}
  }
  public final void paintBox(final Graphics cl){
	cl.setFont(Theme.smallFont);
	
	cl.setClip(this.boxX, this.boxY,boxWidth, this.boxHeight);
	cl.setColor(16777215);
	cl.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
	cl.setColor(0);
	cl.drawRect(this.boxX, this.boxY, this.boxWidth-1, this.boxHeight-1);
	
	int ay=this.boxY;
	cl.setColor(5876190);
	cl.fillRect(this.boxX, ay, this.boxWidth, 12);
	ay+=12;
	cl.setColor(3315412);
	cl.fillRect(this.boxX, ay, this.boxWidth, 11);
	ay+=11;
	cl.setColor(4159242);
	cl.fillRect(this.boxX, ay, this.boxWidth, 2);
}
  
	public final void update() {
		// Key codes 8, 99 and 98 close the popup by clearing its slot. A pointer release always
		// closes it.
		if (Game.keyCode == 8 || Game.keyCode == 99 || Game.keyCode == 98)
			GameManager.popups[1] = null;
	}

	public final void pointerReleased() {

		GameManager.popups[1] = null;
	}
	public final void paint(Graphics cl) {
		super.paint(cl);
	}

}

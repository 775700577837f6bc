/*
 * Shows an eight-button, three-column menu as an overlay in screenStack[1] over the screen in
 * screenStack[0]. The constructor puts a back label on the lower screen's soft keys and lays out
 * the grid. onUpdate moves the selection with the arrow keys, and FIRE activates the menu, which
 * reaches onSelect. Choosing an enabled button, key code 99, or a tap on the bottom-left soft key
 * clears screenStack[1] and restores the lower screen's soft keys; a choice also sets
 * GameManager.canvas.nextScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {
    private static String[] menuLabels={//标签
        "排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置"
    };
    private static Button[] menuItems;
    private Container menu;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int topPadding=12;
    private int sidePadding=4;
    private int cursorY=0;
    /**
     * Static, so the gradient is built once at the first paint's width and height and then reused
     * by every later instance.
     */
    private static Image background=null;
    
    public MenuScreen() {
        ((BaseScreen) GameManager.screenStack[0]).softKeys=new String[]{
            "返回", ""
        };
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        setLayout((byte) 5);
        contentX=offsetX;
        contentY=offsetY;
        contentWidth=width;
        contentHeight=height;
        // menuY is still 0 here, so rows start at topPadding; the same offset is added again in
        // setBounds.
        cursorY=menuY+topPadding;
        menuHeight=115; //115为menuHeight的固定值
        menuWidth=(width * 5) / 6;
        menuX=contentX+((width - menuWidth) / 2);
        menuY=contentY+((contentHeight - menuHeight) / 2);
        menu=new Container();
        menu.scrollable=false;
        menuItems=new Button[8];
        Font font=App.screenWidth>200?Theme.largeFont:Theme.plainFont;//二选一
        for(int i=0;i<menuItems.length;i++) {
            menuItems[i]=new Button(menuLabels[i],font,font.stringWidth(menuLabels[i]));
            menuItems[i].align=2;
            menuItems[i].height=21;
            // The enabled flags are read only once, so flags that change while the menu is open
            // are not seen.
            menuItems[i].enabled=GameManager.itemEnabled[i];
            menu.add(menuItems[i]);
        }
        // Splits the inner width into three columns with 12-pixel gaps; for width 240, menuWidth
        // is 200 and itemWidth is (200-8-42)/3 = 50, giving column x values of 9, 71 and 133.
        int itemWidth=(menuWidth-(sidePadding<<1)-9-9-12-12)/3;//每列按钮的宽度
        int index;
        Component item;
        for(index=0;index<menuItems.length;++index) {
            item=menuItems[index];
            item.x=9+(index%3)*(itemWidth+12);
            item.width=itemWidth;
            // Each third item starts a new row 25 pixels lower (4 plus the 21-pixel button
            // height), so the 8 items fill rows of 3, 3 and 2.
            if((index%3==0)&&(index>0))
                cursorY=cursorY+(4+menuItems[index-1].height);
            item.y=cursorY;
        }
        // Adds the last row's height, so cursorY becomes the content height given to the
        // container.
        cursorY=cursorY+(4+menuItems[2].height);
        menu.setBounds(menuX+sidePadding,menuY+topPadding,menuWidth-(sidePadding<<1),cursorY);
        menu.contentHeight=cursorY;
        menu.setSelectedIndex(4);
        setMenu(menu);
    }
    
    public final void paintBackdrop(Graphics g) {
        if(background==null)
            background=ClipState.createGradient(0,5000,width,height);
        g.setClip(offsetX,offsetY,width,height);
        g.drawImage(background,offsetX,offsetY,Graphics.TOP|Graphics.LEFT);
        g.setColor(12703200);
        g.fillRect(menuX,menuY,menuWidth,menuHeight);
        ClipState.drawFrame(g,3052756,3,menuX,menuY,menuWidth,menuHeight);
        g.setColor(0);
    }
    private static void restoreSoftKeys() {
        BaseScreen prev=(BaseScreen) GameManager.screenStack[0];
        if(GameManager.screenStack[0] instanceof DynamicsScreen){
            prev.softKeys=new String[]{
                "菜单", "返回游戏"
            };
           return;
        }
        prev.softKeys=new String[]{
                    "菜单", "上一级"
                };
    }
    public final void onUpdate() {
        super.onUpdate();
        // Key code 99 closes the menu with no choice made.
        if(App.keyCode==99) {
            GameManager.screenStack[1]=null;
            restoreSoftKeys();
            return;
        }
        switch(App.keyCode) {
       case Canvas.UP:
           if(menu.selectedIndex>=3)
               menu.setSelectedIndex(menu.selectedIndex-3);
           return;
       case Canvas.LEFT:
           if(menu.selectedIndex!=0&&menu.selectedIndex!=3&&menu.selectedIndex!=6)
               menu.setSelectedIndex(menu.selectedIndex-1);
           return;
       case Canvas.RIGHT:
           if(menu.selectedIndex!=2&&menu.selectedIndex!=5&&menu.selectedIndex!=7)
               menu.setSelectedIndex(menu.selectedIndex+1);
           return;
       case Canvas.DOWN:
           // Index 5 has nothing below it, so it jumps to 7; from 6 or 7 nothing changes.
           if(menu.selectedIndex==5)
        	   menu.setSelectedIndex(7);
           else {
               if(menu.selectedIndex<6)
                   menu.setSelectedIndex(menu.selectedIndex+3);
           }
           return;
       case Canvas.FIRE:
           menu.activate();
           return;
        }
    }
	public final void onSelect(Object source,int action) {
    if(source==this.menu && ((Button)this.menu.getSelectedItem()).enabled) {
        GameManager.screenStack[1]=null;
        // Screen ids match button numbers except the fourth button (index 3), which opens 5, and
        // the fifth (index 4), which opens 0.
        switch(1+menu.selectedIndex) {
      case 1:
    	  GameManager.canvas.nextScreen=1;
          break;
      case 2:
    	  GameManager.canvas.nextScreen=2;
    	  break;
      case 3:
    	  GameManager.canvas.nextScreen=3;
    	  break;
      case 4:
    	  GameManager.canvas.nextScreen=5;
    	  break;
      case 5:
    	  GameManager.canvas.nextScreen=0;
    	  break;
      case 6:
    	  GameManager.canvas.nextScreen=6;
    	  break;
      case 7:
    	  GameManager.canvas.nextScreen=7;
    	  break;
      case 8:
    	  GameManager.canvas.nextScreen=8;
    	  break;
        } 
        restoreSoftKeys();
      } 
    } 
    public final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
    }
    public final void c() {
        super.c();
    }

    public final void b() {
        super.b();
    }
    public final void onPointerPressed() {
        // The hit box is the bottom-left soft key: 25 pixels high and as wide as the label plus
        // 20.
        if(ClipState.contains(App.pointerX, App.pointerY, 0, App.screenHeight-25, Theme.smallFont.stringWidth("菜单")+20, 25)){
        	GameManager.screenStack[1]=null;
        	restoreSoftKeys();
            return;
        }
    }
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import eb.MyMidlet;

/**
 * The game canvas and the game's central state. The loop runs on its own thread: each tick reads
 * the keys, steps the current screen (menus, story, loading, the level) and paints once.
 */
public final class Camera extends Canvas implements Runnable {
	public static final int SCREEN_WIDTH=240;
	public static final int SCREEN_HEIGHT=320;
	public static int screenWidth=SCREEN_WIDTH,screenHeight=SCREEN_HEIGHT;
	public static int viewWidth=SCREEN_WIDTH,viewHeight=SCREEN_HEIGHT;
	public static int cameraX,cameraY,cameraShift;/*屏幕左上角的世界坐标，cameraShift为本帧横向移动量*/
	public static int stage;//当前关卡
	/** 0 游戏中, 1 主菜单, 2 故事, 3 加载, 4 暂停菜单, 5 文字页(帮助/关于), 6 关卡开场(StageData.setStage), 7 联网提示或成绩页(OnlineScreen) */
	public static int gameState;
	public static boolean paused;//为true时不记录任务事件
	public static boolean practiceMode;//挑战模式
	public static int killCount;//本关击杀数
	public static boolean inDialog,waitingDialog;
	public static Font font=Font.getDefaultFont();
	public static Image[] iconImages=new Image[4];

	public static Fighter player;
	public static Enemy[] enemies;
	public static Bullet[] bullets;
	public static GoodsSprite[] goods;
	public static EffectSprite[] particles;
	public static TrapSprite[] traps;
	public static DoorView[] doors;
	public static Slope[] slopes;
	public static Building[] buildings;
	public static NpcSprite[] npcs;
	public static TaskManager mission;

	/**
	 * Per level: buildings {x, y, width, height, type}, type 0 solid, 1 one-way platform, 2 climb
	 * zone. A solid block ends 1 px above the ground line: feet touching its bottom edge would
	 * count as standing on it.
	 */
	public static final int[][][] buildingTable={
		{{520,205,60,39,0},{700,175,100,8,1},{780,175,20,70,2},{1200,215,80,29,0}},
		{{250,205,60,39,0}}
	};
	/**
	 * Per level: slopes {x, y, width, height, type}, type 0 rising to the right, 1 falling.
	 */
	public static final int[][][] slopeTable={
		{{1100,215,100,30,0}},
		{}
	};
	/**
	 * Per level: NPCs {kind, x} on the ground line, besides those of TrapSprite.spawnTable.
	 */
	public static final int[][][] npcTable={
		{},
		{{3,120}}
	};

	private static final int TICK=60;//每帧毫秒数
	private static int keysHeld,keysPending,keysPressed;
	private static int frameCounter;
	private static int shakeAmp,shakeTicks;
	private static int lives;
	private static int levelWidth,levelCount;
	private static boolean[] spawned;//enemyData中已出场的记录
	private static String[] dialogPages;
	private static int dialogPage;
	private static boolean assetsLoaded;
	private static boolean musicOn=true;
	private static MidiPlayer music=new MidiPlayer();
	private static MapRenderer renderer;
	private static int menuIndex;
	private static int storyPage;
	private static String[] textLines;//帮助或关于页
	private static int textBack;//文字页返回的状态
	private static int introTicks;
	private static String tip;
	private static OnlineScreen online;//联网提示与成绩页

	private Thread thread;

	public Camera(){
		setFullScreenMode(true);
		screenWidth=getWidth();
		screenHeight=getHeight();
		for(int i=0;i<iconImages.length;i++)
			iconImages[i]=GameUtil.loadImage("/icon/"+i+".png");
		music.loadMusic();
		online=new OnlineScreen(MyMidlet.instance);
		online.showConnectPrompt();
		gameState=7;
	}

	protected void showNotify(){
		if(thread==null){
			thread=new Thread(this);
			thread.start();
		}
	}

	public void run(){
		while(true){
			long start=System.currentTimeMillis();
			if(isShown()){
				try{
					tick();
				}catch(Exception e){
					e.printStackTrace();
				}
				repaint();
				serviceRepaints();
			}
			long wait=TICK-(System.currentTimeMillis()-start);
			try{
				Thread.sleep(wait>0?wait:1);
			}catch(InterruptedException e){
			}
		}
	}

	/**
	 * One step of the game: the keys pressed since the last tick count as pressed for this tick.
	 */
	public void tick() throws Exception{
		synchronized(this){
			keysPressed=keysPending;
			keysPending=0;
		}
		frameCounter++;
		int pick;
		switch(gameState){
		case 0:
			if(inDialog){
				if(isKeyPressed(16|4096)&&++dialogPage>=dialogPages.length)
					inDialog=false;
			}else if(isKeyPressed(4096|8192)){
				paused=true;
				gameState=4;
				menuIndex=0;
			}else
				updateWorld();
			break;
		case 1:
			if((pick=chooseMenu(6))==0){
				newGame();
				storyPage=0;
				gameState=2;
			}else if(pick==1){
				newGame();
				startLevel(loadRecord());
			}else if(pick==2){
				musicOn=!musicOn;
				playMusic(0);
			}else if(pick==3)
				showText(GameUtil.tips,1);
			else if(pick==4)
				showText(new String[]{MyMidlet.instance.getAppProperty("MIDlet-Name"),MyMidlet.instance.getAppProperty("MIDlet-Version")},1);
			else if(pick==5)
				MyMidlet.instance.exit();
			break;
		case 2:
			if(isKeyPressed(8192)||isKeyPressed(16|4096)&&++storyPage>=GameUtil.storyTexts.length)
				startLevel(0);
			break;
		case 3:
			loadStage();
			break;
		case 4:
			if((pick=chooseMenu(GameUtil.pauseMenu.length))==0){
				paused=false;
				gameState=0;
			}else if(pick==1)
				showText(GameUtil.tips,4);
			else if(pick==2){
				musicOn=!musicOn;
				playMusic(1);
			}else if(pick==3)
				openMainMenu();
			break;
		case 5:
			if(isKeyPressed(16|4096|8192))
				gameState=textBack;
			break;
		case 6:
			if(++introTicks>20)
				StageData.startStage();
			break;
		case 7:
			if(online.connectPromptVisible){
				online.handleConnectPromptKeys();
				if(!online.connectPromptVisible){
					openMainMenu();
					if(online.started)
						MyMidlet.instance.show(GameManager.canvas);
				}
			}else{
				online.handleScoreScreenKeys();
				if(!online.scoreScreenVisible)
					openMainMenu();
			}
			break;
		}
	}

	/**
	 * Per-tick order: camera, view bounds, enemy spawns, the player's keys, collisions, the
	 * player, enemies, bullets, goods, traps, NPCs, map, missions, then the door.
	 */
	private void updateWorld() throws Exception{
		int cx=player.x-viewWidth/3;
		if(cx>levelWidth-viewWidth)
			cx=levelWidth-viewWidth;
		if(cx<cameraX)
			cx=cameraX;//只向前卷动
		cameraShift=cx-cameraX;
		cameraX=cx;
		cameraY=0;
		if(shakeTicks>0){
			shakeTicks--;
			cameraY=(shakeTicks&1)==0?shakeAmp:-shakeAmp;
		}
		Actor.updateViewBounds();
		spawnEnemies();
		if(player.walkingIn)
			player.walkIn();//复活后走进屏幕
		else
			player.tickState();
		CollisionSystem.updateFrame(this);//在按键设定速度之后，碰撞才能挡住移动
		player.update();
		for(int i=0;i<enemies.length;i++)
			if(enemies[i].isActive())
				enemies[i].update();
		for(int i=0;i<bullets.length;i++)
			if(bullets[i].isActive())
				bullets[i].update();
		for(int i=0;i<goods.length;i++)
			if(goods[i].isActive())
				goods[i].update();
		for(int i=0;i<traps.length;i++)
			if(traps[i].isActive())
				traps[i].update();
		for(int i=0;i<npcs.length;i++){
			NpcSprite npc=npcs[i];
			if(!npc.isNotDead())
				continue;
			npc.update();
			// 碰到NPC即与其交谈，每个NPC一次
			if(npc.state==0&&Math.abs(npc.x-player.x)<20){
				npc.state=1;
				mission.onGameEvent(0,npc.type);
			}
		}
		MapRenderer.update();
		mission.advanceToNextMission();
		int cur=mission.getCurrentMission(),end=TaskManager.missionDefs[cur][2];
		if(TaskManager.missionStates[cur]==1&&end>=0&&TaskManager.conditionTable[end][0]==8)
			mission.setTimedMode(true);//限时任务开始计秒，任务结束时 clearState 关闭
		int[] ids=TaskManager.missionTable[stage];
		for(int i=0;i+1<ids.length;i++)
			if(ids[i]==mission.getCurrentMission()&&TaskManager.missionStates[ids[i]]==2){
				mission.setCurrentMission(ids[i+1]);
				mission.setCurrentCondition(ids[i+1]);
				break;
			}
		if(doors[0].isActive()&&doors[0].playerInside){
			int next=DoorView.levelTable[stage][4];
			if(next>=levelCount)
				gameOver();
			else
				startLevel(next);
		}
	}

	/**
	 * Enemy records spawn once the right edge of the screen reaches their trigger x (field 12).
	 */
	private static void spawnEnemies() throws Exception{
		short[] d=Enemy.enemyData;
		for(int i=0;i<spawned.length;i++){
			int r=i*Enemy.recordSize;
			if(spawned[i]||cameraX+screenWidth<d[r+12])
				continue;
			int slot=findFreeSlot(enemies);
			if(slot<0)
				return;
			spawned[i]=true;
			enemies[slot].spawn(slot,d[r],d[r+2],d[r+4],d[r+5],d[r+6],d[r+7],d[r+8],d[r+9],d[r+10],d[r+11]);
		}
	}

	private static void newGame(){
		player=new Fighter();
		player.resetStats();
		lives=3;
		mission=new TaskManager();
		practiceMode=false;
	}

	/**
	 * Shows the loading screen; the next tick loads the level.
	 */
	public static void startLevel(int n){
		stage=n;
		tip=GameUtil.tips[GameUtil.randomBelow(GameUtil.tips.length)];
		gameState=3;
	}

	/**
	 * A challenge started from the community plays level levelId against the stage's own enemy set.
	 */
	public void loadLevel(String levelId){
		newGame();
		practiceMode=true;
		startLevel(Integer.parseInt(levelId));
		MyMidlet.instance.show(MyMidlet.instance.canvas);
	}

	/**
	 * Loads the map and the tables in the order the loaders need (data before images, enemyData
	 * before Actor.loadImages()), fills every pool, places the player and enters the stage start.
	 */
	private void loadStage() throws Exception{
		viewWidth=screenWidth;
		viewHeight=screenHeight;
		renderer=new MapRenderer(this);
		MapRenderer.loadLevel(stage);
		levelCount=MapRenderer.spawnIndices.length;
		levelWidth=MapRenderer.getLevelWidth();
		if(!assetsLoaded){
			Actor.loadData();
			Bullet.loadImages();
			EffectSprite.loadEffects();
			GoodsSprite.loadGoods();
			TrapSprite.loadAssets();
			NpcSprite.loadActorImages();
			TaskManager.loadTaskData();
			assetsLoaded=true;
		}
		Enemy.loadData(stage);
		Actor.loadImages();
		GoodsSprite.loadGoodsInfo(stage);
		TrapSprite.loadTrapInfo(stage);

		enemies=new Enemy[8];
		for(int i=0;i<enemies.length;i++)
			enemies[i]=new Enemy();
		bullets=new Bullet[24];
		for(int i=0;i<bullets.length;i++)
			bullets[i]=new Bullet();
		particles=new EffectSprite[8];
		for(int i=0;i<particles.length;i++)
			particles[i]=new EffectSprite();
		goods=new GoodsSprite[16];
		for(int i=0;i<goods.length;i++)
			goods[i]=new GoodsSprite();
		int[] g=GoodsSprite.goodsInfo;
		for(int i=0;i*3<g.length;i++)
			goods[i].place(i,g[i*3],0,g[i*3+1],g[i*3+2]);
		int[] t=TrapSprite.levelTrapInfo;
		int n=TrapSprite.trapInfoCount;
		traps=new TrapSprite[t.length/n];
		for(int i=0;i<traps.length;i++){
			traps[i]=new TrapSprite();
			int r=i*n;
			traps[i].setup(i,t[r],t[r+1],t[r+2],t[r+3],t[r+4],t[r+5],t[r+6],t[r+7]);
		}
		doors=new DoorView[]{new DoorView()};
		int[] e=DoorView.levelTable[stage];
		if(e.length==5)
			doors[0].open(e[0],e[1],e[2],e[3],e[4]);
		int[][] b=buildingTable[stage];
		buildings=new Building[b.length];
		for(int i=0;i<b.length;i++)
			buildings[i]=new Building(b[i][0],b[i][1],b[i][2],b[i][3],b[i][4]);
		b=slopeTable[stage];
		slopes=new Slope[b.length];
		for(int i=0;i<b.length;i++)
			slopes[i]=new Slope(b[i][0],b[i][1],b[i][2],b[i][3],b[i][4]);
		int[] s=TrapSprite.spawnTable[stage];
		b=npcTable[stage];
		npcs=new NpcSprite[s.length/3+b.length];
		for(int i=0;i<npcs.length;i++){
			npcs[i]=new NpcSprite();
			if(i<s.length/3)
				npcs[i].setup(i,s[i*3],0,s[i*3+1],s[i*3+2]<0?MapRenderer.getSelectedIndex():s[i*3+2]);
			else
				npcs[i].setup(i,b[i-s.length/3][0],0,b[i-s.length/3][1],MapRenderer.getSelectedIndex());
		}
		spawned=new boolean[Enemy.enemyData.length/Enemy.recordSize];

		player.map=renderer;
		player.configure(0,0,0,MapRenderer.getStartX(),MapRenderer.getStartY(),1);
		cameraX=0;
		cameraY=0;
		cameraShift=0;
		killCount=0;
		inDialog=false;
		waitingDialog=false;
		mission.reset();
		int[] ids=TaskManager.missionTable[stage];
		if(ids.length>0){
			mission.setCurrentMission(ids[0]);
			mission.setCurrentCondition(ids[0]);
			mission.setCurrentStep(ids[0]);
		}
		saveRecord(stage);
		paused=true;
		introTicks=0;
		playMusic(1);
		StageData.setStage(stage);
	}

	/**
	 * No lives left, or the last level is done.
	 */
	static void gameOver(){
		online.reset();
		gameState=7;
	}

	private static void openMainMenu(){
		gameState=1;
		menuIndex=0;
		playMusic(0);
	}

	private static void showText(String[] lines,int back){
		textLines=lines;
		textBack=back;
		gameState=5;
	}

	/**
	 * Moves the menu cursor with up and down; returns the item chosen with fire or the left soft
	 * key, else -1.
	 */
	private static int chooseMenu(int count){
		if(isKeyPressed(1))
			menuIndex=(menuIndex+count-1)%count;
		else if(isKeyPressed(2))
			menuIndex=(menuIndex+1)%count;
		else if(isKeyPressed(16|4096))
			return menuIndex;
		return -1;
	}

	/**
	 * Track 0 plays in the menus and track 1 in the levels.
	 */
	private static void playMusic(int track){
		if(music.players[0]==null)
			return;
		music.stopTrack(1-track,true);
		if(musicOn)
			music.playTrack(track);
		else
			music.stopTrack(track,true);
	}

	private static int loadRecord(){
		try{
			RecordStore rs=RecordStore.openRecordStore("save",true);
			int n=rs.getNumRecords()>0?rs.getRecord(1)[0]:0;
			rs.closeRecordStore();
			return n;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	private static void saveRecord(int level){
		try{
			RecordStore rs=RecordStore.openRecordStore("save",true);
			byte[] data={(byte)level};
			if(rs.getNumRecords()>0)
				rs.setRecord(1,data,0,1);
			else
				rs.addRecord(data,0,1);
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static int findFreeSlot(BaseSprite[] pool){
		for(int i=0;i<pool.length;i++)
			if(!pool[i].isActive())
				return i;
		return -1;
	}

	/**
	 * Motion may not go left past the screen nor right past the level's end.
	 */
	public static boolean canMove(int x,int vx){
		if(vx<0)
			return x+vx>=cameraX;
		return x+vx<=levelWidth;
	}

	public static void startShake(int amplitude,int ticks){
		shakeAmp=amplitude;
		shakeTicks=ticks;
	}

	public static boolean isKeyHeld(int mask){
		return (keysHeld&mask)!=0;
	}

	public static boolean isKeyPressed(int mask){
		return (keysPressed&mask)!=0;
	}

	public static boolean noKeysHeld(){
		return keysHeld==0;
	}

	/**
	 * Called when the dying hero has blinked out: one life less, then a fresh hero walks in from
	 * x, or the game is over.
	 */
	public static void reviveHero(int x,int y) throws Exception{
		if(--lives<0){
			gameOver();
			return;
		}
		player.resetStats();
		player.configure(0,0,0,x,y,1);
		player.startWalkIn();
	}

	/**
	 * Every enemy on the field turns on the player (or drops its target).
	 */
	public static void wakeEnemies(boolean hostile){
		for(int i=0;i<enemies.length;i++)
			if(enemies[i].isActive()){
				enemies[i].setTarget(hostile);
				enemies[i].targetInfo=player.getTargetInfo();
			}
	}

	public static int getFrameCounter(){
		return frameCounter;
	}

	/**
	 * Opens a dialog: pages are separated by '\f', and a page's leading digit is its speaker (0
	 * the hero, on the left; others on the right). Outside play it waits until play starts.
	 */
	public static void initDialog(int id,String text){
		Vector v=new Vector();
		int from=0;
		for(int i;(i=text.indexOf('\f',from))>=0;from=i+1)
			v.addElement(text.substring(from,i));
		v.addElement(text.substring(from));
		dialogPages=new String[v.size()];
		v.copyInto(dialogPages);
		dialogPage=0;
		if(gameState==0)
			inDialog=true;
		else
			waitingDialog=true;
	}

	public static void resetTrapFlags(){
		for(int i=0;i<traps.length;i++)
			traps[i].triggered=false;
	}

	public static void resetLife(){
		player.setHp(player.maxHp);
	}

	public static void setGameMode(int mode){
		gameState=mode;
		if(mode==0&&waitingDialog){
			waitingDialog=false;
			inDialog=true;
		}
	}

	protected void keyPressed(int keyCode){
		int mask=keyMask(keyCode);
		synchronized(this){
			keysHeld|=mask;
			keysPending|=mask;
		}
	}

	protected void keyReleased(int keyCode){
		keysHeld&=~keyMask(keyCode);
	}

	/**
	 * 2/4/6/8 or the arrows move, 5 or select fires, 0 jumps, # throws a bomb, the soft keys are
	 * 4096 and 8192.
	 */
	private int keyMask(int keyCode){
		switch(keyCode){
		case KEY_NUM2:
			return 1;
		case KEY_NUM8:
			return 2;
		case KEY_NUM4:
			return 4;
		case KEY_NUM6:
			return 8;
		case KEY_NUM5:
			return 16;
		case KEY_NUM0:
			return 32;
		case KEY_POUND:
			return 2048;
		case -6:
			return 4096;
		case -7:
			return 8192;
		}
		switch(getGameAction(keyCode)){
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 16;
		}
		return 0;
	}

	protected void paint(Graphics g){
		g.setClip(0,0,screenWidth,screenHeight);
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0,0,screenWidth,screenHeight);
		switch(gameState){
		case 0:
			paintWorld(g);
			if(inDialog)
				paintDialog(g);
			break;
		case 1:
			paintMenu(g,GameUtil.mainMenu,6);
			break;
		case 2:
			paintText(g,new String[]{GameUtil.storyTexts[storyPage]});
			break;
		case 3:
			paintText(g,new String[]{"\u52a0\u8f7d\u4e2d...",tip});//加载中
			break;
		case 4:
			paintWorld(g);
			paintMenu(g,GameUtil.pauseMenu,GameUtil.pauseMenu.length);
			break;
		case 5:
			paintText(g,textLines);
			break;
		case 6:
			paintWorld(g);
			g.setColor(0xffffff);
			g.drawString("\u7b2c"+(stage+1)+"\u5173",screenWidth>>1,screenHeight/3,Graphics.TOP|Graphics.HCENTER);
			break;
		case 7:
			if(online.connectPromptVisible)
				online.paintConnectPrompt(g);
			else
				online.paintScoreScreen(g);
			break;
		}
	}

	/**
	 * Map, traps, goods, NPCs, enemies, the player, bullets, effects, the close layer, then the
	 * HUD (hp and mp bars, lives, bombs, score).
	 */
	private static void paintWorld(Graphics g){
		renderer.drawAll(g);
		for(int i=0;i<traps.length;i++)
			traps[i].renderFrame(g);
		for(int i=0;i<goods.length;i++)
			goods[i].render(g);
		for(int i=0;i<npcs.length;i++)
			npcs[i].render(g);
		for(int i=0;i<enemies.length;i++)
			if(enemies[i].isActive())
				enemies[i].render(g);
		player.render(g);
		for(int i=0;i<bullets.length;i++)
			if(bullets[i].isActive())
				bullets[i].render(g);
		for(int i=0;i<particles.length;i++)
			if(particles[i].isActive())
				particles[i].draw(g);
		MapRenderer.drawCloseLayer(g);
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(0x400000);
		g.fillRect(4,4,52,5);
		g.setColor(0xff0000);
		g.fillRect(5,5,player.hp*50/player.maxHp,3);
		g.setColor(0x0000ff);
		g.fillRect(5,10,player.mp*50/player.maxMp,2);
		g.setColor(0xffffff);
		g.drawString("\u547d"+lives+" \u96f7"+player.bombCount,4,14,Graphics.TOP|Graphics.LEFT);
		g.drawString(String.valueOf(player.score),screenWidth-4,4,Graphics.TOP|Graphics.RIGHT);
	}

	private static void paintDialog(Graphics g){
		String page=dialogPages[dialogPage];
		int speaker=0;
		if(page.length()>0&&Character.isDigit(page.charAt(0))){
			speaker=page.charAt(0)-'0';
			page=page.substring(1);
		}
		String[] lines=wrap(page,screenWidth-20);
		int h=lines.length*font.getHeight()+8;
		int top=screenHeight-h-4;
		g.setColor(speaker==0?0x203060:0x602020);
		g.fillRect(4,top,screenWidth-8,h);
		g.setColor(0xffffff);
		g.drawRect(4,top,screenWidth-9,h-1);
		for(int i=0;i<lines.length;i++)
			g.drawString(lines[i],speaker==0?10:screenWidth-10,top+4+i*font.getHeight(),speaker==0?Graphics.TOP|Graphics.LEFT:Graphics.TOP|Graphics.RIGHT);
	}

	private static void paintMenu(Graphics g,String[] items,int count){
		int step=font.getHeight()+6;
		int top=(screenHeight-count*step)/2;
		g.setColor(0);
		g.fillRect(screenWidth/4,top-6,screenWidth/2,count*step+12);
		for(int i=0;i<count;i++){
			String s=items[i];
			if(i==2)
				s+=musicOn?" \u5f00":" \u5173";//音乐开关
			g.setColor(i==menuIndex?0xffff00:0xffffff);
			g.drawString(s,screenWidth>>1,top+i*step,Graphics.TOP|Graphics.HCENTER);
		}
	}

	private static void paintText(Graphics g,String[] lines){
		g.setColor(0xffffff);
		for(int i=0,y=20;i<lines.length;i++){
			String[] part=wrap(lines[i]==null?"":lines[i],screenWidth-20);
			for(int j=0;j<part.length;j++,y+=font.getHeight())
				g.drawString(part[j],10,y,Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	 * Breaks text at '\n' and wherever the next character would pass width.
	 */
	private static String[] wrap(String text,int width){
		Vector v=new Vector();
		StringBuffer line=new StringBuffer();
		for(int i=0;i<text.length();i++){
			char c=text.charAt(i);
			if(c=='\n'||font.stringWidth(line.toString()+c)>width){
				v.addElement(line.toString());
				line.setLength(0);
				if(c=='\n')
					continue;
			}
			line.append(c);
		}
		v.addElement(line.toString());
		String[] lines=new String[v.size()];
		v.copyInto(lines);
		return lines;
	}
}

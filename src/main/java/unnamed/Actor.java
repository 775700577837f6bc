package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-actor state for animation, movement, hit boxes and stats. The static tables are shared by
 * all actors; loadData() fills them and loadImages() loads the images they index.
 */
public class Actor extends BaseSprite {
	public static int viewLeft,viewRight,viewTop,viewBottom;/*可视区域，根据屏幕在世界里的位置计算*/

	public static Image[] actorImages;/*角色图片数组*/

	public EffectSprite effect=new EffectSprite();

	public short[] currentFrames;/*当前播放帧数据*/

	public int facing;//0:左 1:右 ，角色的朝向
	public int direction;//0：向左，1：向右
	public int lastDirection;
	public int actionType;
	public int queuedState;
	public int maxHp;//自身最大生命值
	public int hp;//当前生命值
	public int maxMp;//自身最大魔法值
	public int mp;//当前魔法值
	public int attackCount;
	public int pendingHits;
	public int hitTimer;
	public int stunTimer;
	public int invincibleTimer;
	public int lockTimer;
	//角色状态
	public boolean onSlope;//在斜面上
	public int slopeY;
	public boolean inClimbZone;//在攀爬区内
	public boolean touchingBlock;//上下碰到建筑块
	public boolean droppingThrough;//向下掉
	public boolean onTrap;
	public boolean crouching;//蹲下
	public boolean hurt;//受伤
	public boolean firing;//连射中
	public boolean targetInRange;//对手在近身范围内
	public boolean watchingPlayer;
	public boolean hitLanded;//近身攻击命中
	public boolean hitPending;
	public int[] hitInfo;
	public int shakeCount;
	public int[] targetInfo;

	public boolean advanceOnEnd=true;/*	动画结束后进入下一状态	*/

	public int swayTimer;/*受击摇晃计时	*/

	public boolean shown;
	public int fallAccel  ;//每帧竖直加速度

	public static short[][][] framesData,cellData,animData,animList;/*帧与动作数据*/
	public static int[][][] skillFrameData,skillBoxData,skillEffectData;/*角色技能帧配置,技能帧框,角色技能效果*/
	public static int[][] animIndex;/*动画索引*/
	public static int[][] actionSkills;/*动作技能*/
	public static int[] actorTypes;/*动作类型配置*/
	public static int[][] imageIndexData;/*图片配置*/

	public static int[] sizeTable={20,40,20,50,20,50,20,50,20,50,20,50,20,50,20,50,20,50,20,50,72,64,59,47,20,40};
	public static final int[][] skillLinks={
		{0,1,2},
		{3},
		{3},
		{6},
		{3},
		{3},
		{8},
		{3},
		{3},
		{7},
		{5,9},
		{4},
		{3,11}
	};

	public static final int[][] actorDefs;

	static {
		actorDefs=new int[][]{
			{2,4,1,3,0,0,-1},
			{0,2,3,1,0,0,99},
			{1,3,1,10,0,1,10},
			{6,-1,1,50,1,1,-1},
			{7,-1,1,50,3,1,-1},
			{8,-1,1,20,3,1,-1},
			{9,-1,1,50,2,1,-1},
			{10,-1,1,50,2,1,-1},
			{11,-1,3,5,0,0,-1},
			{12,-1,4,2,4,1,-1},
			{13,-1,1,30,1,1,-1},
			{14,-1,3,2,4,1,-1},
		};
	}
	/**
	 * Refreshes the view bounds isInView() tests against, so it must run after the camera moves and
	 * before isInView() is called.
	 */
	public static final void updateViewBounds(){
		viewLeft=Camera.cameraX;
		viewRight=Camera.cameraX+Camera.viewWidth;
		viewTop=Camera.cameraY;
		viewBottom=Camera.cameraY+Camera.viewHeight;
	}
	public int weapon;
	public int attackDef=0;
	public int shotsFired;
	public int shotTimer;
	public static final int[] reachBoxes={0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30,0,-30,20,30};
	public int loopCounter;
	public final void setFrameSet(short[][] animationFrames,int actionId){
		if(actionId>=0)
			currentFrames=animationFrames[actionId];
	}
	/**
	 * Values 2 and 3 change only lastDirection. When keep is false, direction is inverted but
	 * facing keeps the given value, so the two can differ afterwards.
	 */
	public final void setDirection(int dir,boolean keep){
		if(dir!=2 && dir!=3){
			facing=dir;
			direction=dir;
		}
		lastDirection=dir;
		if(!keep){
			if(direction==1)
				direction=0;
			else
				direction=1;
		}
	}
	/**
	 * Only the magnitude of speedX is used, and facing picks the sign. For example, speedX=-6
	 * gives -6 when facing is 0 and 6 when facing is 1.
	 */
	public final void setVelocityX(int speedX,int speedY){		// 根据朝向设置方向和横向速度
		if(facing==1)
			this.velocityX=Math.abs(speedX);
		else
			this.velocityX=-Math.abs(speedX);
		this.velocityY=speedY;
	}
	/**
	 * Same as the two-argument form, but the sign comes from direction instead of facing.
	 */
	public final void setVelocityXWithLevel(int speedX,int speedY,int flag){
		if(direction==1)
			this.velocityX=Math.abs(speedX);
		else
			this.velocityX=-Math.abs(speedX);
		this.velocityY=speedY;
	}
	/**
	 * Sets both velocities as given, without the facing or direction sign.
	 */
	public final void setSpeed(int speedX,int speedY){
		this.velocityX=speedX;
		this.velocityY=speedY;
	}
	public void setDamage(int damage){		//被攻击掉血
		queuedState=damage;
	}
	/**
	 * Clamps only at maxHp, so a negative value is stored as given.
	 */
	public final void setHp(int hp){
		this.hp=hp;
		if(this.hp>=maxHp)
			this.hp=maxHp;
	}
	public final void setMp(int magic){
		mp=magic;
		if(mp>=maxMp)
			mp=maxMp;
	}
	public final void markRedraw(boolean flag){
		watchingPlayer=true;
	}
	/**
	 * A negative amount heals up to maxHp. The result is kept within 0..maxHp; for example, hp 30
	 * with takeDamage(50) goes to -20 and then to 0.
	 */
	public final void takeDamage(int damage){			//掉血
		setHp(this.hp-damage);
		if(this.hp>=maxHp)
			setHp(maxHp);
		else if(this.hp<=0)
			setHp(0);
	}
	public final void nextFrame(){
		frameIndex++;
	}
	/**
	 * Each frame entry is 4 shorts: image index, piece id, x offset and y offset. The sign of the
	 * piece id selects the transform through getTransform(). Facing left mirrors the x offset and also
	 * subtracts the piece width imageFrame[2]. A direction other than 0 or 1 draws nothing, and
	 * any trailing shorts beyond a multiple of 4 are ignored.
	 */
	public final void paint(Graphics g) {
		if(frameIndex<0)
			return;

		short[] frame=getFrameImages(getCurrentFrame());
		for(int i=0;i<frame.length>>2;i++) {
			// A piece id of 0 cannot be used, because getFrameData() looks up |id|-1.
			short[] imageFrame=getFrameData(frame[(i<<2)+1]);

			int transform=getTransform(frame[(i<<2)+1]);
			Image img;
			if((img=getImage(frame[i<<2]))!=null) {
				switch(direction){
				case 0:
					GameUtil.drawRegionFlipA(g,imageFrame, x-Camera.cameraX-frame[(i<<2)+2]-imageFrame[2],y-Camera.cameraY+frame[(i<<2)+3], transform, img);
					break;
				case 1:
					GameUtil.drawRegion(g,imageFrame,x-Camera.cameraX+frame[(i<<2)+2], y-Camera.cameraY+frame[(i<<2)+3],transform, img);
					break;
				}

			} else {
				System.out.println("PIC NOT EXIST ERROR = "+frame[i<<2]);
			}
		}
	}
	/**
	 * Holds the animation on its last frame and reports true once it runs past the end.
	 */
	public final boolean isAnimationEnd(){
		if(frameIndex>=currentFrames.length) {
			frameIndex=currentFrames.length-1;//终值限制
			return true;//动画播放完毕了
		}
		return false;
	}
	/**
	 * Returns -1 for a negative entry and also for any failed lookup, such as a frame index past
	 * the skill's frame list.
	 */
	public final int getSkillFrame(int id) {
		try{
			if(skillFrameData[type][id][frameIndex]<0)
				return -1;
			else
				return skillFrameData[type][id][frameIndex];
		} catch(Exception err) {
			System.out.println("err        type="+type+",skill="+id+",frame="+frameIndex);
			err.printStackTrace();
			return -1;
		}
	}
	public final boolean isStill(){
		if(velocityX==0)
			return true;
		return false;
	}
	/**
	 * Horizontally the test is centred on x. Vertically it allows a full height above and below y.
	 */
	public final boolean isInView(){
		if((x+(width>>1))<viewLeft||(x-(width>>1))>viewRight||(y+height)<viewTop||(y-height)>viewBottom)
			return false;//不在可视区域内
		return true;//在可视区域内
	}
	public boolean isAlive(){
		if(actionType!=2)
			return true;
		return false;
	}
	/**
	 * Returns the attack box {x, y, w, h}, or null when the action has no skill or the current
	 * frame has no skill entry. Facing left mirrors the box around x. For example, with x=100 and
	 * limit {10,-40,30,20}, facing right starts at 110 and facing left starts at 60.
	 */
	public final int[] getAttackRect(){
		int step=0;//出错时输出的进度标记
		try{
			int skillId;
			if((skillId=actionSkills[type][actionType])<0) {
				return null;
			}
			step=1;
			if(getSkillFrame(skillId)<0) {
				return null;
			}
			step=skillId;
			int[] limit=skillBoxData[type][skillId];//动作伤害矩形框

			step=3;
			if(direction==1) {//如果朝右
				return new int[]{this.x+limit[0],this.y+limit[1],limit[2],limit[3]};
			} else {//如果朝左
				return new int[]{this.x-limit[2]-limit[0],this.y+limit[1],limit[2],limit[3]};
			}
		}catch(Exception err){
			System.out.println("debug="+step);
			err.printStackTrace();
			return null;
		}
	}

	public final int[] getBodyRect(){
		return new int[]{(direction==1)?(this.x-(width>>1)):(this.x-(width>>1)),this.y-height,width,height};
	}
	/**
	 * Layout is {x, y, direction, then three values from skillEffectData for the current skill
	 * frame}. With no skill frame those three stay 0.
	 */
	public final int[] getAttackPower(){
		int[] power=new int[6];
		int skillId=actionSkills[type][actionType];//技能id
		power[0]=this.x;//x
		power[1]=this.y;//y
		power[2]=this.direction;//direction
		int frame=getSkillFrame(skillId);
		if(frame<0)
			return power;
		power[3]=skillEffectData[type][frame][0];
		power[4]=skillEffectData[type][frame][1];
		power[5]=skillEffectData[type][frame][2];

		return power;
	}
	public final int[] getTargetInfo(){
		int[] info=new int[3];
		info[0]=x;
		info[1]=y;
		info[2]=direction;
		return info;
	}
	/**
	 * Strip 1 wide covering upward movement above the head. Its height is 0 when moving down.
	 */
	public final int[] getTopRect(){
		int dy=this.velocityY;
		if(velocityY>0)
			dy=0;
		return new int[]{this.x,this.y-height+dy,1,Math.abs(dy)};
	}
	/**
	 * Strip covering downward movement below the feet. Its height is 0 when moving up.
	 */
	public final int[] getBottomRect(){
		int dy=this.velocityY;
		if(this.velocityY<0)
			dy=0;
		return new int[]{this.x,this.y,1,Math.abs(dy)};
	}
	/**
	 * Strip covering leftward movement. Its width is 0 when moving right.
	 */
	public final int[] getLeftRect(){
		int dx=this.velocityX;
		if(velocityX>0)
			dx=0;
		return new int[]{this.x+dx,this.y-height+5,Math.abs(dx),height-10};//顶部下移5，高度减小10
	}
	public final int[] getRightRect(){
		int dx=this.velocityX;
		if(this.velocityX<0)
			dx=0;
		return new int[]{this.x,this.y-height+5,Math.abs(dx),height-10};//顶部下移5，高度减小10
	}
	/**
	 * Sums a speed that grows by accel each step until the distance reaches height, and returns the
	 * negated final speed. For example, accel=2 and height=10 gives distances 2, 6, 12, so it returns
	 * -6 and loopCounter ends at 6. Height 0 or less returns 0, and accel of 0 or less never ends for
	 * a positive height.
	 */
	public final int calcJumpHeight(int accel,int height){//求升到指定高度所需的初速度
		int speed=0;
		int rise=0;
		loopCounter=0;
		while(rise<height) {
			speed+=accel;
			rise+=speed;
			loopCounter+=2;
		}
		return -speed;
	}
	public int getCurrentFrame() {
		return currentFrames[this.frameIndex];
	}
	public short[] getFrameImages(int index) {
		return cellData[actorTypes[this.type]][index];
	}
	public short[] getFrameData(int index) {
		return framesData[actorTypes[this.type]][Math.abs(index)-1];
	}
	public Image getImage(int index) {
		return actorImages[index];
	}
	/**
	 * 根据配置码的正负得出变换：正数为0，负数为1，零为-1
	 * @param code 变换配置码
	 * @return 变换值
	 */
	public final int getTransform(int code) {
		if(code>0)
			return 0;
		else if(code<0)
			return 1;
		return -1;
	}
	/**
	 * Every table in /data/actor is length-prefixed with ints at each level. Reads must stay in
	 * this exact order, using shorts for the first four tables and ints after that.
	 */
	public static final void loadData() throws Exception{
		DataInputStream in=new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/data/actor"));
		framesData=new short[in.readInt()][][];
		for(int i=0;i<framesData.length;i++) {
			framesData[i]=new short[in.readInt()][];
			for(int j=0;j<framesData[i].length;j++) {
				framesData[i][j]=new short[in.readInt()];
				for(int k=0;k<framesData[i][j].length;k++)
					framesData[i][j][k]=in.readShort();
			}
		}
		cellData=new short[in.readInt()][][];
		for(int i=0;i<cellData.length;i++) {
			cellData[i]=new short[in.readInt()][];
			for(int j=0;j<cellData[i].length;j++) {
				cellData[i][j]=new short[in.readInt()];
				for(int k=0;k<cellData[i][j].length;k++)
					cellData[i][j][k]=in.readShort();
			}
		}
		animData=new short[in.readInt()][][];
		for(int i=0;i<animData.length;i++) {
			animData[i]=new short[in.readInt()][];
			for(int j=0;j<animData[i].length;j++) {
				animData[i][j]=new short[in.readInt()];
				for(int k=0;k<animData[i][j].length;k++)
					animData[i][j][k]=in.readShort();
			}
		}
		animList=new short[in.readInt()][][];
		for(int i=0;i<animList.length;i++) {
			animList[i]=new short[in.readInt()][];
			for(int j=0;j<animList[i].length;j++) {
				animList[i][j]=new short[in.readInt()];
				for(int k=0;k<animList[i][j].length;k++)
					animList[i][j][k]=in.readShort();
			}
		}
		skillFrameData=new int[in.readInt()][][];
		for(int i=0;i<skillFrameData.length;i++) {
			skillFrameData[i]=new int[in.readInt()][];
			for(int j=0;j<skillFrameData[i].length;j++) {
				skillFrameData[i][j]=new int[in.readInt()];
				for(int k=0;k<skillFrameData[i][j].length;k++)
					skillFrameData[i][j][k]=in.readInt();
			}
		}
		skillBoxData=new int[in.readInt()][][];
		for(int i=0;i<skillBoxData.length;i++) {
			skillBoxData[i]=new int[in.readInt()][];
			for(int j=0;j<skillBoxData[i].length;j++) {
				skillBoxData[i][j]=new int[in.readInt()];
				for(int k=0;k<skillBoxData[i][j].length;k++)
					skillBoxData[i][j][k]=in.readInt();
			}
		}
		skillEffectData=new int[in.readInt()][][];
		for(int i=0;i<skillEffectData.length;i++) {
			skillEffectData[i]=new int[in.readInt()][];
			for(int j=0;j<skillEffectData[i].length;j++) {
				skillEffectData[i][j]=new int[in.readInt()];
				for(int k=0;k<skillEffectData[i][j].length;k++)
					skillEffectData[i][j][k]=in.readInt();
			}
		}
		animIndex=new int[in.readInt()][];
		for(int i=0;i<animIndex.length;i++) {
			animIndex[i]=new int[in.readInt()];
			for(int j=0;j<animIndex[i].length;j++)
				animIndex[i][j]=in.readInt();
		}
		actionSkills=new int[in.readInt()][];
		for(int i=0;i<actionSkills.length;i++) {
			actionSkills[i]=new int[in.readInt()];
			for(int j=0;j<actionSkills[i].length;j++)
				actionSkills[i][j]=in.readInt();
		}
		actorTypes=new int[in.readInt()];
		for(int i=0;i<actorTypes.length;i++)
			actorTypes[i]=in.readInt();
		imageIndexData=new int[in.readInt()][];
		for(int i=0;i<imageIndexData.length;i++) {
			imageIndexData[i]=new int[in.readInt()];
			for(int j=0;j<imageIndexData[i].length;j++) {
				imageIndexData[i][j]=in.readInt();
			}
		}
		in.close();
	}
	/**
	 * Requires loadData() to have run first. The array is sized to the largest index plus 1. Row 0 is
	 * always loaded and is used as indices directly, so its entries must be non-negative. Enemy
	 * rows load only entries that are not negative and not yet loaded.
	 */
	public static void loadImages() throws Exception{
		int max=0;int imageId;
		for(int i=0;i<imageIndexData.length;i++)
			for(int j=0;j<imageIndexData[i].length;j++)
				if((imageId=imageIndexData[i][j])>max)
					max=imageId;
		actorImages=new Image[max+1];
		System.out.println("actorImage.length="+actorImages.length);
		for(int j=0;j<imageIndexData[0].length;j++) {
			int id=imageIndexData[0][j];
			actorImages[id]=GameUtil.loadImage("/actor/A"+id+".png");
		}
		// Enemy.enemyData holds records of recordSize ints, and each record's first value is the
		// actor type.
		for(int i=0;i<Enemy.enemyData.length/Enemy.recordSize;i++) {
			int type=Enemy.enemyData[i*Enemy.recordSize];
			for(int j=0;j<imageIndexData[type].length;j++) {
				int id;
				if((id=imageIndexData[type][j])>=0) {
					if(actorImages[id]==null) {
						actorImages[id]=GameUtil.loadImage("/actor/A"+id+".png");
					}
				} else {
					id=Math.abs(id);
				}
			}
		}
	}
}

package unnamed;

/**
 * Common base of every sprite held in a Camera pool. State -1 marks a free slot.
 */
public abstract class BaseSprite {
	public int x;//世界坐标，角色为脚下中点
	public int y;
	public int velocityX;//每帧位移
	public int velocityY;
	public int width;
	public int height;
	public int frameIndex;//当前动画帧
	public int type;
	public int state;//-1为空闲
	public int team;//在所属池中的下标

	public boolean isActive(){
		return state!=-1;
	}
}

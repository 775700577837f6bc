package unnamed;

/**
 * A box in the level: type 0 blocks on all sides, type 1 is a platform that only catches from
 * above, type 2 is a climbing zone that never blocks.
 */
public final class Building {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int type;

	public Building(int x,int y,int width,int height,int type){
		posX=x;
		posY=y;
		this.width=width;
		this.height=height;
		this.type=type;
	}

	public final boolean isSolid(){
		return width>0;
	}

	public final int[] getRect(){
		return new int[]{posX,posY,width,height};
	}
}

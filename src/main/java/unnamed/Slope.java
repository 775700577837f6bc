package unnamed;

/**
 * A slope box: posX/posY is its top-left corner. Type 0 rises to the right, type 1 falls to the
 * right.
 */
public final class Slope {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int type;

	public Slope(int x,int y,int width,int height,int type){
		posX=x;
		posY=y;
		this.width=width;
		this.height=height;
		this.type=type;
	}

	public final boolean isEnabled(){
		return width>0;
	}

	public final int[] getRect(){
		return new int[]{posX,posY,width,height};
	}

	public final int getHeight(){
		return height;
	}

	/**
	 * Height of the surface above the box bottom at localX, kept within 0..height.
	 */
	public final short heightAt(int type,int localX){
		if(localX<0)
			localX=0;
		else if(localX>width)
			localX=width;
		if(type==1)
			localX=width-localX;
		return (short)(localX*height/width);
	}
}

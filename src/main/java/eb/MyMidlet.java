package eb;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Camera;

/**
 * The MIDlet: it shows the game canvas and lets other screens take the display and give it back.
 */
public class MyMidlet extends MIDlet {
	public static MyMidlet instance;
	public Display display;
	public Camera canvas;

	public MyMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new Camera();
			hostCommunity();
		}
		display.setCurrent(canvas);
	}

	/**
	 * Where the community part (GameManager) is set up once it is part of the build.
	 */
	private void hostCommunity() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void show(Displayable d) {
		display.setCurrent(d);
	}

	public void returnToCanvas() {
		display.setCurrent(canvas);
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}

package eb;

import javax.microedition.lcdui.Canvas;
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
	private Canvas shownCanvas;

	public MyMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new Camera();
			shownCanvas = canvas;
		}
		display.setCurrent(shownCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void show(Displayable d) {
		if (d instanceof Canvas)
			shownCanvas = (Canvas) d;
		display.setCurrent(d);
	}

	/**
	 * Back from the native input to the canvas last shown: the game's or the community's.
	 */
	public void returnToCanvas() {
		display.setCurrent(shownCanvas);
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}

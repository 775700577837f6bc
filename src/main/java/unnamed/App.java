package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Input and screen state of the community UI, filled in by the canvas that drives it.
 */
public final class App {
    /** Canvas size; set before Theme loads. */
    public static short screenWidth;
    public static short screenHeight;

    /** Key of this frame: a Canvas game action (1 UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE), 99 left soft key, 98 right soft key, 0 none. */
    public static int keyCode;

    /** Key read by widgets that are not active; the canvas sets it with keyCode. */
    public static int altKeyCode;

    /** Last pointer position in screen coordinates. */
    public static int pointerX;
    public static int pointerY;

    /** Queued pointer y in content coordinates; -1 when none is queued. */
    public static int pendingPointerY = -1;

    /** Graphics of the last paint, used to undo its translation in hit tests. */
    public static Graphics screen;
}

/*
 * Holds the shared fonts, colour tables and spacing for the UI, all set up once when the class is
 * loaded. On screens narrower than 240 pixels, lineSpacing drops from 10 to 2, which also shrinks
 * rowHeight.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme {

	private static char sampleChar = '滕';

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * titleFont and textFont are the same objects as largeFont and plainFont.
	 */
	public static final Font titleFont = largeFont;

	public static final Font textFont = plainFont;
	public static final int[] colorsA = new int[] { 1197672, 2171169,
			9157837, 12933246 };

	public static final int[] colorsB = new int[] { 8535, 0,
			8535, 7929894 };

	public static byte lineSpacing = 10;
	public static byte gap = 4;
	public static final byte rowHeight;

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		plainFont.charWidth(sampleChar);
		largeFont.charWidth(sampleChar);
		largeFont.getHeight();

		if (App.screenWidth < 240) {
			lineSpacing = 2;
		}

		// lineSpacing is set before this line, so the width check counts. For example, a title
		// font height of 20 gives 27 on a narrow screen and 35 otherwise.
		rowHeight = (byte) (5 + titleFont.getHeight() + lineSpacing);
	}

	/**
	 * Both flags come from the same ClipState.hitTest call on the current pointer position, so the
	 * two always agree.
	 */
	public static final boolean isSoundOn() {
		return ClipState.hitTest(App.pointerX, App.pointerY, 0, 0, 0, 0);
	}

	public static final boolean isVibrationOn() {
		return ClipState.hitTest(App.pointerX, App.pointerY, 0, 0, 0, 0);
	}
}

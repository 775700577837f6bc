package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * The game as Camera runs it: each step is one tick of the loop followed by one paint.
 */
@RunWith(Emu.class)
public class CameraTest {
	Camera camera;
	Image screen = Image.createImage(240, 320);

	@Before
	public void setUp() throws Exception {
		new eb.MyMidlet();
		camera = new Camera();
		press(-7); // 否 at the connect prompt leads to the main menu
	}

	void tick(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			camera.tick();
			camera.paint(screen.getGraphics());
		}
	}

	void press(int key) throws Exception {
		camera.keyPressed(key);
		tick(1);
		camera.keyReleased(key);
	}

	/** The strings the screen shows, one a line. */
	String shown() {
		final StringBuffer text = new StringBuffer();
		camera.paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}
		});
		return text.toString();
	}

	/** Main menu: new game, skip the story, wait through loading and the stage start, close the dialog. */
	void startGame() throws Exception {
		press(Canvas.KEY_NUM5);
		press(-7);
		tick(25);
		while (Camera.inDialog)
			press(Canvas.KEY_NUM5);
	}

	@Test
	public void levelLoads() throws Exception {
		press(Canvas.KEY_NUM5);
		press(-7);
		assertEquals(3, Camera.gameState);
		tick(1);
		assertEquals(6, Camera.gameState);
		assertEquals(MapRenderer.getStartX(), Camera.player.x);
		assertEquals(MapRenderer.getStartY(), Camera.player.y);
		BaseSprite[][] pools = {Camera.enemies, Camera.bullets, Camera.goods, Camera.particles, Camera.traps, Camera.doors, Camera.npcs};
		for (int i = 0; i < pools.length; i++)
			for (int j = 0; j < pools[i].length; j++)
				assertNotNull(pools[i][j]);
		assertTrue(Camera.traps.length > 0 && Camera.traps[0].isActive());
		assertTrue(Camera.doors[0].isActive());
		tick(25);
		assertEquals(0, Camera.gameState);
		assertTrue(Camera.inDialog);
	}

	@Test
	public void menuLeadsIntoLevelAndBack() throws Exception {
		assertEquals(1, Camera.gameState);
		startGame();
		assertEquals(0, Camera.gameState);
		press(-7);
		assertEquals(4, Camera.gameState);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM5);
		assertEquals(1, Camera.gameState);
	}

	@Test
	public void musicSettingTurnsTheMenuMusicOffAndOn() throws Exception {
		Field field = Camera.class.getDeclaredField("music");
		field.setAccessible(true);
		MidiPlayer music = (MidiPlayer) field.get(null);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		assertTrue(shown().indexOf("音乐设置 开\n") >= 0);
		// the emulator's player loops an empty track on its own thread, whose state says nothing:
		// the stop shows in MidiPlayer's flag
		music.playing[0] = true;
		press(Canvas.KEY_NUM5);
		assertTrue(shown().indexOf("音乐设置 关\n") >= 0);
		assertFalse(music.playing[0]);
		press(Canvas.KEY_NUM5);
		assertTrue(shown().indexOf("音乐设置 开\n") >= 0);
	}

	@Test
	public void helpShowsTheTipsAndComesBack() throws Exception {
		for (int i = 0; i < 3; i++)
			press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		assertEquals(5, Camera.gameState);
		String page = shown();
		for (int i = 0; i < GameUtil.tips.length; i++)
			assertTrue(page.indexOf(GameUtil.tips[i] + "\n") >= 0);
		press(Canvas.KEY_NUM5);
		assertEquals(1, Camera.gameState);
	}

	@Test
	public void aboutShowsTheNameAndVersionAndComesBack() throws Exception {
		Field jad = Common.class.getDeclaredField("jad");
		jad.setAccessible(true);
		((Manifest) jad.get(MIDletBridge.getMicroEmulator())).read(new FileInputStream("game.jad"));
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM5);
		assertEquals("game\n1.0\n", shown());
		press(-7);
		assertEquals(1, Camera.gameState);
	}

	@Test
	public void aChallengePlaysTheLevelsOwnRecordsUnderItsRule() throws Exception {
		press(Canvas.KEY_NUM5);
		press(-7);
		tick(1);
		short[] own = Enemy.enemyData;
		eb.MyMidlet.instance.display = Display.getDisplay(eb.MyMidlet.instance);
		camera.loadLevel("0");
		tick(1);
		// a record whose field 1 is 0 or 1 starts in action 2 (field 2)
		assertEquals(own.length, Enemy.enemyData.length);
		for (int i = 0; i < own.length; i++)
			assertEquals(i % Enemy.recordSize == 2 && (own[i - 1] == 0 || own[i - 1] == 1) ? 2 : own[i], Enemy.enemyData[i]);
	}

	@Test
	public void jumpSpeedReachesTheHeight() {
		Actor actor = new Enemy();
		// gravity 2: the rise covers 2, 6, 12 pixels, so 10 pixels need a launch speed of 6
		assertEquals(-6, actor.calcJumpHeight(2, 10));
		assertEquals(0, actor.calcJumpHeight(2, 0));
	}
}

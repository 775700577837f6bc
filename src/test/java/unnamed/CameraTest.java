package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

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
		BaseSprite[][] pools = {Camera.enemies, Camera.turrets, Camera.mines, Camera.particles, Camera.traps, Camera.doors, Camera.npcs};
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
	public void playerMovesJumpsAndFires() throws Exception {
		startGame();
		int x = Camera.player.x;
		camera.keyPressed(Canvas.KEY_NUM6);
		tick(10);
		camera.keyReleased(Canvas.KEY_NUM6);
		assertTrue(Camera.player.x > x + 30);

		int ground = Camera.player.y;
		press(Canvas.KEY_NUM0);
		tick(3);
		assertTrue(Camera.player.y < ground - 20);
		tick(30);
		assertEquals(ground, Camera.player.y);

		camera.keyPressed(Canvas.KEY_NUM5);
		tick(3);
		camera.keyReleased(Canvas.KEY_NUM5);
		boolean fired = false;
		for (int i = 0; i < Camera.turrets.length; i++)
			fired |= Camera.turrets[i].isActive() && Camera.turrets[i].ownerId == 0 && Camera.turrets[i].velocityX > 0;
		assertTrue(fired);
	}

	@Test
	public void enemyIsHitAndDies() throws Exception {
		startGame();
		camera.keyPressed(Canvas.KEY_NUM6);
		for (int i = 0; i < 200 && Camera.findFreeSlot(Camera.enemies) == 0; i++)
			tick(1);
		camera.keyReleased(Canvas.KEY_NUM6);
		Enemy enemy = Camera.enemies[0];
		int hp = enemy.hp;
		int score = Camera.player.score;
		camera.keyPressed(Canvas.KEY_NUM5);
		for (int i = 0; i < 200 && enemy.isActive(); i++)
			tick(1);
		camera.keyReleased(Canvas.KEY_NUM5);
		assertTrue(hp > 0 && enemy.hp <= 0);
		assertTrue(!enemy.isActive());
		assertEquals(score + 100, Camera.player.score);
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
	public void jumpSpeedReachesTheHeight() {
		Actor actor = new Enemy();
		// gravity 2: the rise covers 2, 6, 12 pixels, so 10 pixels need a launch speed of 6
		assertEquals(-6, actor.calcJumpHeight(2, 10));
		assertEquals(0, actor.calcJumpHeight(2, 0));
	}
}

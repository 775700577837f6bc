package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The objects of the world in the levels of the shipped data, each played through Camera's loop:
 * a step is one tick and one paint.
 */
@RunWith(Emu.class)
public class WorldTest {
	Camera camera;
	Image screen = Image.createImage(240, 320);
	Fighter p;

	@Before
	public void setUp() {
		GameUtil.random = new Random(7);
		new eb.MyMidlet();
		camera = new Camera();
		int[] keys = {Canvas.KEY_NUM0, Canvas.KEY_NUM2, Canvas.KEY_NUM4, Canvas.KEY_NUM5,
				Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_POUND};
		for (int i = 0; i < keys.length; i++)
			camera.keyReleased(keys[i]);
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

	void hold(int key, int n) throws Exception {
		camera.keyPressed(key);
		tick(n);
		camera.keyReleased(key);
	}

	/** From the first screen to play in level n, past the stage start and the mission dialog. */
	void play(int level) throws Exception {
		while (Camera.gameState != 1)
			press(-7);
		press(Canvas.KEY_NUM5);
		press(-7);
		if (level > 0)
			Camera.startLevel(level);
		tick(25);
		closeDialog();
		p = Camera.player;
	}

	void closeDialog() throws Exception {
		while (Camera.inDialog)
			press(Canvas.KEY_NUM5);
	}

	/** Frees the enemy, bullet and trap slots, so that only what a test sets up acts. */
	void calm() {
		BaseSprite[][] pools = {Camera.enemies, Camera.bullets, Camera.traps};
		for (int i = 0; i < pools.length; i++)
			for (int j = 0; j < pools[i].length; j++)
				pools[i][j].state = -1;
	}

	void noEnemies() {
		for (int i = 0; i < Camera.enemies.length; i++)
			Camera.enemies[i].state = -1;
	}

	/** Kills an enemy of type 1 with one shot of the player's. */
	void kill() throws Exception {
		Enemy e = spawn(1, p.x + 100, 245, -1, -1, 0);
		e.hp = 1;
		shoot(2, p.x + 60, 225, 1, 0);
		for (int i = 0; i < 60 && e.isActive(); i++)
			tick(1);
	}

	Bullet shoot(int kind, int x, int y, int dir, int owner) {
		int slot = Camera.findFreeSlot(Camera.bullets);
		Camera.bullets[slot].start(slot, kind, x, y, dir, owner);
		return Camera.bullets[slot];
	}

	Enemy spawn(int type, int x, int y, int flying, int armored, int mode) throws Exception {
		int slot = Camera.findFreeSlot(Camera.enemies);
		Camera.enemies[slot].spawn(slot, type, 0, x, y, 0, 100, flying, armored, mode, 10);
		return Camera.enemies[slot];
	}

	/** The first active bullet of the owner (0 the player, 1 the enemies), or null. */
	Bullet bullet(int owner) {
		for (int i = 0; i < Camera.bullets.length; i++)
			if (Camera.bullets[i].isActive() && Camera.bullets[i].ownerId == owner)
				return Camera.bullets[i];
		return null;
	}

	Bullet first(int kind) {
		for (int i = 0; i < Camera.bullets.length; i++)
			if (Camera.bullets[i].isActive() && Camera.bullets[i].kind == kind)
				return Camera.bullets[i];
		return null;
	}

	int count(int kind) {
		int n = 0;
		for (int i = 0; i < Camera.bullets.length; i++)
			if (Camera.bullets[i].isActive() && Camera.bullets[i].kind == kind)
				n++;
		return n;
	}

	/** Ticks until the bullets of the kind have flown in n directions; returns how many were seen. */
	int fan(int kind, int n) throws Exception {
		Vector seen = new Vector();
		for (int i = 0; i < 500 && seen.size() < n; i++) {
			tick(1);
			for (int j = 0; j < Camera.bullets.length; j++) {
				Bullet b = Camera.bullets[j];
				String v = b.velocityX + "," + b.velocityY;
				if (b.isActive() && b.kind == kind && !seen.contains(v))
					seen.addElement(v);
			}
		}
		return seen.size();
	}

	@Test
	public void playerRunsCrouchesJumpsClimbsAndDropsThrough() throws Exception {
		play(0);
		int x = p.x;
		hold(Canvas.KEY_NUM6, 5);
		assertEquals(1, p.actionType);
		assertEquals(x + 20, p.x);
		tick(2);
		camera.keyPressed(Canvas.KEY_NUM8);
		tick(2);
		assertEquals(10, p.actionType);
		camera.keyPressed(Canvas.KEY_NUM6);
		camera.keyReleased(Canvas.KEY_NUM8);
		x = p.x;
		tick(3);
		camera.keyReleased(Canvas.KEY_NUM6);
		assertEquals(18, p.actionType);
		assertEquals(x + 6, p.x);
		tick(6);
		press(Canvas.KEY_NUM0);
		tick(3);
		assertTrue(p.y < 245 - 40);
		tick(20);
		assertEquals(245, p.y);

		// the ladder of level 0 stands at x 780..800
		p.x = 790;
		tick(1);
		calm();
		hold(Canvas.KEY_NUM2, 10);
		assertEquals(23, p.actionType);
		assertTrue(p.y < 245 - 10);
		// the one-way platform at x 700..800, y 175: down while crouching drops through it
		p.x = 750;
		p.y = 175;
		tick(3);
		assertEquals(175, p.y);
		hold(Canvas.KEY_NUM8, 2);
		tick(1);
		press(Canvas.KEY_NUM8);
		tick(15);
		assertEquals(245, p.y);
	}

	@Test
	public void playerAimsFiresMeleesBombsIsKnockedBackDiesAndRevives() throws Exception {
		play(0);
		calm();
		// ahead: the shot flies the way he faces
		hold(Canvas.KEY_NUM5, 4);
		assertTrue(bullet(0).velocityX > 0 && bullet(0).velocityY == 0);
		tick(10);
		calm();
		// up: the shot rises, and the muzzle flash plays its own (shorter) row to its end
		camera.keyPressed(Canvas.KEY_NUM2);
		hold(Canvas.KEY_NUM5, 4);
		camera.keyReleased(Canvas.KEY_NUM2);
		Bullet b = bullet(0);
		assertTrue(b.velocityX == 0 && b.velocityY < 0);
		tick(5);
		assertFalse(p.effect.isActive());
		// down works in the air
		calm();
		press(Canvas.KEY_NUM0);
		camera.keyPressed(Canvas.KEY_NUM8);
		hold(Canvas.KEY_NUM5, 3);
		camera.keyReleased(Canvas.KEY_NUM8);
		b = bullet(0);
		assertTrue(b.velocityX == 0 && b.velocityY > 0);
		tick(30);
		// weapon 2 fires its 10 shots, then weapon 0 is back
		p.weapon = 2;
		p.selectWeapon(2);
		camera.keyPressed(Canvas.KEY_NUM5);
		for (int i = 0; i < 300 && p.weapon == 2; i++)
			tick(1);
		camera.keyReleased(Canvas.KEY_NUM5);
		assertEquals(0, p.weapon);
		assertEquals(0, p.ammo[2]);
		tick(10);

		// fire with an enemy in reach is a melee hit, and each hit gives 5 mp
		calm();
		Enemy e = spawn(1, p.x + 25, 245, -1, -1, 0);
		tick(1);
		int mp = p.mp;
		camera.keyPressed(Canvas.KEY_NUM5);
		tick(1);
		assertEquals(8, p.actionType);
		tick(2);
		camera.keyReleased(Canvas.KEY_NUM5);
		assertTrue(e.hp < 100);
		assertTrue(p.mp >= mp + 5 && (p.mp - mp) % 5 == 0);
		tick(10);

		// a bomb costs one; with none left, # does nothing, crouch-walking or crouch-shooting
		calm();
		int bombs = p.bombCount;
		press(Canvas.KEY_POUND);
		assertEquals(bombs - 1, p.bombCount);
		assertEquals(1, count(3));
		tick(20);
		p.bombCount = 0;
		camera.keyPressed(Canvas.KEY_NUM8);
		tick(2);
		camera.keyPressed(Canvas.KEY_NUM6);
		camera.keyReleased(Canvas.KEY_NUM8);
		tick(1);
		assertEquals(18, p.actionType);
		press(Canvas.KEY_POUND);
		camera.keyReleased(Canvas.KEY_NUM6);
		tick(1);
		camera.keyPressed(Canvas.KEY_NUM8);
		tick(2);
		camera.keyPressed(Canvas.KEY_NUM5);
		tick(1);
		assertEquals(11, p.actionType);
		press(Canvas.KEY_POUND);
		camera.keyReleased(Canvas.KEY_NUM5);
		camera.keyReleased(Canvas.KEY_NUM8);
		assertEquals(0, p.bombCount);
		assertEquals(0, count(3));
		tick(10);

		// an explosion (hit mode 1) knocks the player back through the air; he lands and lives
		calm();
		int hp = p.hp;
		shoot(5, p.x, p.y - 20, 0, 1);
		tick(2);
		assertEquals(4, p.actionType);
		assertTrue(p.y < 245);
		for (int i = 0; i < 40 && !p.canAct(); i++)
			tick(1);
		assertEquals(245, p.y);
		assertEquals(hp - 40, p.hp);
		// a lethal one: the hero blinks out and a fresh one walks in from the left
		p.hp = 10;
		shoot(5, p.x, p.y - 20, 0, 1);
		for (int i = 0; i < 100 && !p.walkingIn; i++)
			tick(1);
		assertTrue(p.walkingIn);
		assertEquals(100, p.hp);
		assertTrue(p.x < Camera.cameraX);
		for (int i = 0; i < 100 && p.walkingIn; i++)
			tick(1);
		assertTrue(p.x > Camera.cameraX + 30);
		assertEquals(0, Camera.gameState);
	}

	@Test
	public void enemiesSpawnFromTheRecordsAndAttackByMode() throws Exception {
		play(0);
		// the first record (type 1 at x 400, mode 0) spawns when the view's right edge reaches x 300
		Enemy e = Camera.enemies[0];
		assertFalse(e.isActive());
		p.x = 140;
		tick(1);
		assertTrue(e.isActive());
		assertEquals(1, e.type);
		assertEquals(0, e.attackMode);
		// chase: it comes in and shoots at the player
		for (int i = 0; i < 200 && first(6) == null; i++)
			tick(1);
		assertTrue(e.x < 400 && first(6).velocityX < 0);

		// keep distance (mode 1): too close, it backs off
		calm();
		e = spawn(5, p.x + 60, 245, -1, -1, 1);
		tick(30);
		assertTrue(e.x > p.x + 60);
		// dash (mode 5): after its charge-up the boss dashes at speed 10
		calm();
		e = spawn(6, p.x + 100, 245, -1, 0, 5);
		boolean dashed = false;
		for (int i = 0; i < 300 && !dashed; i++) {
			tick(1);
			dashed = e.actionType == 8 && Math.abs(e.velocityX) == 10;
		}
		assertTrue(dashed);
		// mode 9 fires and knocks the player; its fan opens toward the player, here to the right
		calm();
		e = spawn(6, p.x - 60, 245, -1, 0, 9);
		int hp = p.hp;
		for (int i = 0; i < 500 && e.projectileAngles == null; i++)
			tick(1);
		assertEquals(50, e.projectileAngles[0]);
		assertTrue(p.hp < hp);
		// boss volleys: a wounded mode 7 flyer opens a fan of 4 shots (one may start off screen),
		// a mode 8 one of 3
		calm();
		e = spawn(10, p.x + 60, 120, 0, -1, 7);
		e.hp = 40;
		assertTrue(fan(12, 4) >= 3);
		calm();
		e = spawn(12, p.x + 60, 245, -1, -1, 8);
		e.hp = 10;
		assertEquals(3, fan(14, 3));
	}

	@Test
	public void enemiesReactByHitModeDieAndGiveUpOffScreen() throws Exception {
		play(0);
		calm();
		// the higher the hit mode, the harder the throw: 0 sways in place, 1 and 2 knock into the air
		int[] lowest = new int[3];
		for (int mode = 0; mode < 3; mode++) {
			Enemy e = spawn(1, p.x + 100, 245, -1, -1, 0);
			e.hitInfo = new int[] {e.x, e.y - 20, 0, 10, mode, 0};
			e.hitPending = true;
			tick(1);
			assertEquals(mode == 0 ? 3 : 4, e.actionType);
			assertEquals(90, e.hp);
			lowest[mode] = e.y;
			for (int i = 0; i < 30; i++) {
				tick(1);
				lowest[mode] = Math.min(lowest[mode], e.y);
			}
			assertEquals(245, e.y);
			e.state = -1;
		}
		assertTrue(lowest[0] == 245 && lowest[1] < 245 && lowest[2] < lowest[1]);

		// a kill: +100 score, the mission counts it, and sooner or later one drops an item
		int score = p.score;
		boolean dropped = false;
		for (int k = 0; k < 10 && !dropped; k++) {
			kill();
			assertEquals(score += 100, p.score);
			if (k == 0)
				assertEquals(1, Camera.mission.goodsCount);
			for (int i = 0; i < Camera.goods.length; i++)
				dropped |= Camera.goods[i].isActive() && Camera.goods[i].gravity == 2;
			tick(1);
			closeDialog();
		}
		assertTrue(dropped);

		// a flyer kept off screen gives up after 500 ticks
		calm();
		Enemy e = spawn(11, Camera.cameraX - 100, 100, 0, -1, 3);
		tick(490);
		assertTrue(e.isActive());
		tick(20);
		assertFalse(e.isActive());
	}

	@Test
	public void aHitOnADyingEnemyDoesNotPassToTheNextEnemyInItsSlot() throws Exception {
		play(0);
		calm();
		// thrown with a lethal hit, it is shot again by a burst while it blinks out
		Enemy e = spawn(1, p.x + 80, 245, -1, -1, 0);
		e.hitInfo = new int[] {e.x, e.y - 20, 0, 100, 1, 0};
		e.hitPending = true;
		p.selectWeapon(p.weapon = 2);
		camera.keyPressed(Canvas.KEY_NUM5);
		for (int i = 0; i < 100 && e.isActive(); i++)
			tick(1);
		camera.keyReleased(Canvas.KEY_NUM5);
		calm();
		Enemy next = spawn(1, p.x + 80, 245, -1, -1, 0);
		assertTrue(next == e);
		tick(1);
		assertEquals(100, next.hp);
	}

	@Test
	public void anEnemyHitOutOfItsSightTurnsOnThePlayer() throws Exception {
		play(0);
		calm();
		// on the one-way platform the player is above the sight of an enemy on the ground
		p.x = 750;
		p.y = 175;
		tick(5);
		Enemy e = spawn(1, p.x + 150, 245, -1, -1, 0);
		e.setDirection(1, true);
		e.hitInfo = new int[] {e.x, e.y - 20, 0, 1, 0, 0};
		e.hitPending = true;
		tick(60);
		assertTrue(e.isActive() && e.x < p.x + 150);

		// an armored enemy's death wakes the others, and they turn on the player too
		calm();
		Enemy other = spawn(1, p.x + 150, 245, -1, -1, 0);
		other.setDirection(1, true);
		Enemy armored = spawn(1, p.x + 100, 245, -1, 1, 0);
		armored.hitInfo = new int[] {armored.x, armored.y - 20, 0, 100, 0, 0};
		armored.hitPending = true;
		tick(60);
		assertTrue(!armored.isActive() && other.x < p.x + 150);
	}

	@Test
	public void bulletsFlyStraightAimedAndLobbedBombsRollAndBurstShotsPierceAndLeave() throws Exception {
		play(0);
		calm();
		int x = p.x;
		Bullet b = shoot(2, x, 200, 1, 0);
		tick(1);
		assertTrue(b.x == x + 25 && b.y == 200);
		for (int i = 0; i < 20 && b.isActive(); i++)
			tick(1);
		assertFalse(b.isActive());
		assertTrue(b.x > Camera.cameraX + Camera.screenWidth);
		// aimed: straight up, straight down and up-right
		int[][] to = {{x, 100}, {x, 300}, {x + 50, 150}};
		for (int i = 0; i < to.length; i++) {
			b.startAimed(b.team, 13, x, 200, GameUtil.angleBetween(x, 200, to[i][0], to[i][1]), 1);
			assertEquals(Integer.signum(to[i][0] - x), Integer.signum(b.velocityX));
			assertEquals(Integer.signum(to[i][1] - 200), Integer.signum(b.velocityY));
		}
		// a negative angle is the same turn: -90 is straight up
		b.startAimed(b.team, 13, x, 200, -90, 1);
		assertTrue(b.direction == 2 && b.velocityY < 0);
		b.startAimed(b.team, 13, x + 60, 185, GameUtil.angleBetween(x + 60, 185, x, 225), 1);
		int hp = p.hp;
		tick(12);
		assertTrue(p.hp < hp);
		// lobbed: up, over and down, bursting on the ground
		b.startAtAngle(b.team, 9, x + 20, 200, 1, 100, 0);
		int top = 200;
		for (int i = 0; i < 60 && b.kind == 9; i++) {
			tick(1);
			top = Math.min(top, b.y);
		}
		assertTrue(top < 200 && b.x > x + 20);
		assertEquals(5, b.kind);
		assertEquals(245, b.y);
		tick(10);

		// the bomb falls, rolls on the ground, then bursts and shakes the screen
		press(Canvas.KEY_POUND);
		b = first(3);
		boolean rolled = false, shook = false;
		for (int i = 0; i < 60 && b.isActive(); i++) {
			tick(1);
			rolled |= b.kind == 4 && b.y == 245;
			shook |= b.kind == 5 && Camera.cameraY != 0;
		}
		assertTrue(rolled && shook);
		// a piercing shot goes on through two enemies
		Enemy e1 = spawn(1, x + 60, 245, -1, -1, 0), e2 = spawn(1, x + 90, 245, -1, -1, 0);
		b = shoot(1, x + 30, 225, 1, 0);
		tick(3);
		assertTrue(e1.hp < 100 && e2.hp < 100 && b.isActive());
	}

	@Test
	public void trapsAimFallBlockBreakDriftCarryDropSoldiersAndFlee() throws Exception {
		play(0);
		// the critters flee up and right when the player comes near, and fly out of sight
		p.x = 290;
		tick(2);
		TrapSprite c = Camera.traps[0];
		for (int i = 0; i < 3; i++)
			assertEquals(4, Camera.traps[i].state);
		int y = c.y;
		tick(5);
		assertTrue(c.y < y && c.x > 300);
		for (int i = 0; i < 100 && c.isActive(); i++)
			tick(1);
		assertFalse(c.isActive());
		// the gun at x 1050 aims at the player, and its third hit destroys it with a blast
		TrapSprite gun = Camera.traps[3];
		p.x = 950;
		tick(1);
		calm();
		gun.state = 0;
		gun.counter = 1000;
		tick(2);
		assertTrue(first(13).velocityX < 0);
		for (int i = 0; i < 3; i++) {
			assertTrue(gun.state != 4);
			shoot(2, gun.x - 50, gun.y - 13, 1, 0);
			tick(3);
		}
		assertEquals(4, gun.state);
		boolean blast = false;
		for (int i = 0; i < Camera.particles.length; i++)
			blast |= Camera.particles[i].isActive() && Camera.particles[i].effectId == 6;
		assertTrue(blast && Camera.cameraY != 0);

		// level 1: the vehicle rolls in and drops soldiers
		Camera.startLevel(1);
		tick(25);
		closeDialog();
		TrapSprite car = Camera.traps[0], deck = Camera.traps[1];
		p.x = 300;
		tick(1);
		int x = car.x;
		tick(1);
		assertEquals(x + 3, car.x);
		boolean dropped = false;
		for (int i = 0; i < 200 && !dropped; i++) {
			tick(1);
			for (int j = 0; j < Camera.enemies.length; j++)
				dropped |= Camera.enemies[j].isActive() && Camera.enemies[j].maxHp == 1;
		}
		assertTrue(dropped);
		// the platform at x 820 holds the player back, breaks on the third hit, then drifts and
		// carries him both ways
		calm();
		deck.state = 0;
		p.x = 800;
		p.y = 207;
		tick(2);
		hold(Canvas.KEY_NUM6, 5);
		assertEquals(800, p.x);
		for (int i = 0; i < 3; i++)
			shoot(2, p.x - 60, 230, 1, 0);
		tick(3);
		assertEquals(4, deck.state);
		int min = p.x, max = p.x;
		for (int i = 0; i < 100; i++) {
			tick(1);
			min = Math.min(min, p.x);
			max = Math.max(max, p.x);
			assertEquals(207, p.y);
		}
		assertTrue(max >= 800 + 50 && min < max - 50);
	}

	@Test
	public void aCritterPastItsLeashTurnsBackTowardWhereItStarted() throws Exception {
		play(0);
		TrapSprite w = Camera.traps[0];
		w.setState(1);
		w.x = w.originX + 25;
		w.facing = 1;
		w.setVelocity(0, 0);
		for (int i = 0; i < 4; i++) {
			int x = w.x;
			tick(1);
			assertTrue(w.x <= x);
		}
	}

	@Test
	public void goodsGiveBombsHealthScoreAndWeaponsThenRiseAndBlinkAway() throws Exception {
		play(0);
		calm();
		// level 0: bombs at x 250 (set to 10), score at 610 (+100), weapon 1 at 850
		p.bombCount = 3;
		p.x = 250;
		tick(1);
		assertEquals(10, p.bombCount);
		GoodsSprite g = Camera.goods[0];
		assertEquals(1, g.state);
		int y = g.y;
		boolean blinked = false;
		for (int i = 0; i < 30 && g.isActive(); i++) {
			tick(1);
			blinked |= !g.visible;
			y = Math.min(y, g.y);
		}
		assertTrue(y == 245 - 45 && blinked && !g.isActive());
		int score = p.score;
		p.x = 610;
		tick(1);
		assertEquals(score + 100, p.score);
		p.x = 850;
		tick(1);
		assertTrue(p.weapon == 1 && p.ammo[1] == 99);

		// level 1: health +50, +20, +20, +60 up to 100, then nothing, then weapon 2
		Camera.startLevel(1);
		tick(25);
		closeDialog();
		calm();
		p.hp = 10;
		int[] at = {150, 175, 200, 225, 330};
		int[] hp = {60, 80, 100, 100, 100};
		for (int i = 0; i < at.length; i++) {
			p.x = at[i];
			tick(1);
			closeDialog();
			assertEquals(hp[i], p.hp);
			if (i == 2)
				p.hp = 50;
		}
		assertTrue(p.score == score + 100 && p.weapon == 1);
		p.x = 360;
		tick(1);
		assertTrue(p.weapon == 2 && p.ammo[2] == 10);
	}

	@Test
	public void blocksPlatformsAndSlopesHoldThePlayerEnemiesAndFallingItems() throws Exception {
		play(0);
		calm();
		// the block at x 520..580 (top 205) stops a run, and a jump lands on it
		p.x = 480;
		tick(1);
		hold(Canvas.KEY_NUM6, 15);
		assertTrue(p.x <= 516 && p.y == 245);
		camera.keyPressed(Canvas.KEY_NUM6);
		press(Canvas.KEY_NUM0);
		tick(6);
		camera.keyReleased(Canvas.KEY_NUM6);
		tick(10);
		assertEquals(205, p.y);
		// the one-way platform at x 700..800 (top 175) lets a jump pass from below and holds it
		p.x = 750;
		p.y = 245;
		tick(3);
		press(Canvas.KEY_NUM0);
		tick(20);
		assertEquals(175, p.y);
		// the slope at x 1100..1200 rises 30 px to the right; the feet follow it
		p.x = 1060;
		p.y = 245;
		tick(3);
		camera.keyPressed(Canvas.KEY_NUM6);
		for (int i = 0; i < 30 && p.x < 1180; i++) {
			tick(1);
			if (p.x > 1100)
				assertEquals(245 - (p.x - 1100) * 30 / 100, p.y, 1);
		}
		camera.keyReleased(Canvas.KEY_NUM6);
		// an enemy dropped over the slope stands on it; items fall onto the block and the slope
		calm();
		Enemy e = spawn(1, 1150, 150, -1, -1, 0);
		GoodsSprite a = Camera.goods[15], b = Camera.goods[14];
		a.place(15, 6, 0, 550, 100);
		b.place(14, 6, 0, 1120, 100);
		a.gravity = b.gravity = 2;
		tick(30);
		assertEquals(230, e.y, 2);
		assertEquals(205, a.y);
		assertEquals(239, b.y);
	}

	@Test
	public void npcsDrawFromTheirOwnTablesAndWalkingKindsKeepToTheGround() throws Exception {
		play(0);
		// kind 5 at x 200: /npc/N2.png through NpcSprite's part {2, 1, -17, -33} and region 29x33,
		// mirrored
		NpcSprite n = Camera.npcs[0];
		assertEquals(5, n.type);
		tick(1);
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, n.x - Camera.cameraX - 12 + 14, n.y - 33 + 16, 1, 1);
		assertEquals(0x9ACD32, rgb[0] & 0xFFFFFF);
		// a walking kind (0) keeps to the ground line while it walks
		n.setup(0, 0, 0, 120, 200);
		n.velocityX = 2;
		tick(3);
		assertEquals(245, n.y);
		assertEquals(126, n.x);
		screen.getRGB(rgb, 0, 1, n.x - Camera.cameraX - 14 + 14, n.y - 18 + 9, 1, 1);
		assertEquals(0x008080, rgb[0] & 0xFFFFFF);
		// kinds 3 and 4 with labelVisible set show the speech bubble over them
		for (int kind = 3; kind <= 4; kind++) {
			n.setup(0, kind, 0, 120, 245);
			n.labelVisible = true;
			tick(1);
			screen.getRGB(rgb, 0, 1, n.x - Camera.cameraX - 15, n.y - 64 - Camera.cameraY + 2, 1, 1);
			assertEquals(0x202040, rgb[0] & 0xFFFFFF);
		}
	}

	@Test
	public void theExitLeadsToTheNextLevel() throws Exception {
		play(0);
		DoorView door = Camera.doors[0];
		p.x = door.x - 30;
		tick(1);
		calm();
		hold(Canvas.KEY_NUM6, 10);
		assertEquals(1, Camera.stage);
		tick(25);
		closeDialog();
		assertEquals(0, Camera.gameState);
		assertEquals(MapRenderer.getStartX(), p.x);
	}

	@Test
	public void missionsOpenWithDialogsCountKillsGoodsAndTrapsChainTimeAndComplete() throws Exception {
		while (Camera.gameState != 1)
			press(-7);
		press(Canvas.KEY_NUM5);
		press(-7);
		tick(25);
		TaskManager m = Camera.mission;
		assertTrue(Camera.inDialog);
		assertEquals(0, m.getCurrentMission());
		closeDialog();
		p = Camera.player;
		noEnemies();
		// with no end condition, an event counts for nothing
		int[] def = TaskManager.missionDefs[0];
		int end = def[2];
		def[2] = -1;
		try {
			m.onGameEvent(2, 1);
		} finally {
			def[2] = end;
		}
		assertEquals(0, m.goodsCount);
		// two kills of type 1 end mission 0; mission 1, chained to it, opens with its dialog
		kill();
		assertEquals(1, m.goodsCount);
		kill();
		assertEquals(2, TaskManager.missionStates[0]);
		tick(1);
		assertTrue(Camera.inDialog);
		assertEquals(1, m.getCurrentMission());
		closeDialog();
		// destroying the gun ends mission 1, then mission 2 wants 5 seconds held out
		TrapSprite gun = Camera.traps[3];
		p.x = 950;
		tick(1);
		noEnemies();
		for (int i = 0; i < 3; i++) {
			shoot(2, gun.x - 50, gun.y - 13, 1, 0);
			tick(3);
		}
		assertEquals(2, TaskManager.missionStates[1]);
		tick(1);
		closeDialog();
		assertTrue(m.getCurrentMission() == 2 && TaskManager.timedMode);
		long start = System.currentTimeMillis();
		while (TaskManager.missionStates[2] != 2 && System.currentTimeMillis() - start < 8000) {
			tick(1);
			Thread.sleep(50);
		}
		assertEquals(2, TaskManager.missionStates[2]);
		assertTrue(System.currentTimeMillis() - start >= 3000);

		// level 1: talk to the guide, pick up weapon 2 (other goods do not count), stand on the
		// broken platform (counted once)
		Camera.startLevel(1);
		tick(25);
		closeDialog();
		noEnemies();
		assertEquals(3, m.getCurrentMission());
		p.x = 120;
		tick(2);
		closeDialog();
		assertEquals(4, m.getCurrentMission());
		p.x = 150;
		tick(1);
		assertEquals(1, TaskManager.missionStates[4]);
		p.x = 360;
		tick(2);
		closeDialog();
		assertEquals(5, m.getCurrentMission());
		p.x = 800;
		p.y = 207;
		tick(2);
		noEnemies();
		for (int i = 0; i < 3; i++)
			shoot(2, p.x - 60, 230, 1, 0);
		tick(20);
		assertEquals(2, TaskManager.missionStates[5]);
		assertTrue(m.goodsCount <= 1);
	}

	@Test
	public void theLastExitOrNoLivesLeftEndTheGameAndContinueResumesTheLevelReached() throws Exception {
		play(0);
		Camera.startLevel(1);
		tick(25);
		closeDialog();
		p.x = Camera.doors[0].x - 10;
		tick(3);
		assertEquals(7, Camera.gameState);
		while (Camera.gameState != 1)
			press(-7);
		// continue starts level 1 again
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		tick(25);
		closeDialog();
		p = Camera.player;
		assertEquals(1, Camera.stage);
		assertEquals(0, Camera.gameState);
		// three lives: the fourth death ends the game
		int deaths = 0;
		while (Camera.gameState == 0 && deaths < 5) {
			noEnemies();
			p.hp = 1;
			shoot(5, p.x, p.y - 20, 0, 1);
			for (int i = 0; i < 100 && !p.walkingIn && Camera.gameState == 0; i++)
				tick(1);
			deaths++;
			for (int i = 0; i < 100 && p.walkingIn && Camera.gameState == 0; i++)
				tick(1);
		}
		assertEquals(4, deaths);
		assertEquals(7, Camera.gameState);
	}
}

/*
 * Checks GameUtil angles in whole degrees and its fixed-point sine and cosine; sin 30 near 2048
 * puts 1.0 at 4096, within the given tolerances.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emu.class)
public class GameUtilTest {
	@Test
	public void aimsAndTurnsInTheEnginesUnits() {
		assertEquals(30, GameUtil.angleBetween(0, 0, 100, 58));
		assertEquals(180, GameUtil.angleBetween(50, 7, 0, 7));
		assertEquals(2048, GameUtil.sin(GameUtil.toRadians(30)), 8);
		assertEquals(0, GameUtil.cos(GameUtil.toRadians(90)), 16);
	}
}

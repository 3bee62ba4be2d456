/*
 * Drives the fight's command menu and the lists it opens with key presses, one frame per press,
 * through GameTest. fight(count) moves to map 3 and starts a fight with monster 0, giving each
 * monster 1000 life so no attack ends the fight. The expected values record how selection moves,
 * how magic, items and escape resolve, and what state each press leaves.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class CommandTest extends GameTest {
	Fight fight;

	@After
	public void noDebug() {
		GameSystem.isDebug = false;
	}

	void fight(int count) {
		game.changeMap(3, 0, 0, 5, 6, 1);
		game.startFight(0, count);
		fight = Fight.instance;
		for (int i = 0; i < count; i++) {
			fight.fightList[i].hp = fight.fightList[i].maxhp = 1000;
		}
	}

	@Test
	public void ringCyclesLeftRightOverThreeAndUpDownOverThree() {
		fight(1);
		// The expected selections show left and right cycling 0, 1, 2, up and down cycling 1, 4,
		// 3, and keys off a ring leaving the selection as it is.
		int[] keys = { RIGHT, RIGHT, RIGHT, LEFT, DOWN, LEFT, DOWN, DOWN, UP, UP, UP, RIGHT, RIGHT };
		int[] selects = { 1, 2, 0, 2, 2, 1, 4, 3, 4, 1, 3, 3, 3 };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals("after key " + i, selects[i], fight.select);
		}
		// Renders a frame; the pixel value is not checked.
		pixel(0, 0);
	}

	@Test
	public void systemMenuGoesBackTogglesSoundAndQuits() {
		fight(1);
		// Command 1 opens the system menu with the fight as its return state.
		press(RIGHT);
		press(FIRE);
		assertEquals(GameSystem.MENU, game.state);
		press(FIRE);
		assertEquals(GameSystem.FIGHT, game.state);
		// Reopens the menu, as the fight still selects 1; row 1 then toggles the sound that
		// GameTest turned off.
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertTrue(game.backSound);
		assertEquals("声音:开", game.items[1]);
		press(FIRE);
		assertFalse(game.backSound);
		pixel(0, 0);
		press(DOWN);
		press(FIRE);
		// instance is now null, so GameTest's rule starts a new emulator before the next test.
		assertNull(MainCanvas.instance);
	}

	@Test
	public void magicNeedsMpAndLandsWhenItsAnimationEnds() {
		hero.magicList[0] = 1;
		hero.magicList[1] = 1;
		hero.heroCurrValue[4] = 5;
		fight(2);
		// Left from 0 reaches command 2, the magic list.
		press(LEFT);
		press(FIRE);
		assertEquals(GameSystem.MAGIC, game.state);
		assertArrayEquals(new String[] { "火球术 魔法:10", "冰封术 魔法:20" }, game.items);
		press(FIRE);
		assertEquals("魔法不足!", game.message);
		press(FIRE);
		press(RIGHT_SOFT);
		assertEquals(GameSystem.FIGHT, game.state);
		assertEquals(Fight.SELECT, fight.state);

		hero.heroCurrValue[4] = 30;
		// With 30 magic, 火球术 is chosen; it hits one monster, so a target choice follows.
		press(FIRE);
		press(FIRE);
		assertEquals(Fight.SELECTOBJECT, fight.state);
		press(RIGHT);
		press(FIRE);
		assertEquals(Fight.HEROMAGIC, fight.state);
		// Magic is still 30 when the spell starts and 20 after the frames below.
		assertEquals(30, hero.heroCurrValue[4]);
		for (int i = 0; i < 100 && fight.hero.state != 1; i++) {
			press(0);
		}
		assertEquals(1000, fight.fightList[0].hp);
		// 150 percent of attack 20 is 30, less the target's defence; the other monster is
		// untouched.
		assertEquals(1000 - (30 - fight.fightList[1].def), fight.fightList[1].hp);
		assertEquals(20, hero.heroCurrValue[4]);

		frameUntil(fight, Fight.SELECT);
		fight.fightList[1].hp = 0;
		press(FIRE);
		press(DOWN);
		press(FIRE);
		// 冰封术 hits all, so no target choice: 120 percent of 20 is 24 on the living monster, while
		// the dead one stays at 0 and earns no experience.
		assertEquals(Fight.HEROMAGIC, fight.state);
		for (int i = 0; i < 100 && fight.hero.state != 1; i++) {
			press(0);
		}
		assertEquals(1000 - (24 - fight.fightList[0].def), fight.fightList[0].hp);
		assertEquals(0, fight.fightList[1].hp);
		assertEquals(0, fight.expBuffer);
		assertEquals(0, hero.heroCurrValue[4]);
	}

	@Test
	public void packageUsesGoodsThenTheMonstersAct() {
		hero.goodsOnBox[1] = 1;
		hero.goodsOnBox[3] = 2;
		hero.heroCurrValue[2] = 80;
		fight(1);
		// Right, down, down reaches command 3, the item list.
		press(RIGHT);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals(GameSystem.PACKAGE, game.state);
		assertArrayEquals(new String[] { "铁剑X1 攻击+10", "止血草X2 恢复50生命" }, game.items);
		// Closing with right soft uses nothing.
		press(RIGHT_SOFT);
		assertEquals(Fight.SELECT, fight.state);
		assertEquals(2, hero.goodsOnBox[3]);

		press(FIRE);
		press(DOWN);
		// 止血草 heals 80 to the cap of 100, uses one, and the monsters act next.
		press(FIRE);
		assertEquals(GameSystem.FIGHT, game.state);
		assertEquals(1, hero.goodsOnBox[3]);
		assertEquals(100, hero.heroCurrValue[2]);
		assertEquals(Fight.MONSTERATT, fight.state);
		frameUntil(fight, Fight.SELECT);
		assertEquals(100 - fight.fightList[0].at, hero.heroCurrValue[2]);

		press(FIRE);
		press(FIRE);
		assertEquals(1, hero.goodsOnBody[6]);
		frameUntil(fight, Fight.SELECT);
		// Down from 3 and left from 1 reach command 0, attack; the hero's attack is now 20 plus
		// the sword's 10.
		press(DOWN);
		press(LEFT);
		press(FIRE);
		press(FIRE);
		assertEquals(30, fight.hero.at);
	}

	@Test
	public void escapeSucceedsFailsOrIsRefused() {
		fight(1);
		press(RIGHT);
		press(DOWN);
		// A nonzero script.b[14] refuses escape.
		game.script.b[14] = 1;
		press(FIRE);
		assertEquals("不能逃跑!", game.message);
		press(FIRE);
		assertEquals(GameSystem.FIGHT, game.state);

		game.script.b[14] = 0;
		// Seed 2's first draw between 1 and 2 is 2, which the next press reports as a failed
		// escape.
		Tool.random = new Random(2);
		assertEquals(2, new Random(2).nextInt(2) + 1);
		press(FIRE);
		assertEquals("逃跑失败!", game.message);
		press(FIRE);
		assertEquals(GameSystem.FIGHT, game.state);

		// isDebug forces success; closing the message with left soft ends the fight on map 3. The
		// @After method clears isDebug.
		GameSystem.isDebug = true;
		press(FIRE);
		assertEquals("逃跑成功!", game.message);
		press(LEFT_SOFT);
		assertEquals(GameSystem.MAP, game.state);
		assertEquals(3, GameSystem.map.currentNo);
	}
}

/*
 * Drives the game through the shared GameTest fixture and checks map behaviour: stepping and
 * turning, map exits and gated exits, story events, dialogs, the hero panel, digging and random
 * fights. Each test moves the hero with changeMap or walk, simulates key presses, then reads the
 * global state: GameSystem.map.currentNo, the hero's cell and facing, the dialog queue, drawn
 * pixels and NPC event counters. Tests open gated paths by writing hero.heroCurrValue[18] or
 * Npc.npcEvent directly instead of playing up to that point.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game5u.rpg.Npc;

public class MapTest extends GameTest {

	/** Puts the hero on a cell of a map, facing up, and presses one key. */
	void walk(int map, int x, int y, int key) {
		game.changeMap(map, 0, 0, x, y, 0);
		press(key);
	}

	/**
	 * Checks the globally loaded map number as well as the hero's own cell and facing value dec.
	 */
	void assertHero(int map, int x, int y, int dec) {
		assertEquals(map, GameSystem.map.currentNo);
		assertEquals(x, hero.getCellx());
		assertEquals(y, hero.getCelly());
		assertEquals(dec, hero.dec);
	}

	/**
	 * Reads an NPC's event counter, finding the NPC's index by its name.
	 */
	int event(String name) {
		return Npc.npcEvent[Npc.getIdFromName(name)];
	}

	@Test
	public void startsOnMap1WithTheHeroDrawn() {
		assertHero(1, 7, 9, 1);
		// Cells are 16 pixels square, so the centre of cell (7, 9) is pixel (120, 152), where the
		// hero is drawn in red.
		assertEquals(0xff0000, pixel(7 * 16 + 8, 9 * 16 + 8));
		assertTrue(game.dialogs.isEmpty());
	}

	@Test
	public void arrowsTurnAndStepNeverOffTheMapWhileTheCameraFollows() {
		game.changeMap(1, 0, 0, 0, 0, 1);
		// At x = 0 a LEFT press only turns the hero and does not move him.
		press(LEFT);
		assertHero(1, 0, 0, 2);
		for (int i = 0; i < 20; i++) {
			press(DOWN);
		}
		assertHero(1, 0, 17, 1);
		// The map is 18 rows tall, so the camera stops at 4, which leaves 14 rows on screen; the
		// hero on row 17 is then drawn at screen row 13.
		assertEquals(18 - 14, game.camy);
		assertEquals(0xff0000, pixel(8, (17 - game.camy) * 16 + 8));
		press(UP);
		press(RIGHT);
		assertHero(1, 1, 16, 3);
	}

	@Test
	public void exitsLoadTheOtherMapAndBack() {
		game.changeMap(1, 0, 0, 13, 16, 3);
		press(RIGHT);
		assertHero(2, 1, 24, 3);
		press(LEFT);
		// Returning does not restore the cell the hero left from: he lands on (14, 17).
		assertHero(1, 14, 17, 2);
	}

	@Test
	public void everyMapLoadsAtItsSize() {
		String[] sizes = ("15x18 30x27 22x24 33x17 22x24 11x20 11x20 11x20 40x30 11x20 11x20 11x20 "
				+ "11x20 22x21 17x26 13x22 11x26 18x26 21x26 22x24 22x26 11x14 16x20 22x19 24x20 20x26 "
				+ "17x26 17x20 18x20 22x24 15x19 22x14 20x26 11x20 11x20 11x20 11x20 11x20 11x20").split(" ");
		for (int no = 1; no <= 39; no++) {
			Map map = new Map(no);
			// Width is taken from the length of the first row, and height from the number of rows.
			assertEquals("map " + no, sizes[no - 1],
					map.mapData[0].length + "x" + map.mapData.length);
		}
	}

	@Test
	public void gatedExitsRefuseWithADialogAndTurnTheHero() {
		walk(2, 28, 22, RIGHT);
		// The hero steps to x = 29, but the exit refuses him, queues a dialog line and leaves him
		// facing 2.
		assertHero(2, 29, 22, 2);
		assertEquals("瑞克：那边太远了，还是不要去的好。", game.dialogs.elementAt(0));
		press(FIRE);
		// With index 18 set to 7, the same exit now lets the hero through to map 3.
		hero.heroCurrValue[18] = 7;
		press(RIGHT);
		assertHero(3, 1, 21, 3);

		walk(18, 10, 24, DOWN);
		assertHero(18, 10, 25, 0);
		press(FIRE);
		Npc.npcEvent[Npc.getIdFromName("渔夫")] = 2;
		press(DOWN);
		assertEquals(19, GameSystem.map.currentNo);

		// The value 36 is still refused; 37 opens the exit.
		hero.heroCurrValue[18] = 36;
		walk(21, 2, 24, DOWN);
		assertHero(21, 2, 25, 0);
		press(FIRE);
		hero.heroCurrValue[18] = 37;
		press(DOWN);
		assertEquals(23, GameSystem.map.currentNo);

		walk(23, 1, 18, LEFT);
		assertHero(23, 0, 18, 3);
		press(FIRE);
		Npc.npcEvent[Npc.getIdFromName("猎人")] = 2;
		press(LEFT);
		assertEquals(24, GameSystem.map.currentNo);
		assertTrue(game.dialogs.isEmpty());
	}

	@Test
	public void leidunEventsRunOnMaps15And16() {
		hero.heroCurrValue[18] = 24;
		walk(15, 15, 24, DOWN);
		assertHero(15, 15, 25, 0);
		assertEquals(1, event("雷顿"));
		press(FIRE);
		walk(16, 6, 12, DOWN);
		assertEquals(2, event("雷顿"));
		press(FIRE);
		walk(16, 6, 21, UP);
		assertHero(16, 6, 20, 1);
		assertEquals(3, event("雷顿"));
		assertEquals(4, game.dialogs.size());
		assertEquals("瑞克：有人在吗？", game.dialogs.elementAt(0));
		// Clearing the queue directly skips pressing FIRE once for each of the 4 lines.
		game.dialogs.removeAllElements();
		walk(16, 6, 21, UP);
		// With event 3 reached, the same step up now leads to map 36.
		assertHero(36, 7, 18, 0);
	}

	@Test
	public void habiMeetingThenTheCaveOnMap19() {
		walk(19, 5, 12, DOWN);
		assertEquals(1, event("哈比"));
		assertEquals(3, game.dialogs.size());
		game.dialogs.removeAllElements();
		walk(19, 20, 23, DOWN);
		assertEquals(2, event("哈比"));
		assertHero(19, 20, 24, 1);
		press(FIRE);
		press(DOWN);
		assertHero(20, 9, 1, 1);
	}

	@Test
	public void storyStepsAdvanceOnMaps29To34() {
		int[] maps = { 29, 32, 33, 33, 34 };
		// Holds x and y pairs: step i uses cells[2i] and cells[2i+1]. For example, i = 3 walks on
		// map 33 from (18, 4) with index 18 set to 56, and expects 57 and one dialog line.
		int[] cells = { 5, 6, 5, 11, 5, 8, 18, 4, 5, 10 };
		int[] steps = { 49, 54, 55, 56, 57 };
		int[] lines = { 1, 2, 2, 1, 2 };
		for (int i = 0; i < maps.length; i++) {
			hero.heroCurrValue[18] = steps[i];
			walk(maps[i], cells[2 * i], cells[2 * i + 1], DOWN);
			assertEquals(steps[i] + 1, hero.heroCurrValue[18]);
			assertEquals(lines[i], game.dialogs.size());
			game.dialogs.removeAllElements();
		}
	}

	@Test
	public void dialogLinesShowOneAtATimeAndHoldTheHero() {
		game.startDialog("一", true);
		game.script.a("/npc/h57.scr");
		assertEquals(3, game.dialogs.size());
		// While lines are queued, movement keys are ignored; the white pixel checks that the
		// dialog box is being drawn.
		press(DOWN);
		assertHero(1, 7, 9, 1);
		assertEquals(0xffffff, pixel(0, 219));
		press(FIRE);
		assertEquals("法西诺：你竟然找到这里来了！", game.dialogs.elementAt(0));
		press(LEFT_SOFT);
		press(FIRE);
		assertTrue(game.dialogs.isEmpty());
		press(DOWN);
		assertHero(1, 7, 10, 1);
	}

	@Test
	public void rightSoftKeyOpensTheHeroPanelUntilAKey() {
		press(RIGHT_SOFT);
		assertTrue(GameSystem.showinfo);
		assertEquals(0, GameSystem.infoheight);
		// Key 0 triggers nothing else, but each press makes infoheight grow from 0.
		press(0);
		int height = GameSystem.infoheight;
		press(0);
		assertTrue(GameSystem.infoheight > height && height > 0);
		press(DOWN);
		assertFalse(GameSystem.showinfo);
		assertHero(1, 7, 9, 1);
	}

	@Test
	public void digFacingOreAddsIronOreAndEveryFifthDigUsesAPick() {
		// Slot 20 starts at one; after five digs it is used up, and a sixth dig adds no ore.
		hero.goodsOnBox[20] = 1;
		game.changeMap(1, 0, 0, 6, 3, 2);
		for (int i = 1; i <= 5; i++) {
			press(LEFT);
			assertEquals(i, hero.goodsOnBox[0]);
			assertEquals("获得了1铁矿石", game.dialogs.elementAt(0));
			press(FIRE);
			press(RIGHT);
		}
		assertEquals(0, hero.goodsOnBox[20]);
		press(LEFT);
		assertEquals(5, hero.goodsOnBox[0]);

		hero.goodsOnBox[20] = 1;
		// At 99 ore, a dig leaves the count at 99.
		hero.goodsOnBox[0] = 99;
		press(RIGHT);
		press(LEFT);
		assertEquals(99, hero.goodsOnBox[0]);
		press(FIRE);

		game.changeMap(20, 0, 0, 6, 10, 2);
		press(LEFT);
		assertEquals(99, hero.goodsOnBox[0]);
		assertTrue(game.dialogs.isEmpty());
	}

	@Test
	public void encounterStartsAFightFromTheMapsTable() {
		Player.time_sub = 0;
		walk(3, 10, 10, DOWN);
		assertEquals(GameSystem.FIGHT, game.state);
		// Starting the fight sets time_sub to 3000, and the fight holds one to three monsters with
		// id 0 or 1.
		assertEquals(3000, Player.time_sub);
		Fight fight = Fight.instance;
		assertTrue(fight.fightList.length >= 1 && fight.fightList.length <= 3);
		assertTrue(fight.monsterId == 0 || fight.monsterId == 1);
	}
}

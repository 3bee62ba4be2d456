/*
 * Checks fights started through GameSystem.startFight: monster stats scaled by level, a normal
 * attack round, victory rewards and levelling, defeat with the paid continue, the low-life refill
 * prompt and getValue's credits. Tests set MainCanvas.sms.pays to control payment results, and the
 * @After method resets it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.game5u.rpg.Monster;

public class FightTest extends GameTest {

	@After
	public void unpaid() {
		MainCanvas.sms.pays = false;
	}

	Fight fight(int id, int count) {
		game.startFight(id, count);
		return Fight.instance;
	}

	@Test
	public void startFightOpensTheScreenWithMonstersAsTheConstructorComputes() {
		game.backSound = true;
		Fight fight = fight(2, 3);
		assertEquals(GameSystem.FIGHT, game.state);
		// Music 2 plays once the fight opens with sound on.
		assertEquals(2, MusicPlayer.current);
		assertEquals(3, fight.fightList.length);
		for (int i = 0; i < 3; i++) {
			FightObject monster = fight.fightList[i];
			assertEquals("毒蛇", monster.name);
			// Each 毒蛇 is level 0 or 2; life, attack and defence grow by 5, 1 and 1 per level from
			// the Monster table's 40, 12 and 4.
			assertTrue(monster.level == 0 || monster.level == 2);
			assertEquals(40 + monster.level * 5, monster.hp);
			assertEquals(12 + monster.level, monster.at);
			assertEquals(4 + monster.level, monster.def);
		}
		assertEquals(0x303030, pixel(170, 2));
		game.backSound = false;
		MusicPlayer.stopMusic();
	}

	@Test
	public void normalAttackSkipsTheDeadThenTheMonstersHitBack() {
		hero.goodsOnBody[6] = 1;
		Fight fight = fight(0, 3);
		FightObject[] monsters = fight.fightList;
		for (int i = 0; i < 3; i++) {
			monsters[i].hp = 100;
		}
		monsters[0].hp = 0;
		press(FIRE);
		assertEquals(Fight.SELECTOBJECT, fight.state);
		// The target cursor skips dead monster 0; left then moves it to 2.
		assertEquals(1, fight.objectSelect);
		press(LEFT);
		assertEquals(2, fight.objectSelect);
		press(FIRE);
		assertEquals(Fight.HEROPATT, fight.state);
		frameUntil(fight, Fight.SELECT);
		// Damage is base attack 20 plus the sword's 10 less defence; the dead monster does not
		// strike back.
		assertEquals(100 - (20 + 10 - monsters[2].def), monsters[2].hp);
		assertEquals(100, monsters[1].hp);
		assertEquals(100 - monsters[1].at - monsters[2].at, hero.heroCurrValue[2]);
	}

	@Test
	public void victoryListsRewardsLevelsUpAndReturnsToTheMap() {
		hero.heroCurrValue[1] = 95;
		hero.goodsOnBox[3] = 97;
		game.changeMap(3, 0, 0, 5, 6, 1);
		Fight fight = fight(0, 1);
		// Five 止血草 dropped with 97 held: only 2 fit under the 99 cap, and the result list reports
		// X2.
		fight.goodsBuffer[3] = 5;
		fight.fightList[0].hp = 1;
		press(FIRE);
		press(FIRE);
		frameUntil(fight, Fight.FIGHTFINISH);
		// Fight.instance is already null at FIGHTFINISH, but the result list stays readable.
		assertNull(Fight.instance);
		String result = String.join(",", fight.finishs);
		// 95 plus 10 experience from 野狗 makes 105, reaching level 2, which teaches 火球术.
		assertTrue(result, result.startsWith("胜利!,经验:10,"));
		assertTrue(result, result.endsWith("止血草X2,学会火球术,升级了!"));
		assertEquals(2, hero.heroCurrValue[0]);
		assertEquals(1, hero.magicList[0]);
		assertEquals(99, hero.goodsOnBox[3]);
		// script.b[13] records the win.
		assertEquals(1, game.script.b[13]);
		pixel(0, 0);
		press(FIRE);
		assertEquals(GameSystem.MAP, game.state);
		assertEquals(3, GameSystem.map.currentNo);
	}

	/** Puts the hero at 1 HP and lets one monster strike. */
	Fight lose(int step) {
		hero.heroCurrValue[18] = step;
		hero.heroCurrValue[2] = 1;
		game.changeMap(3, 0, 0, 5, 6, 1);
		Fight fight = fight(20, 1);
		// Monster 20 hits hardest, and useGoods hands it the turn at once.
		fight.useGoods();
		frameUntil(fight, Fight.FIGHTFINISH);
		assertEquals(0, hero.heroCurrValue[2]);
		return fight;
	}

	@Test
	public void defeatEndsTheGameUnlessTheContinueIsPaid() {
		// Progress 23 gives a plain defeat, and Fire restarts on map 1.
		Fight fight = lose(23);
		assertArrayEquals(new String[] { "失败" }, fight.finishs);
		pixel(0, 0);
		press(FIRE);
		assertEquals(1, GameSystem.map.currentNo);

		// At progress 24 an offer to continue appears; declining restarts too.
		fight = lose(24);
		assertArrayEquals(new String[] { "只需一元便可继续挑战" }, fight.finishs);
		press(LEFT_SOFT);
		assertEquals(1, GameSystem.map.currentNo);

		fight = lose(24);
		// With payment allowed, Fire keeps map 3 and restores life 100 and magic 30.
		MainCanvas.sms.pays = true;
		press(FIRE);
		assertEquals(GameSystem.MAP, game.state);
		assertEquals(3, GameSystem.map.currentNo);
		assertEquals(100, hero.heroCurrValue[2]);
		assertEquals(30, hero.heroCurrValue[4]);
	}

	@Test
	public void hpRefillPromptAsksTheBillingAndHoldsTheFight() {
		hero.heroCurrValue[2] = 19;
		Fight fight = fight(0, 1);
		// Starting with 19 life raises the refill prompt.
		assertTrue(fight.showHP);
		press(RIGHT_SOFT);
		assertTrue(fight.isNotHP);
		press(LEFT_SOFT);
		press(FIRE);
		// Without payment the prompt stays and life is unchanged.
		assertTrue(fight.isNotHP);
		assertEquals(Fight.SELECT, fight.state);
		assertEquals(19, hero.heroCurrValue[2]);
		press(RIGHT_SOFT);
		assertFalse(fight.isNotHP);

		// With payment allowed, both flags clear and life is back to 100.
		MainCanvas.sms.pays = true;
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		assertFalse(fight.showHP || fight.isNotHP);
		assertEquals(100, hero.heroCurrValue[2]);
	}

	@Test
	public void getValueCreditsKillsExperienceAndQuestScripts() {
		// Progress 36 with 10 蛛丝 held; killing monster 12 adds one kill and its 70 experience, and
		// queues one dialog.
		hero.heroCurrValue[18] = 36;
		hero.goodsOnBox[7] = 10;
		Fight fight = fight(12, 1);
		int kills = Monster.killCount[12];
		fight.getValue(12);
		assertEquals(kills + 1, Monster.killCount[12]);
		assertEquals(70, fight.expBuffer);
		assertEquals(1, game.dialogs.size());
	}
}

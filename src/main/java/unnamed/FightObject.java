/*
 * Represents one fighter on the fight screen and steps its animation each frame: the standing
 * action loops, every other action plays once. Only the hero's object (id -1) settles results,
 * when its attack finishes or when the monster hitting it finishes. After that the turn passes to
 * the monsters, to the next monster, or the fight ends.
 */
package unnamed;

import com.game5u.action.ActionGroup;

/**
 * 战斗中的一个角色（怪物或主角，主角id为-1）
 */
public class FightObject {
	public String name;
	public int id;
	public ActionGroup ani;
	public int level;
	public int hp;
	public int maxhp;
	public int at;
	public int def;
	public int startx;
	public int starty;
	public int posx;
	public int posy;
	public int money;
	/**
	 * 动作：0站立 1受伤 2攻击 3倒下 4魔法
	 */
	public int state;
	public boolean isFinish = true;
	public FightObject lockObject;

	/**
	 * 播放当前动作。回合的结果只在主角这里结算：fightFail和fightVictory会清空Fight正在遍历的fightList
	 */
	public void frameFightObject() {
		ani.playAction(state, state == 0 ? -1 : 1);
		Fight fight = Fight.instance;
		if (id != -1) {
			return;
		}
		// Damage is attack minus defence, never below 0: attack 30 on defence 4 takes 26.
		if (state == Fight.HEROPATT && ani.isEnd(state)) {
			state = 0;
			posx = startx;
			posy = starty;
			isFinish = true;
			lockObject.state = 0;
			lockObject.isFinish = true;
			lockObject.hp -= Math.max(0, at - lockObject.def);
			if (lockObject.hp <= 0) {
				fight.getValue(lockObject.id);
			}
			if (fight.checkResult()) {
				fight.fightVictory();
			} else {
				fight.state = Fight.MONSTERATT;
				fight.monsterIndex = 0;
				fight.monsterStartAtt();
			}
		} else if (state == 1) {
			// The attacker is read as the entry just before monsterIndex, and the hurt pose holds
			// until that monster's attack action 2 has played out.
			FightObject monster = fight.fightList[fight.monsterIndex - 1];
			if (monster.ani.isEnd(2)) {
				monster.state = 0;
				monster.posx = monster.startx;
				monster.posy = monster.starty;
				monster.isFinish = true;
				state = 0;
				isFinish = true;
				// The loss goes to the hero's stored life, not this object's hp, using this
				// object's defence.
				GameSystem.hero.heroCurrValue[2] -= Math.max(0, monster.at - def);
				if (GameSystem.hero.heroCurrValue[2] <= 0) {
					fight.fightFail();
				} else {
					fight.monsterStartAtt();
				}
			}
		}
	}
}

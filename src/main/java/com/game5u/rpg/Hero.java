/*
 * Keeps the hero's numbers in one indexed array, item counts by item id, the equipped weapon and
 * learned magic flags. addExp turns experience into levels and unlocks magic; addGoods only checks
 * the cap.
 */
package com.game5u.rpg;

/**
 * 主角的数值、物品和魔法
 */
public class Hero {
	/**
	 * 朝向：0上 1下 2左 3右
	 */
	public int dec;
	public int cellx;
	public int celly;
	/**
	 * [0]等级 [1]经验 [2]生命 [3]生命上限 [4]魔法 [5]魔法上限 [15]攻击 [17]金钱 [18]剧情进度
	 */
	public int[] heroCurrValue = new int[19];
	public byte[] goodsOnBox = new byte[Goods.attrName.length];
	/**
	 * [6]武器
	 */
	public byte[] goodsOnBody = new byte[7];
	public byte[] magicList = new byte[Magic.name.length];

	/**
	 * Starts at level 1 with 100/100 life, 30/30 magic and attack 20.
	 */
	public Hero() {
		heroCurrValue[0] = 1;
		heroCurrValue[2] = heroCurrValue[3] = 100;
		heroCurrValue[4] = heroCurrValue[5] = 30;
		heroCurrValue[15] = 20;
	}

	public int getCellx() {
		return cellx;
	}

	public int getCelly() {
		return celly;
	}

	/**
	 * 升级所需经验为等级*100，每升一级生命上限+20、魔法上限+10、攻击+5，并学会到达等级的魔法
	 * @return 是否升级
	 */
	public boolean addExp(int exp) {
		heroCurrValue[1] += exp;
		boolean isUp = false;
		// Loops so one large gain can raise several levels: level 1 with 350 experience pays 100,
		// then 200, ending at level 3 with 50. Current life and magic are not raised.
		while (heroCurrValue[1] >= heroCurrValue[0] * 100) {
			heroCurrValue[1] -= heroCurrValue[0] * 100;
			heroCurrValue[0]++;
			heroCurrValue[3] += 20;
			heroCurrValue[5] += 10;
			heroCurrValue[15] += 5;
			// Every magic at or below the new level is flagged, so one that was skipped is still
			// learned.
			for (int i = 0; i < magicList.length; i++) {
				if (Magic.level[i] <= heroCurrValue[0]) {
					magicList[i] = 1;
				}
			}
			isUp = true;
		}
		return isUp;
	}

	/**
	 * 是否还能放下n个该物品（每种最多99个），数量由调用者自己加上
	 */
	public boolean addGoods(int id, int n) {
		// 97 held plus 2 gives 99 and is allowed; plus 3 is refused.
		return goodsOnBox[id] + n <= 99;
	}
}

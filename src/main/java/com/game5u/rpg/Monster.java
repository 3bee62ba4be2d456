/*
 * Stores monster base stats as parallel arrays indexed by monster id, 21 entries each, plus a
 * running defeat count per id. FightTest checks that a fight builds each monster from these values
 * raised by its level: life +5, attack +1 and defence +1 per level.
 */
package com.game5u.rpg;

/**
 * 怪物表，下标为怪物id
 */
public class Monster {
	public static String[] monsterName = { "野狗", "野狼", "毒蛇", "山猪", "巨蜂",
			"狼人", "食人花", "熊王", "蜘蛛", "毒蝎", "蝙蝠", "石怪", "树妖", "鹰妖", "雾灵",
			"幽魂", "巨蟒", "骷髅兵", "骷髅将", "暗影刺客", "魔卫" };
	/**
	 * 动画文件，在/monster/下
	 */
	public static String[] aniName = { "m0.bin", "m1.bin", "m2.bin", "m3.bin",
			"m4.bin", "m5.bin", "m6.bin", "m7.bin", "m8.bin", "m9.bin", "m10.bin",
			"m11.bin", "m12.bin", "m13.bin", "m14.bin", "m15.bin", "m16.bin",
			"m17.bin", "m18.bin", "m19.bin", "m20.bin" };
	public static int[] HP = { 20, 30, 40, 55, 60, 80, 90, 150, 100, 110, 120,
			130, 140, 150, 160, 170, 190, 210, 230, 250, 280 };
	public static int[] att = { 8, 10, 12, 15, 17, 20, 22, 30, 26, 28, 30, 33,
			35, 38, 40, 42, 45, 50, 55, 60, 65 };
	public static int[] def = { 2, 3, 4, 6, 7, 8, 9, 14, 12, 13, 14, 16, 17,
			18, 20, 21, 23, 25, 28, 30, 33 };
	/**
	 * 打败后掉落的金钱
	 */
	public static int[] money = { 5, 8, 10, 12, 15, 18, 20, 40, 25, 28, 30, 33,
			35, 38, 40, 42, 45, 50, 55, 60, 70 };
	public static int[] EXP = { 10, 15, 20, 25, 30, 35, 40, 80, 50, 55, 60, 65,
			70, 75, 80, 85, 90, 100, 110, 120, 140 };
	/**
	 * 每种怪物被打败的次数
	 */
	public static int[] killCount = new int[monsterName.length];
}

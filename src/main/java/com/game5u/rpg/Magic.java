/*
 * Lists four spells as parallel arrays indexed by magic id; useMagic takes the cost from the
 * hero's current magic without checking it, so callers check first, as GameSystem.frameList does.
 */
package com.game5u.rpg;

import unnamed.GameSystem;

public class Magic {
	public static String[] name = { "火球术", "冰封术", "雷击", "风暴" };
	/**
	 * 动画文件，在/magic/下
	 */
	public static String[] ani = { "0.bin", "1.bin", "2.bin", "3.bin" };
	/**
	 * 0攻击一个目标，其它攻击全体
	 */
	public static int[] atType = { 0, 1, 0, 1 };
	/**
	 * 攻击力的百分比
	 */
	public static int[] atValue = { 150, 120, 250, 200 };
	public static int[] mp = { 10, 20, 30, 45 };
	/**
	 * 学会的等级
	 */
	public static int[] level = { 2, 4, 6, 9 };

	public static void useMagic(int id) {
		GameSystem.hero.heroCurrValue[4] -= mp[id];
	}
}

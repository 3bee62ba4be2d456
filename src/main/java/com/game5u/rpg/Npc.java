/*
 * Maps NPC names to ids by linear search, returning -1 for an unknown name, and keeps one progress
 * byte per NPC, which GameSystem.newGame replaces with zeros.
 */
package com.game5u.rpg;

public class Npc {
	static String[] names = { "雷顿", "铁匠", "渔夫", "猎人", "哈比" };
	/**
	 * 每个NPC的事件进度，下标与names相同
	 */
	public static byte[] npcEvent = new byte[names.length];

	public static int getIdFromName(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}

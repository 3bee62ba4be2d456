/*
 * Holds the item table: goods and attrName are parallel arrays indexed by item id, with ids 10 to
 * 19 left as null goods and blank descriptions, and the pick at 20. Hero sizes its item box from
 * attrName, and GameSystem shows a row for each id the box holds.
 */
package com.game5u.rpg;

/**
 * 物品表，下标为物品id
 */
public class Goods {
	public static final int HP = 1;
	public static final int MP = 2;
	public static final int WEAPON = 3;

	public String goodsName;
	/**
	 * 0不能使用 HP补血 MP补魔法 WEAPON武器
	 */
	public int type;
	/**
	 * 补多少或加多少攻击
	 */
	public int effect;

	public Goods(String goodsName, int type, int effect) {
		this.goodsName = goodsName;
		this.type = type;
		this.effect = effect;
	}

	public static String[] attrName = { "挖矿得到的矿石", "攻击+10", "攻击+20",
			"恢复50生命", "恢复30魔法", "恢复200生命", "兽王的牙，猎人想要", "毒蛛丝，要凑够10个",
			"鹰羽，猎人丢失的", "蛇胆，要凑够5个", "", "", "", "", "", "", "", "", "", "",
			"挖矿用，挖5次坏一把" };

	public static Goods[] goods = { new Goods("铁矿石", 0, 0),
			new Goods("铁剑", WEAPON, 10), new Goods("钢剑", WEAPON, 20),
			new Goods("止血草", HP, 50), new Goods("魔法水", MP, 30),
			new Goods("大还丹", HP, 200), new Goods("兽牙", 0, 0),
			new Goods("蛛丝", 0, 0), new Goods("鹰羽", 0, 0), new Goods("蛇胆", 0, 0),
			null, null, null, null, null, null, null, null, null, null,
			new Goods("铁镐", 0, 0) };
}

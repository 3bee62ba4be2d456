/*
 * Runs one turn-based battle between the player's hero and a row of one to three copies of a
 * single monster type. The constructor builds the FightObject rows and loads the art; frameFight
 * then reads input and runs the turn logic, and paintFight draws each frame. Both read the shared
 * state field. state moves from SELECT to target choice, then to a hero attack or magic, then to
 * the monsters' turns started by monsterStartAtt, and finally to FIGHTFINISH, which fightVictory
 * or fightFail enter. getValue collects rewards in moneyBuffer, expBuffer and goodsBuffer, and
 * only a victory pays them to GameSystem.hero. Both endings release the animations and null hero
 * and fightList.
 */
package unnamed;

import com.game5u.action.ActionGroup;
import com.game5u.rpg.Goods;
import com.game5u.rpg.Magic;
import com.game5u.rpg.Monster;
import com.game5u.rpg.Npc;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fight {
	/**
	 * Points at the fight under way; the constructor sets it, and fightVictory and fightFail clear
	 * it.
	 */
	public static Fight instance;
	public byte[] bakMagicList;//战斗前的魔法列表备份
	/**
	 * Enemy rows in top-to-bottom order; objectSelect and monsterIndex index into it. Dead entries
	 * stay in place with hp at or below zero.
	 */
	FightObject[] fightList;
	FightObject hero;
	/**
	 * Summed by getValue for each kill and paid to the hero only in fightVictory; a lost fight
	 * drops them.
	 */
	int moneyBuffer;
	int expBuffer;
	Image backImage;
	Image heroHeadImage;
	Image bdImage;
	int backPosy;
	int starty;
	/**
	 * Vertical gap in pixels between enemy rows, also used to centre the rows in the constructor.
	 */
	int space = 30;
	int startx = 48;
	int wordx;
	int rectx;
	int wordWidth;

	String[] selectName = { "普通攻击", "系统", "魔法攻击", "背包", "逃跑"
	};

	ActionGroup selectAni;
	ActionGroup pointAni;
	ActionGroup magicAni;
	byte[] goodsBuffer = new byte[Goods.attrName.length]; //战斗获得的物品数量

	public int monsterIndex;

	Image fightH;
	Image fightB;

	/**
	 * Values of state. FightObject.state reuses the small numbers: frameFight and monsterStartAtt
	 * assign 1, 2 and 3 to it, and paintFight compares it with HEROPATT.
	 */
	final static byte SELECT = 0;
	final static byte SELECTOBJECT = 1;
	final static byte HEROPATT = 2;
	final static byte MONSTERATT = 3;
	final static byte HEROMAGIC = 4;
	final static byte FIGHTFINISH = 5;
	final static byte ESCAPE = 6;

	public int state = SELECT;

	/**
	 * Index into selectName and the action shown by selectAni; stays within 0..4.
	 */
	int select;

	/**
	 * Index into fightList of the target under the pointer.
	 */
	int objectSelect;

	String[] finishs;

	/**
	 * True when the loss screen carries the continue offer; it adds buttons and a second key path
	 * to that screen.
	 */
	boolean isPatch = false;
	public boolean isNotMagic = false;
	public boolean isNotHP = false;
	public boolean showHP = false; 
	public static String str = "右软键补血";
	public static int str_len = GameSystem.sysFont.stringWidth(str);
	/**
	 * Frame counter for the blinking str prompt. Because it is static, it carries over from one
	 * fight to the next.
	 */
	public static int flash = 0;
	/**
	 * Top-left of the result box, set together with length and height by fightVictory or
	 * fightFail.
	 */
	int fx;
	int fy;
	/**
	 * Passed to endFight. It starts true, fightFail clears it, and accepting the continue offer
	 * sets it again.
	 */
	boolean isVictory = true;
	
	public Fight(int id, int count) {
		instance = this;
		monsterId = id;
		bakMagicList = new byte[GameSystem.hero.magicList.length];
		// Snapshot of magicList taken before the fight. After addExp, fightVictory compares it with
		// the live list to report newly learned magic.
		System.arraycopy(GameSystem.hero.magicList, 0, bakMagicList, 0,
				bakMagicList.length);

		// A count of -1 asks for a random group of Tool.getRandomIn(1, 3) monsters.
		if (count == -1) {
			count = Tool.getRandomIn(1, 3);
			fightList = new FightObject[count];
		} else {
			fightList = new FightObject[count];
		}
		// Centres the rows on half the screen height. With height 320 and three monsters, starty
		// is 160 - 1*30 = 130, giving rows at 130, 160 and 190. With two monsters it is 160,
		// giving rows at 160 and 190.
		starty = (GameSystem.instance.screenHeight >> 1) - ((count - 1) >> 1)
				* space;
		for (int i = 0; i < fightList.length; i++) {
			FightObject object = new FightObject();
			object.name = Monster.monsterName[id];
			object.id = id;
			object.ani = new ActionGroup("/monster/"
					+ Monster.aniName[id]);
			// Each monster is one level above or below heroCurrValue[0], chosen by a coin flip,
			// and its hp, at and def grow with that level. Example: HP 40 at level 5 gives hp 65,
			// which also becomes maxhp for the health bar.
			object.level = GameSystem.hero.heroCurrValue[0]
					+ (Tool.getRandomIn(0, 1) == 1 ? 1 : -1);
			object.hp = Monster.HP[id];
			object.hp += object.level * 5;
			
			object.maxhp = object.hp;
			object.at = Monster.att[id] + object.level;
			System.out.println("object at:"+object.at);
			object.def = Monster.def[id] + object.level;
			object.starty = starty + i * space;
			object.startx = startx;
			object.posx = object.startx;
			object.posy = object.starty;
			object.money = Monster.money[id];
			fightList[i] = object;
		}
		hero = new FightObject();
		hero.ani = new ActionGroup("/hero/fight.bin");

		hero.starty = GameSystem.instance.screenHeight >> 1;
		hero.startx = GameSystem.instance.screenWidth - startx;
		hero.posx = hero.startx;
		hero.posy = hero.starty;
		hero.id = -1;
		// Turns on the refill prompt when heroCurrValue[2] is below 20 percent of
		// heroCurrValue[3]. With [3] at 150 the limit is 30, so 29 shows the prompt and 30 does
		// not.
		if(GameSystem.hero.heroCurrValue[2]<(GameSystem.hero.heroCurrValue[3]*20/100) ){
			showHP = true;
		}
		heroHeadImage = Tool.getImage("/npc/hero.png");
		backImage = Tool.getImage("/fight/back0.png");
		// The status text and its bars start two pixels right of the head portrait.
		wordx = heroHeadImage.getWidth() + 2;
		wordWidth = GameSystem.sysFont.stringWidth("生命:") + 2;
		rectx = wordx + wordWidth;
		backPosy = 34;
		selectAni = new ActionGroup("/fight/fight.bin");
		pointAni = new ActionGroup("/fight/point.bin");
		fightB = Tool.getImage("/fight/fb.png");
		fightH = Tool.getImage("/fight/fh.png");
		bdImage = Tool.getImage("/fight/bd.png");
		if (GameSystem.instance.backSound)
			MusicPlayer.playMusic(2);
	}
 
	/**
	 * Draws one frame in this order: backdrop, hero bars, enemies with small health bars, the
	 * hero, the overlay for the current state, and finally the refill prompt or dialog on top.
	 */
	public void paintFight(Graphics g) {
		if (GameSystem.instance.backSound)
			MusicPlayer.playMusic(2);
		g.setClip(0, 0, GameSystem.instance.screenWidth,
				GameSystem.instance.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameSystem.instance.screenWidth,
				GameSystem.instance.screenHeight);
		g.drawImage(fightH, 0, 0, 0);

		g.drawImage(backImage, 0, backPosy, 0);
		g.drawImage(fightB, 0, GameSystem.instance.screenHeight,
				Graphics.LEFT | Graphics.BOTTOM);
		g.setColor(0xffffff);
		// This branch must stay ahead of every use of hero and fightList, because fightFail and
		// fightVictory have already nulled them.
		if (state == FIGHTFINISH) {
			GameSystem.instance.drawRect(g, fx, fy, length, height);
			g.setClip(0, 0, GameSystem.instance.screenWidth,
					GameSystem.instance.screenHeight);
			g.setColor(0xffffff);
			for (int i = 0; i < finishs.length; i++) {
				
				g.drawString(finishs[i], GameSystem.instance.screenWidth >> 1,
						fy + 20 + GameSystem.wordHeight * i,
						Graphics.HCENTER | Graphics.BASELINE);
			}
			if (isPatch) {
				GameSystem.instance.drawButton(g, "确定", "返回");
			}
			return;
		}
		g.drawImage(heroHeadImage, 0, -6, 0);
		g.drawImage(bdImage, 40, 0, 0);
		g.drawImage(bdImage, 40, 16, 0);
		g.setColor(0xff0000);
		// A full bar is 96 pixels. Example: heroCurrValue[2] of 50 against [3] of 200 gives
		// 96*50/200 = 24 pixels. The multiply comes first, so integer division does not lose the
		// fraction.
		int leng = 96 * GameSystem.hero.heroCurrValue[2]
				/ GameSystem.hero.heroCurrValue[3];
		g.fillRect(55, 6, leng, 3);
		g.setColor(255);
		leng = 96 * GameSystem.hero.heroCurrValue[4]
				/ GameSystem.hero.heroCurrValue[5];
		g.fillRect(55, 22, leng, 3);
		for (int i = 0; i < fightList.length; i++) {
			FightObject object = fightList[i];
			// The screen position comes from turning (posx, posy) with both factors at 724/1024,
			// about 0.707, which rotates the point 45 degrees, then adding xoffset. Example: (48,
			// 160) gives x = (-112*724 >> 10) + 100 = -80 + 100 = 20 and y = 208*724 >> 10 = 147.
			int tempx = ((object.posx * cosx - object.posy * sinx) >> 10) + xoffset;
			int tempy = ((object.posx * cosx + object.posy * sinx) >> 10) + yoffset;
			object.ani.paintAction(object.state, g, tempx, tempy);
			// Only monsters in state 0 or 1 get a bar; states 2 and 3 do not. The fill is
			// 10*hp/maxhp, so 13 of 65 hp draws 2 pixels.
			if (object.state < HEROPATT) {
				g.setColor(0xff);
				g.drawRect(tempx, tempy - 40, 11, 3);
				g.setColor(0xff0000);
				g.fillRect(tempx + 1, tempy - 40 + 1,
						10 * object.hp / object.maxhp, 2);
			}
		}

		{
			int tempx = ((hero.posx * cosx - hero.posy * sinx) >> 10) + xoffset;
			int tempy = ((hero.posx * cosx + hero.posy * sinx) >> 10) + yoffset;
			hero.ani.paintAction(hero.state, g, tempx, tempy);
		}

		if (state == SELECT) {
			selectAni.paintAction(select, g, GameSystem.instance.screenWidth >> 1, GameSystem.instance.screenHeight >> 1);

			g.setColor(0xffffff);
			g.drawString(selectName[select], GameSystem.instance.screenWidth >> 1, backPosy
					+ backImage.getHeight() + 20, Graphics.HCENTER
					| Graphics.BASELINE);
		} else if (SELECTOBJECT == state) {
			// The pointer sits 20 units above the target in battle coordinates before the same
			// rotation, so on screen it lands about 14 pixels up and 14 right of the sprite's
			// point.
			int x = ((fightList[objectSelect].posx * cosx - (fightList[objectSelect].posy - 20)
					* sinx) >> 10) + xoffset;
			int y = ((fightList[objectSelect].posx * cosx + (fightList[objectSelect].posy - 20)
					* sinx) >> 10) + yoffset;
			pointAni.paintAction(0, g, x, y);

			y = backPosy + backImage.getHeight() + 5;
			g.setColor(0xffffff);
			g.drawString(fightList[objectSelect].name + " 生命:"
					+ fightList[objectSelect].hp + "/"
					+ fightList[objectSelect].maxhp + " 攻击:"
					+ fightList[objectSelect].at, 5, y, 0);
		} else if (HEROMAGIC == state) {
			if (magicAni != null) {
				magicAni.paintAction(0, g, magicx, magicy);
			}
		} else if (FIGHTFINISH == state) {
			GameSystem.instance.drawRect(g, fx, fy, length, height);
			g.setClip(0, 0, GameSystem.instance.screenWidth,
					GameSystem.instance.screenHeight);
			g.setColor(0xffffff);
			for (int i = 0; i < finishs.length; i++) {
				g
						.drawString(finishs[i], GameSystem.instance.screenWidth >> 1, fy + 20
								+ GameSystem.wordHeight * i,
								Graphics.HCENTER | Graphics.BASELINE);
			}
		}
		if (showHP&&!isNotHP) {
			g.setClip(0, 0, GameSystem.instance.screenWidth,
					GameSystem.instance.screenHeight);
			g.setColor(0xffffff);
			// The prompt shows while flash is 0 to 9 and hides while it is 10 to 20, a 21-frame
			// blink. flash only advances while the prompt is eligible.
			if(flash<10)
				g.drawString(str, (GameSystem.instance.screenWidth-str_len)>>1,
						10,
						0);
			flash++;
			if(flash>20){
				flash = 0;
			}
		}
		// The dialog covers the bottom three text lines; frameFight handles its keys before
		// anything else.
		if (isNotHP) { 
			g.setClip(0, 0, GameSystem.instance.screenWidth,
					GameSystem.instance.screenHeight);
			g.setColor(0);
			g.fillRect(0, GameSystem.instance.screenHeight- GameSystem.sysFont.getHeight()*3,
					GameSystem.instance.screenWidth, GameSystem.sysFont.getHeight()*3);
			g.setColor(0xffffff);			
			g.drawString("一元立刻使你血气充盈", 5,
					GameSystem.instance.screenHeight- GameSystem.sysFont.getHeight()*3+3,
					0); 
			GameSystem.instance.drawButton(g, "确定", null);
		}
	}
	
	/**
	 * Advances one frame of input and battle logic. Modal layers come first: the refill dialog,
	 * then the result screen, then the key that opens the dialog. Only after those do the objects
	 * animate and the current state read its keys.
	 */
	public void frameFight() {
		// While the dialog is open, all other input and all animation wait, because the method
		// returns here on every frame.
		if (isNotHP) {
			if (GameSystem.testKeyDown(262144)) {
				// Only when MainCanvas.sms.a(18, true) returns true is heroCurrValue[2] filled to
				// [3] and both prompts closed; otherwise the dialog stays open.
				if (MainCanvas.sms.a(18, true)) { 
					isNotHP = false;
					showHP =false;
					GameSystem.hero.heroCurrValue[2] = GameSystem.hero.heroCurrValue[3];
					
				}
			}else if (GameSystem.testKeyDown(524288)) {
				isNotHP = false;
			}
			return;
		}
		if (state == FIGHTFINISH) {
			if (GameSystem.testKeyDown(262144)
					|| GameSystem.testKeyDown(32768)) {
				if (isPatch) {
					// Accepting the offer restores heroCurrValue[2] and [4] to their maximums and
					// turns the loss into isVictory true.
					if (MainCanvas.sms.a(1, true)) {
						isVictory = true;
						GameSystem.hero.heroCurrValue[2] = GameSystem.hero.heroCurrValue[3];
						GameSystem.hero.heroCurrValue[4] = GameSystem.hero.heroCurrValue[5];
					}
				}
				// Hands the outcome to GameSystem and drops this fight's images before System.gc.
				GameSystem.instance.isEscape = false;
				GameSystem.instance.endFight(isVictory);
				backImage = null;
				bdImage = null;
				fightB = null;
				fightH = null;
				finishs = null;
				heroHeadImage = null;
				System.gc();
			}
			// On the screen with the continue offer, key 524288 also ends the fight, without the
			// offer, so isVictory stays false.
			if (isPatch) {
				if (GameSystem.testKeyDown(524288)) {
					GameSystem.instance.isEscape = false;
					GameSystem.instance.endFight(isVictory);
					backImage = null;
					bdImage = null;
					fightB = null;
					fightH = null;
					finishs = null;
					heroHeadImage = null;
					System.gc();
				}
			}
			return;
		}
		// While the prompt is showing, key 524288 opens the refill dialog, and the method returns
		// so no other input is read this frame.
		if(showHP){
			if (GameSystem.testKeyDown(524288)) {
				GameSystem.clearKey();
				isNotHP = true;
				return;
			}
		}
		// Objects animate in every non-modal state, including HEROPATT and MONSTERATT. Those two
		// have no branch below, so in them this update is all that happens.
		for (int i = 0; i < fightList.length; i++) {
			fightList[i].frameFightObject();
		}
		hero.frameFightObject();
		if (state == SELECT) {
			selectAni.playAction(select, -1);
			// The items form two rings. Keys 4096 and 2048 cycle 0, 1, 2 while select is one of
			// those; for example 2 plus one wraps to 0. Keys 16384 and 8192 cycle 1, 3, 4 while
			// select is one of those. Item 1 belongs to both rings.
			if (GameSystem.testKeyDown(4096)&&select!=3&&select!=4) {
				select++;
				if (select > 2) {
					select = 0;
				}
			}else if (GameSystem.testKeyDown(2048)&&
					select!=3&&select!=4) {
				select--;
				if (select < 0) {
					select = 2;
				}
			}else if (GameSystem.testKeyDown(16384)&&select!=0&&select!=2) {
				// 16384 steps 3 to 1, 1 to 4 and 4 to 3; 8192 steps the other way.
				if (select == 3) {
					select = 1;
				}else if (select == 1) {
					select = 4;
				} else if (select == 4) {
					select = 3;
				}
			}else if (GameSystem.testKeyDown(8192)&&select!=0
					&&select!=2) {
				if (select == 4) {
					select = 1;
				} else if (select == 1) {
					select = 3;
				}else if (select == 3) {
					select = 4;
				}
			}else if (GameSystem.testKeyDown(32768)) {
				// Attack opens target choice on the first living monster with isMagic false. The
				// other items hand off to GameSystem's menu, magic or package screens, or try to
				// escape.
				if (select == 0) {
					state = SELECTOBJECT;
					isMagic = false;
					for (int i = 0; i < fightList.length; i++) {
						if (fightList[i].hp > 0) {
							objectSelect = i;
							break;
						}
					}
				} else if (select == 1) {
					GameSystem.instance.showMenu(true);
				} else if (select == 2) {
					GameSystem.instance.startMagic(GameSystem.FIGHT);
				}else if (select == 3) {
					GameSystem.instance.startPackage(GameSystem.FIGHT);
				}else if (select == 4) {
					// Escape is only tried when script.b[14] is zero. It succeeds on a roll of 1
					// from Tool.getRandomIn(1, 2), or always in debug mode, and the result is left
					// in isEscape and shown in a message box.
					if(GameSystem.instance.script.b[14]==0){
						isEscape = Tool.getRandomIn(1, 2) == 1 || GameSystem.isDebug;
						GameSystem.instance.messageBox(isEscape?"逃跑成功!":"逃跑失败!", 1); 
						GameSystem.instance.script.b[13] = 0;
					}else{
						GameSystem.instance.messageBox("不能逃跑!", 1);
					}
				}
			}
			if (select < 0) {
				select = selectName.length - 1;
			} else if (select == selectName.length) {
				select = 0;
			}
		} else if (SELECTOBJECT == state) {
			pointAni.playAction(0, -1);
			if (GameSystem.testKeyDown(4096)) {
				getNextObject(1);
			} else if (GameSystem.testKeyDown(2048)) {
				getNextObject(-1);
			} else if (GameSystem.testKeyDown(524288)) {
				// Backing out releases the animation useMagic loaded, including its entry in
				// ActionGroup.imageTable.
				if (magicAni != null) {
					ActionGroup.imageTable.remove(magicAni.fileName);
					magicAni = null;
				}
				state = SELECT;
			} else if (GameSystem.testKeyDown(32768)) {
				// A dead target ignores the confirm key.
				if (fightList[objectSelect].hp <= 0) {

				} else {
					hero.isFinish = false;
					hero.lockObject = fightList[objectSelect];
					fightList[objectSelect].state = 1;
					fightList[objectSelect].isFinish = false;
					// For magic, the effect is drawn at the target's screen position and the hero
					// moves to the target's row. HEROMAGIC then waits for the animation to finish.
					if (isMagic) {
						hero.state = HEROMAGIC;
						magicx = ((fightList[objectSelect].posx * cosx - fightList[objectSelect].posy
								* sinx) >> 10)
								+ xoffset;
						magicy = ((fightList[objectSelect].posx * cosx + fightList[objectSelect].posy
								* sinx) >> 10)
								+ yoffset;
						hero.posy = fightList[objectSelect].starty;
						state = HEROMAGIC;
					} else {
						hero.state = HEROPATT;
						// Physical attack power is heroCurrValue[15], multiplied by bei in debug
						// mode, plus MainCanvas getEffect of goodsOnBody[6]. The hero moves to 20
						// units right of the target.
						hero.at = GameSystem.hero.heroCurrValue[15]
								* (GameSystem.isDebug ? bei : 1)
								+ (MainCanvas.instance
										.getEffect(GameSystem.hero.goodsOnBody[6]));
						state = HEROPATT;
						hero.posy = fightList[objectSelect].starty;
						hero.posx = fightList[objectSelect].startx + 20;
					}
				}
			}
			if (objectSelect < 0) {
				objectSelect = fightList.length - 1;
			} else if (objectSelect == fightList.length) {
				objectSelect = 0;
			}
		} else if (state == HEROMAGIC) {
			if (magicAni != null) {
				// playAction(0, 1) plays the animation once. When isEnd reports the end, the
				// animation is released, the hero returns home and the damage is applied.
				magicAni.playAction(0, 1);
				if (magicAni.isEnd(0)) {
					ActionGroup.imageTable.remove(magicAni.fileName);
					magicAni = null;
					hero.posx = hero.startx;
					hero.posy = hero.starty; 
					// Area magic hits every living monster and calls getValue for each one it
					// kills. Single-target magic hits only lockObject and returns it to state 0.
					if (!isOne) {
						for (int i = 0; i < fightList.length; i++) {
							if (fightList[i].hp <= 0) {
								continue;
							}
							// Damage is max(0, at - def). Example: at 30 against def 12 removes 18
							// hp. Defence above attack removes nothing.
							fightList[i].hp -= fightList[i].def > hero.at ? 0
									: (hero.at - fightList[i].def);
							if (fightList[i].hp <= 0) {
								getValue(fightList[i].id);
							}
						}
					} else {
						hero.lockObject.state = 0;
						hero.lockObject.hp -= hero.lockObject.def > hero.at ? 0
								: (hero.at - hero.lockObject.def);
						if (hero.lockObject.hp <= 0) {
							getValue(hero.lockObject.id);
						}
					}
					// After the cast, Magic.useMagic(magicId) runs; then either the fight is won
					// or the monsters take their turns from index 0.
					monsterIndex = 0;
					Magic.useMagic(magicId);
					if (checkResult()) {
						fightVictory();
					} else {
						monsterIndex = 0;
						monsterStartAtt();
					}
				}
			}
		} 
	}

	/**
	 * Moves objectSelect by dec with wrap-around and recurses until it lands on a monster with hp
	 * above zero, so at least one monster must be alive. Example: with three monsters,
	 * objectSelect 2 and dec 1 wrap to 0; if monster 0 is dead, it moves on to 1.
	 */
	public void getNextObject(int dec) {
		objectSelect += dec;
		if (objectSelect < 0) {
			objectSelect = fightList.length - 1;
		} else if (objectSelect >= fightList.length) {
			objectSelect = 0;
		}
		if (fightList[objectSelect].hp <= 0) {
			getNextObject(dec);
		}
	}

	public boolean isEscape = false;

	/**
	 * Starts the turn of the next living monster at or after monsterIndex. Dead monsters are
	 * skipped by recursion, and past the end of the list state returns to SELECT. The chosen
	 * monster moves 20 units left of the hero's home, takes state 2 with the hero as lockObject,
	 * and the hero takes state 1. monsterIndex moves past it. Example: [dead, alive, alive] from
	 * index 0 starts monster 1 and leaves monsterIndex at 2.
	 */
	public void monsterStartAtt() {
		if (monsterIndex >= fightList.length) {
			state = SELECT;
			return;
		}
		if (fightList[monsterIndex].hp <= 0) {
			monsterIndex++;
			monsterStartAtt();
		} else {
			fightList[monsterIndex].posx = hero.startx - 20;
			fightList[monsterIndex].posy = hero.starty;
			fightList[monsterIndex].state = 2;
			fightList[monsterIndex].lockObject = hero;
			fightList[monsterIndex].isFinish = false;
			hero.isFinish = false;
			hero.state = 1;
			monsterIndex++;
		}
	}

	/**
	 * Multiplier on physical attack, used only in debug mode.
	 */
	int bei = 1;
	/**
	 * True when useMagic chose a spell; the SELECTOBJECT confirm key then casts instead of
	 * attacking.
	 */
	boolean isMagic;
	/**
	 * True for single-target magic (Magic.atType 0); it decides how HEROMAGIC applies damage.
	 */
	boolean isOne;
	int magicId;
	/**
	 * Screen point where magicAni is drawn: over the target for single-target spells, at the
	 * screen centre for area spells.
	 */
	int magicx;
	int magicy;

	/**
	 * Marks each monster with hp at or below zero as dead, with state 3 and hp clamped to 0 so its
	 * bar is never negative. Returns true only when no monster is alive.
	 */
	public boolean checkResult() {
		boolean allDown = true;
		for (int i = 0; i < fightList.length; i++) {
			if (fightList[i].hp <= 0) {
				fightList[i].state = 3;
				fightList[i].hp = 0;
			} else {
				allDown = false;
			}
		}
		return allDown;
	}

	/**
	 * After an item is used, the turn passes straight to the monsters, starting from the first.
	 */
	public void useGoods() {

		state = MONSTERATT;
		monsterIndex = 0;
		monsterStartAtt();
	}

	/**
	 * Prepares a spell whose power is Magic.atValue percent of heroCurrValue[15]; for example, 150
	 * and 40 give 60. Single-target spells go to target choice on the first living monster; area
	 * spells go straight to HEROMAGIC at the screen centre.
	 */
	public void useMagic(int id) {
		magicId = id;
		magicAni = new ActionGroup("/magic/" + Magic.ani[id]);
		isMagic = true;
		isOne = Magic.atType[id] == 0;
		hero.at = Magic.atValue[id] * GameSystem.hero.heroCurrValue[15] / 100;
		if (isOne) {
			state = SELECTOBJECT;
			for (int i = 0; i < fightList.length; i++) {
				if (fightList[i].hp > 0) {
					objectSelect = i;
					return;
				}
			}
		} else {
			state = HEROMAGIC;
			magicx = GameSystem.instance.screenWidth>>1;
			magicy = GameSystem.instance.screenHeight>>1;
		}
	}

	/**
	 * Books one kill. It counts the kill in Monster.killCount and adds the monster's money on a
	 * roll of 1 from Tool.getRandomIn(1, 10). It adds the monster's EXP and rolls a drop by
	 * monster id into goodsBuffer; ids without a case give no item.
	 */
	public void getValue(int id) {
		Monster.killCount[id]++;
		int value = Tool.getRandomIn(1, 10);
		if (value == 1) {
			moneyBuffer += Monster.money[id];
		}
		switch (id) {
		case 0:
			value = Tool.getRandomIn(1, 10);
			if (value > 5) {
				// The 99 limit checks goodsOnBox alone, without adding what goodsBuffer already
				// holds.
				if (GameSystem.hero.goodsOnBox[3] < 99) {
					goodsBuffer[3]++;
				}
				if (GameSystem.hero.goodsOnBox[3] < 0) {
					GameSystem.hero.goodsOnBox[3] = 0;
				}
			}
			break;
		case 1:
		case 2:
			value = Tool.getRandomIn(1, 10);
			if (value > 7) {
				if (GameSystem.hero.goodsOnBox[3] < 99) {
					goodsBuffer[3]++;
				}
				if (GameSystem.hero.goodsOnBox[3] < 0) {
					GameSystem.hero.goodsOnBox[3] = 0;
				}
			}
			break;
		case 3:
		case 4:
			value = Tool.getRandomIn(1, 10);
			if (value > 8) {
				if (GameSystem.hero.goodsOnBox[3] < 99) {
					goodsBuffer[3] += 2;
				}
				if (GameSystem.hero.goodsOnBox[3] < 0) {
					GameSystem.hero.goodsOnBox[3] = 0;
				}
			}

			break;
		case 5:
		case 6:
			value = Tool.getRandomIn(1, 10);
			if (value > 9) {
				if (GameSystem.hero.goodsOnBox[3] < 99) {
					goodsBuffer[3] += 3;
				}
				if (GameSystem.hero.goodsOnBox[3] < 0) {
					GameSystem.hero.goodsOnBox[3] = 0;
				}
			}
			break;
		case 7:

			// Item 6 drops only when none is held and heroCurrValue[18] is 31, on a roll above 9.
			if (GameSystem.hero.goodsOnBox[6] == 0
					&& GameSystem.hero.heroCurrValue[18] == 31) {
				value = Tool.getRandomIn(1, 10);
				if (value > 9) {
					goodsBuffer[6]++;
				}
			}
			break;
		case 8:
		case 9:
			value = Tool.getRandomIn(1, 10);
			if (value > 8) {
				if (GameSystem.hero.goodsOnBox[4] < 99) {
					goodsBuffer[4]++;
				}
				if (GameSystem.hero.goodsOnBox[4] < 0) {
					GameSystem.hero.goodsOnBox[4] = 0;
				}
			}
			break;
		case 11:
			value = Tool.getRandomIn(1, 10);
			if (value > 9) {
				if (GameSystem.hero.goodsOnBox[4] < 99) {
					goodsBuffer[4] += 2;
				}
				if (GameSystem.hero.goodsOnBox[4] < 0) {
					GameSystem.hero.goodsOnBox[4] = 0;
				}
			}

			break;
		case 12:
			value = Tool.getRandomIn(1, 10);
			if (value > 9) {
				if (GameSystem.hero.goodsOnBox[4] < 99) {
					goodsBuffer[4] += 2;
				}
				if (GameSystem.hero.goodsOnBox[4] < 0) {
					GameSystem.hero.goodsOnBox[4] = 0;
				}
			}

			// While heroCurrValue[18] is 36 and fewer than 10 are held, item 7 drops on a roll
			// above 8. Once held plus buffered reaches 10, the h36 script starts. If the box alone
			// already holds 10, the else branch starts the script on each kill.
			if (GameSystem.hero.goodsOnBox[7] < 10
					&& GameSystem.hero.heroCurrValue[18] == 36) {
				value = Tool.getRandomIn(1, 10);
				if (value > 8) {
					goodsBuffer[7]++;
					if (GameSystem.hero.goodsOnBox[7] + goodsBuffer[7] >= 10) {
						GameSystem.instance.script
								.a("/npc/h36.scr");
					}
				}
			} else if (GameSystem.hero.goodsOnBox[7] + goodsBuffer[7] >= 10
					&& GameSystem.hero.heroCurrValue[18] == 36) {
				GameSystem.instance.script.a("/npc/h36.scr");
			}
			break;
		case 13:

			// Item 8 drops only when none is held, the NPC named 猎人 has event value 1 and
			// heroCurrValue[18] is 37; the drop also starts the lieren1 script.
			if (GameSystem.hero.goodsOnBox[8] == 0
					&& Npc.npcEvent[Npc.getIdFromName("猎人")] == 1
					&& GameSystem.hero.heroCurrValue[18] == 37) {
				value = Tool.getRandomIn(1, 10);
				if (value > 8) {
					goodsBuffer[8]++;
					GameSystem.instance.script.a("/npc/lieren1.scr");
				}
			}
			break;
		case 16:
			// Same pattern as case 12, using item 9, a threshold of 5 and the h37 script.
			if (GameSystem.hero.goodsOnBox[9] < 5
					&& GameSystem.hero.heroCurrValue[18] == 37) {
				value = Tool.getRandomIn(1, 10);
				if (value > 7) {
					goodsBuffer[9]++;
					if (GameSystem.hero.goodsOnBox[9]
							+ goodsBuffer[9] >= 5) {
						GameSystem.instance.script
								.a("/npc/h37.scr");
					}
				}
			} else if (GameSystem.hero.goodsOnBox[9] + goodsBuffer[9] >= 5
					&& GameSystem.hero.heroCurrValue[18] == 37) {
				GameSystem.instance.script.a("/npc/h37.scr");
			}
			break;
			case 17:
					// These ids roll 1..100, so a roll above 95 gives a 5 percent chance.
					value = Tool.getRandomIn(1, 100);
					if (value > 95) {
						if (GameSystem.hero.goodsOnBox[5] < 99) {
							goodsBuffer[5]++;
						}
						if (GameSystem.hero.goodsOnBox[5] < 0) {
							GameSystem.hero.goodsOnBox[5] = 0;
						}
					}
				break;
		case 18:

			value = Tool.getRandomIn(1, 100);
			if (value > 95) {
				if (GameSystem.hero.goodsOnBox[5] < 99) {
					goodsBuffer[5] += 2;
				}
				if (GameSystem.hero.goodsOnBox[5] < 0) {
					GameSystem.hero.goodsOnBox[5] = 0;
				}
			}
			break;
		}
		expBuffer += Monster.EXP[id];
	}

	int length = 0;
	int height;

	/**
	 * Ends the fight as a loss: heroCurrValue[2] goes to 0 and the buffered rewards are never
	 * paid. When heroCurrValue[18] is above 23, the screen carries the continue offer.
	 */
	public void fightFail() {
		GameSystem.instance.script.b[13] = 0;
		GameSystem.hero.heroCurrValue[2] = 0;
		// isVictory false is what endFight receives unless the continue offer is accepted in
		// frameFight.
		isVictory = false;
		if (GameSystem.hero.heroCurrValue[18] > 23) {
			finishs = new String[] { "只需一元便可继续挑战" };
			isPatch = true;
		} else {
			finishs = new String[] { "失败" };
			isPatch = false;
		}
		for (int i = 0; i < finishs.length; i++) {
			int temp = GameSystem.sysFont.stringWidth(finishs[i]);
			if (temp > length) {
				length = temp;
			}
		}
		// The box is the widest line plus 20 pixels. Shift binds looser than minus, so fx is
		// (screenWidth - length) >> 1; a 100-pixel line on a 240-wide screen gives length 120 and
		// fx 60.
		length += 20;
		fx = GameSystem.instance.screenWidth - length >> 1;
		height = finishs.length * GameSystem.wordHeight + 20;
		fy = GameSystem.instance.screenHeight - height >> 1;
		state = FIGHTFINISH;

		// Removes each animation file from ActionGroup.imageTable and nulls the references, so
		// from here on only the FIGHTFINISH branches of paintFight and frameFight may run.
		for (int i = 0; i < fightList.length; i++) {
			if (fightList[i] != null) {
				ActionGroup.imageTable.remove(fightList[i].ani.fileName);
				fightList[i] = null;
			}
		}
		ActionGroup.imageTable.remove(hero.ani.fileName);
		hero = null;

		ActionGroup.imageTable.remove(selectAni.fileName);
		selectAni = null;
		ActionGroup.imageTable.remove(pointAni.fileName);
		pointAni = null;
		fightList = null;
		instance = null;
		System.gc();
	}

	/**
	 * Ends the fight as a win and pays out. expBuffer goes through hero.addExp, whose result marks
	 * a level-up, and moneyBuffer is added to heroCurrValue[17]. Each buffered item goes through
	 * addGoods one at a time. Each paid part adds a line to the result box.
	 */
	public void fightVictory() {
		GameSystem.instance.script.b[13] = 1;
		isVictory = true;
		Vector vec = new Vector();
		vec.addElement("胜利!");
		int i = 0;
		boolean isUpLevel = false;
		
		if (expBuffer != 0) {
			vec.addElement("经验:" + expBuffer);
			isUpLevel = GameSystem.hero.addExp(expBuffer);
		}
		if (moneyBuffer != 0) {
			vec.addElement("金钱:" + moneyBuffer);
			GameSystem.hero.heroCurrValue[17] += moneyBuffer;
		}

		for (i = 0; i < goodsBuffer.length; i++) {
			if (goodsBuffer[i] != 0) {
				int count = 0;
				// Items go in one by one until addGoods refuses, and the line reports only the
				// count actually added; 3 buffered with room for 2 shows X2.
				while (count < goodsBuffer[i]) {
					if (GameSystem.hero.addGoods(i, 1)) {
						GameSystem.hero.goodsOnBox[i]++;
						count++;
					} else {
						break;
					}
				}
				vec.addElement(Goods.goods[i].goodsName + "X" + count);
			}
		}
		// Any index where magicList now differs from the snapshot is reported as newly learned
		// magic.
		if (isUpLevel) {
			for (int j = 0; j < bakMagicList.length; j++) {
				if (bakMagicList[j] != GameSystem.hero.magicList[j]) {
					vec.addElement("学会" + Magic.name[j]);
				}
			}
			vec.addElement("升级了!");
		}
		finishs = new String[vec.size()];
		vec.copyInto(finishs);

		// Same box sizing as fightFail.
		for (i = 0; i < finishs.length; i++) {
			int temp = GameSystem.sysFont.stringWidth(finishs[i]);
			if (temp > length) {
				length = temp;
			}
		}
		length += 20;
		fx = GameSystem.instance.screenWidth - length >> 1;
		height = finishs.length * GameSystem.wordHeight + 20;
		fy = GameSystem.instance.screenHeight - height >> 1;
		state = FIGHTFINISH;

		for (i = 0; i < fightList.length; i++) {
			if (fightList[i] != null) {
				ActionGroup.imageTable.remove(fightList[i].ani.fileName);
				fightList[i] = null;
			}
		}
		ActionGroup.imageTable.remove(hero.ani.fileName);
		hero = null;
		ActionGroup.imageTable.remove(selectAni.fileName);
		selectAni = null;
		ActionGroup.imageTable.remove(pointAni.fileName);
		pointAni = null;
		fightList = null;

		vec = null;
		// Same teardown as fightFail. hero and fightList are null from here, so only the FIGHTFINISH
		// paths may run afterwards.
		instance = null;
		System.gc();
	}


	public int monsterId;
	
	public static final int cosx = 724;
	public static final int sinx = 724;
	public static final int yoffset = 0;
	public static final int xoffset = 100;
}

/*
 * Runs the game as a state machine stepped by frame(), once per tick from MainCanvas, and drawn by
 * paint(). Key bits gathered by MainCanvas.keyPressed are read during one frame and then cleared.
 * An open message box takes keys first; otherwise the fight, the map or an open list (system menu,
 * magic or items) handles the frame, and a list returns to the state saved in back. The hero, map
 * and single instance are static so Fight, Script and the other classes reach them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.game5u.rpg.Goods;
import com.game5u.rpg.Magic;
import com.game5u.rpg.Npc;

/**
 * 游戏状态机：地图、战斗(17)和战斗中打开的菜单、魔法、背包
 */
public class GameSystem {
	public static GameSystem instance;
	public static Player hero;
	public static Map map;
	public static Font sysFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Line spacing for every list, dialog and info panel: font height plus 2.
	 */
	public static int wordHeight = sysFont.getHeight() + 2;
	public static boolean isDebug = false;
	public static boolean showinfo;
	public static int infoheight;
	/**
	 * 上一帧以来按下的键，这一帧结束时清空
	 */
	static int key;

	static final int MAP = 0;
	static final int MENU = 1;
	static final int MAGIC = 2;
	static final int PACKAGE = 3;
	/**
	 * Any state other than MAP and FIGHT is handled as a list, so list states must differ from
	 * both.
	 */
	static final int FIGHT = 17;
	/**
	 * Tile size in pixels, used for map drawing and camera maths.
	 */
	static final int CELL = 16;
	/**
	 * 上下左右的键，下标与hero.dec相同
	 */
	static final int[] DIR_KEY = { 8192, 16384, 2048, 4096 };

	public int screenWidth;
	public int screenHeight;
	public boolean backSound = true;
	public boolean isEscape;
	public Script script;
	int state;
	Fight fight;
	/**
	 * 等着在地图上显示的对话
	 */
	Vector dialogs = new Vector();
	String message;
	int camx;
	int camy;
	/**
	 * 菜单、魔法、背包关闭后回到的状态
	 */
	int back;
	int select;
	String[] items;
	/**
	 * itemIds[k] is the magic or item id of the k-th shown row.
	 */
	int[] itemIds;

	public GameSystem(int width, int height) {
		instance = this;
		screenWidth = width;
		screenHeight = height;
		newGame();
	}

	public static boolean testKeyDown(int bit) {
		return (key & bit) != 0;
	}

	public static void clearKey() {
		key = 0;
	}

	void newGame() {
		hero = new Player();
		script = new Script();
		Npc.npcEvent = new byte[Npc.npcEvent.length];
		dialogs.removeAllElements();
		state = MAP;
		changeMap(1, 0, 0, 7, 9, 1);
	}

	public void frame() {
		if (message != null) {
			// Fire or the left soft key closes the box; if the fight flagged an escape, closing it
			// also leaves the fight.
			if (testKeyDown(32768 | 262144)) {
				message = null;
				if (fight != null && fight.isEscape) {
					isEscape = true;
					endFight(false);
				}
			}
		} else if (state == FIGHT) {
			fight.frameFight();
		} else if (state == MAP) {
			frameMap();
		} else {
			frameList();
		}
		// Clearing here makes each press count for one frame only.
		key = 0;
	}

	void frameMap() {
		if (backSound) {
			MusicPlayer.playMusic(1);
		}
		// The info panel grows 16 pixels a frame up to six lines and closes on any key; while it
		// shows, nothing else on the map runs.
		if (showinfo) {
			if (key != 0) {
				showinfo = false;
			} else if (infoheight < 6 * wordHeight + 12) {
				infoheight += 16;
			}
			return;
		}
		// Pending dialogs block movement; Fire or left soft drops the front one.
		if (!dialogs.isEmpty()) {
			if (testKeyDown(32768 | 262144)) {
				dialogs.removeElementAt(0);
			}
			return;
		}
		boolean isRun = false;
		// Directions are tried up, down, left, right and only the first pressed one counts. A step
		// off the map only turns the hero: at cell (0, 4), left keeps x at 0.
		for (int d = 0; d < 4; d++) {
			if (testKeyDown(DIR_KEY[d])) {
				hero.dec = d;
				int x = hero.cellx + (d == 2 ? -1 : d == 3 ? 1 : 0);
				int y = hero.celly + (d == 0 ? -1 : d == 1 ? 1 : 0);
				if (y >= 0 && y < map.mapData.length && x >= 0 && x < map.mapData[y].length) {
					hero.cellx = x;
					hero.celly = y;
					isRun = true;
				}
				break;
			}
		}
		// Runs every frame with whether the hero moved.
		hero.checkEvent(isRun);
		camx = follow(camx, hero.cellx, screenWidth / CELL, map.mapData[0].length);
		// The row count rounds up so a partly shown bottom row counts: height 180 gives 12 rows,
		// width 176 gives 11 columns.
		camy = follow(camy, hero.celly, (screenHeight + CELL - 1) / CELL, map.mapData.length);
	}

	/**
	 * 镜头跟着主角，不超出地图
	 */
	static int follow(int cam, int cell, int view, int size) {
		// Keeps the hero at least 2 cells from the near edge and 2 clear of the far edge, then
		// clamps to the map; a map smaller than the view clamps to 0. With view 11 and cam 0, cell
		// 9 exceeds 8 and moves cam to 1.
		if (cell < cam + 2) {
			cam = cell - 2;
		} else if (cell > cam + view - 3) {
			cam = cell - view + 3;
		}
		return Math.max(0, Math.min(cam, size - view));
	}

	void frameList() {
		if (testKeyDown(8192)) {
			select--;
		} else if (testKeyDown(16384)) {
			select++;
		}
		// Adding the length before the modulo wraps -1 to the last row; an empty list keeps 0.
		select = items.length == 0 ? 0 : (select + items.length) % items.length;
		// Right soft closes any list without acting.
		if (testKeyDown(524288)) {
			state = back;
		} else if (testKeyDown(32768) && items.length > 0) {
			if (state == MENU) {
				if (select == 0) {
					state = back;
				} else if (select == 1) {
					backSound = !backSound;
					MusicPlayer.stopMusic();
					buildItems();
				} else {
					// Clearing MainCanvas.instance also ends the game thread's loop.
					MainCanvas.instance.midlet.notifyDestroyed();
					MainCanvas.instance = null;
				}
			} else if (state == MAGIC) {
				int id = itemIds[select];
				// With 5 magic, a 10-cost spell shows a message and the list stays open.
				if (hero.heroCurrValue[4] < Magic.mp[id]) {
					messageBox("魔法不足!", 1);
				} else {
					state = back;
					// Fight.instance is used directly, so a fight must be running.
					Fight.instance.useMagic(id);
				}
			} else {
				useGoods(itemIds[select]);
			}
		}
	}

	void useGoods(int id) {
		Goods goods = Goods.goods[id];
		// A weapon is equipped without using it up; a type 0 item leaves the list open with
		// nothing done.
		if (goods.type == Goods.WEAPON) {
			hero.goodsOnBody[6] = (byte) id;
		} else if (goods.type == 0) {
			return;
		} else {
			// Life is index 2 capped by 3, magic index 4 capped by 5: 80 life plus 50 becomes 100
			// when the cap is 100.
			int i = goods.type == Goods.HP ? 2 : 4;
			hero.heroCurrValue[i] = Math.min(hero.heroCurrValue[i + 1],
					hero.heroCurrValue[i] + goods.effect);
			hero.goodsOnBox[id]--;
		}
		state = back;
		// Hands the turn back to the fight; CommandTest sees the monsters act after this.
		Fight.instance.useGoods();
	}

	void openList(int list, int back) {
		this.back = back;
		state = list;
		select = 0;
		buildItems();
	}

	void buildItems() {
		if (state == MENU) {
			// Rebuilt after a sound toggle so row 1 shows the new setting.
			items = new String[] { "返回战斗", backSound ? "声音:开" : "声音:关", "退出游戏" };
			return;
		}
		int n = state == MAGIC ? Magic.name.length : Goods.attrName.length;
		itemIds = new int[n];
		Vector v = new Vector();
		for (int i = 0; i < n; i++) {
			// Only learned magic or held items get rows: holding items 1 and 3 gives two rows with
			// itemIds starting 1, 3; later entries of itemIds are unused.
			if (state == MAGIC ? hero.magicList[i] != 0 : hero.goodsOnBox[i] > 0) {
				itemIds[v.size()] = i;
				v.addElement(state == MAGIC ? Magic.name[i] + " 魔法:" + Magic.mp[i]
						: Goods.goods[i].goodsName + "X" + hero.goodsOnBox[i] + " "
								+ Goods.attrName[i]);
			}
		}
		items = new String[v.size()];
		v.copyInto(items);
	}

	public void showMenu(boolean isFight) {
		// back is the state at opening, so closing returns there.
		openList(MENU, state);
	}

	public void startMagic(int back) {
		openList(MAGIC, back);
	}

	public void startPackage(int back) {
		openList(PACKAGE, back);
	}

	public void changeMap(int no, int sx, int sy, int hx, int hy, int dec) {
		// The camera is taken as given and only clamped by the next map frame.
		map = new Map(no);
		camx = sx;
		camy = sy;
		hero.cellx = hx;
		hero.celly = hy;
		hero.dec = dec;
	}

	public void startDialog(String text, boolean flag) {
		dialogs.addElement(text);
	}

	public void messageBox(String text, int type) {
		// Only one message is kept; a new one replaces an unread one.
		message = text;
	}

	public void startFight(int id, int count) {
		fight = new Fight(id, count);
		state = FIGHT;
	}

	/**
	 * 胜利或逃跑回到地图，否则游戏结束，重新开始
	 */
	public void endFight(boolean won) {
		fight = null;
		Fight.instance = null;
		if (won || isEscape) {
			state = MAP;
		} else {
			newGame();
		}
	}

	public void paint(Graphics g) {
		g.setFont(sysFont);
		if (fight != null) {
			fight.paintFight(g);
		} else {
			paintMap(g);
		}
		// Reset because the map's info panel narrows the clip.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (state != MAP && state != FIGHT) {
			// An empty list still gets a one-row box.
			drawRect(g, 10, 20, screenWidth - 20, Math.max(1, items.length) * wordHeight + 20);
			for (int i = 0; i < items.length; i++) {
				g.setColor(i == select ? 0xffff00 : 0xffffff);
				g.drawString(items[i], 20, 30 + i * wordHeight, 0);
			}
			drawButton(g, "确定", "返回");
		}
		if (message != null) {
			int w = sysFont.stringWidth(message) + 20;
			drawRect(g, (screenWidth - w) >> 1, (screenHeight - wordHeight) / 2 - 10, w, wordHeight + 20);
			g.drawString(message, screenWidth >> 1, (screenHeight - wordHeight) >> 1,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	void paintMap(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Rows and columns run to camera plus view inclusive, so a partly visible edge cell is
		// drawn, and stop at the map's end.
		for (int y = camy; y < map.mapData.length && y <= camy + screenHeight / CELL; y++) {
			for (int x = camx; x < map.mapData[y].length && x <= camx + screenWidth / CELL; x++) {
				int px = (x - camx) * CELL;
				int py = (y - camy) * CELL;
				// The low byte shifts the base green per tile value; any value above the low byte
				// adds a grey square.
				g.setColor(0x208020 + (map.mapData[y][x] & 0xFF) * 0x102010);
				g.fillRect(px, py, CELL, CELL);
				if (map.mapData[y][x] >> 8 > 0) {
					g.setColor(0x909090);
					g.fillRect(px + 4, py + 4, 8, 8);
				}
			}
		}
		g.setColor(0xff0000);
		g.fillArc((hero.cellx - camx) * CELL + 2, (hero.celly - camy) * CELL + 2, 12, 12, 0, 360);
		if (!dialogs.isEmpty()) {
			Vector lines = wrap((String) dialogs.elementAt(0), screenWidth - 8);
			int h = lines.size() * wordHeight + 8;
			drawRect(g, 0, screenHeight - h, screenWidth, h);
			for (int i = 0; i < lines.size(); i++) {
				g.drawString((String) lines.elementAt(i), 4, screenHeight - h + 4 + i * wordHeight, 0);
			}
		}
		if (showinfo) {
			int[] v = hero.heroCurrValue;
			String[] lines = { "等级:" + v[0], "经验:" + v[1], "生命:" + v[2] + "/" + v[3],
					"魔法:" + v[4] + "/" + v[5], "攻击:" + v[15], "金钱:" + v[17] };
			drawRect(g, 0, 0, screenWidth, infoheight);
			// Clipping to infoheight makes the panel slide open as infoheight grows.
			g.setClip(0, 0, screenWidth, infoheight);
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 8, 6 + i * wordHeight, 0);
			}
		}
	}

	/**
	 * 按宽度把文字分成多行
	 */
	static Vector wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		// Each step checks whether start through character i still fits; if not, the line ends
		// before i. With three characters fitting, "abcdef" becomes "abc" and "def". Every line
		// has at least one character, and empty text gives no lines.
		for (int i = 1; i <= text.length(); i++) {
			if (i == text.length() || sysFont.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		return lines;
	}

	/**
	 * 带边框的框，画完后颜色为白色
	 */
	public void drawRect(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x000060);
		g.fillRect(x, y, w, h);
		g.setColor(0xffffff);
		// w - 1 and h - 1 keep the outline inside the filled area.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public void drawButton(Graphics g, String left, String right) {
		g.setColor(0xffffff);
		if (left != null) {
			g.drawString(left, 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right != null) {
			g.drawString(right, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
}

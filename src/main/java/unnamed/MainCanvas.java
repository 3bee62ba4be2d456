/*
 * Hosts the game on a full-screen canvas: its thread steps GameSystem about ten times a second and
 * asks for repaints, while key events are folded into GameSystem.key. frame, paint and keyPressed
 * all lock the canvas, so a frame never overlaps a paint or a key update; GameTest holds the same
 * lock to drive frames itself.
 */
package unnamed;

import billing.Sms;

import com.game5u.rpg.Goods;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
	public static MainCanvas instance;
	public static Sms sms = new Sms();
	MainMIDlet midlet;

	public MainCanvas(MainMIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		setFullScreenMode(true);
		new GameSystem(getWidth(), getHeight());
	}

	/**
	 * 每帧：游戏逻辑、重画、约100毫秒
	 */
	public void run() {
		// Ends once instance no longer points to this canvas, as when the menu quits.
		while (instance == this) {
			synchronized (this) {
				GameSystem.instance.frame();
			}
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		GameSystem.instance.paint(g);
	}

	protected synchronized void keyPressed(int keyCode) {
		int bit = 0;
		// Codes -6 and -7 set the bits the tests call left and right soft; other keys go through
		// game actions, and unmapped keys add nothing.
		if (keyCode == -6) {
			bit = 262144;
		} else if (keyCode == -7) {
			bit = 524288;
		} else {
			switch (getGameAction(keyCode)) {
			case LEFT:
				bit = 2048;
				break;
			case RIGHT:
				bit = 4096;
				break;
			case UP:
				bit = 8192;
				break;
			case DOWN:
				bit = 16384;
				break;
			case FIRE:
				bit = 32768;
				break;
			}
		}
		GameSystem.key |= bit;
	}

	/**
	 * 物品的效果值（武器加的攻击）
	 */
	public int getEffect(int goodsId) {
		return Goods.goods[goodsId].effect;
	}
}

/*
 * Loads an animation sheet: the .bin resource gives the number of actions and each action's frame
 * count, and the matching .png is cut into equal cells, one row per action. Images come from a
 * shared cache, so groups built from the same file share one image. Callers advance it once per
 * frame with playAction, poll isEnd for counted plays, and draw with paintAction.
 */
package com.game5u.action;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Tool;

/**
 * 一组动作。.bin文件：动作数，然后每个动作的帧数；同名.png每行一个动作，每列一帧，帧大小相同
 */
public class ActionGroup {
	/**
	 * 图片缓存，以fileName为键
	 */
	public static Hashtable imageTable = new Hashtable();
	public String fileName;
	Image image;
	int[] frames;
	int frameWidth;
	int frameHeight;
	/**
	 * -1 matches no action, so the first playAction call always starts from frame 0.
	 */
	int action = -1;
	int frame;
	int loop;
	int played;

	public ActionGroup(String file) {
		fileName = file;
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(file));
			frames = new int[in.readByte()];
			int max = 1;
			for (int i = 0; i < frames.length; i++) {
				frames[i] = in.readByte();
				max = Math.max(max, frames[i]);
			}
			in.close();
			image = (Image) imageTable.get(fileName);
			if (image == null) {
				// The cache key is the .bin path, and the image path swaps its last four
				// characters, so the name must end in a four-character extension such as ".bin".
				image = Tool.getImage(file.substring(0, file.length() - 4) + ".png");
				imageTable.put(fileName, image);
			}
			// Cell width comes from the longest action: 3 actions of 4, 2 and 6 frames on a 120x90
			// image give 20x30 cells.
			frameWidth = image.getWidth() / max;
			frameHeight = image.getHeight() / frames.length;
		} catch (IOException e) {
			throw new RuntimeException(file);
		}
	}

	/**
	 * 播放下一帧，loop为-1一直循环，大于0播放loop遍后停在最后一帧；换了动作从头播放
	 */
	public void playAction(int action, int loop) {
		if (action != this.action) {
			this.action = action;
			this.loop = loop;
			frame = 0;
			played = 0;
		} else if (!isEnd(action) && ++frame >= frames[action]) {
			if (loop > 0 && ++played >= loop) {
				frame = frames[action] - 1;
			} else {
				frame = 0;
			}
		}
	}

	/**
	 * 有次数的播放是否已经结束
	 */
	public boolean isEnd(int action) {
		return action == this.action && loop > 0 && played >= loop;
	}

	/**
	 * 画出当前帧，(x, y)为底部中点
	 */
	public void paintAction(int action, Graphics g, int x, int y) {
		// An action that is not the one playing is drawn at its first frame.
		int f = action == this.action ? frame : 0;
		g.drawRegion(image, f * frameWidth, action * frameHeight, frameWidth,
				frameHeight, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}
}

/*
 * Gives inclusive random ints from a shared Random, which tests swap for a seeded one, and loads
 * images, returning null on failure.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public class Tool {
	static Random random = new Random();

	/**
	 * min到max之间（包括两端）的随机数
	 */
	public static int getRandomIn(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static Image getImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}
}

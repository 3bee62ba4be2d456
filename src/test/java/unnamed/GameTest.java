package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator (headless) and runs each test holding the canvas, so the game
 * thread waits while the test presses keys and runs frames itself.
 */
public abstract class GameTest {
	static final int LEFT = 2048, RIGHT = 4096, UP = 8192, DOWN = 16384, FIRE = 32768;
	static final int LEFT_SOFT = 262144, RIGHT_SOFT = 524288;

	GameSystem game;
	Player hero;

	@Rule
	public TestRule lock = (base, description) -> new Statement() {
		public void evaluate() throws Throwable {
			if (MainCanvas.instance == null) {
				Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
						"unnamed.MainMIDlet" });
			}
			synchronized (MainCanvas.instance) {
				base.evaluate();
			}
		}
	};

	@Before
	public void newGame() {
		game = GameSystem.instance;
		game.message = null;
		game.fight = null;
		GameSystem.showinfo = false;
		Player.time_sub = 3000;
		game.newGame();
		game.backSound = false;
		hero = GameSystem.hero;
	}

	/** One frame with these keys pressed, as MainCanvas.keyPressed sets them. */
	void press(int keys) {
		GameSystem.key |= keys;
		game.frame();
		hero = GameSystem.hero;
	}

	/** Runs frames without keys until the fight reaches this state (at most 100). */
	void frameUntil(Fight fight, int state) {
		for (int i = 0; i < 100 && fight.state != state; i++) {
			press(0);
		}
	}

	int pixel(int x, int y) {
		Image image = Image.createImage(game.screenWidth, game.screenHeight);
		game.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}

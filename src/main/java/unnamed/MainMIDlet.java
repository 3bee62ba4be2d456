/*
 * startApp can run again on resume, so the canvas and its thread are created only while no canvas
 * exists, and the thread starts after the canvas is shown.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

	protected void startApp() {
		if (MainCanvas.instance == null) {
			MainCanvas canvas = new MainCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}

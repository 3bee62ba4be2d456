/*
 * Plays one looping MIDI track at a time, keyed by id so the map's call every frame does not
 * restart it; stopMusic closes the player and forgets the id so the next call starts again.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
	static Player player;
	static int current = -1;

	/**
	 * 循环播放/music/id.mid，同一首不重新开始；没有声音设备时不播放
	 */
	public static void playMusic(int id) {
		if (id == current) {
			return;
		}
		stopMusic();
		current = id;
		try {
			player = Manager.createPlayer(MusicPlayer.class
					.getResourceAsStream("/music/" + id + ".mid"), "audio/midi");
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			// current keeps the id after a failure, so the failed track is not retried each frame.
			player = null;
		}
	}

	public static void stopMusic() {
		current = -1;
		if (player != null) {
			player.close();
			player = null;
		}
	}
}

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music players made from resources, tones and vibration. A player that cannot be made or started,
 * for example on a machine without an audio device, leaves the game silent.
 */
public final class Sound {

	private static Display display;

	private static boolean vibration;

	private static int volume = 100;

	private static Vector players = new Vector();

	private Player player;

	public static void init(Display display, boolean vibration, int volume) {
		Sound.display = display;
		Sound.vibration = vibration;
		Sound.volume = volume;
	}

	/**
	 * The resource is read as MIDI; both callers pass kind 1.
	 */
	public Sound(String name, int kind) {
		try {
			InputStream stream = Sound.class.getResourceAsStream(new StringBuffer()
					.append("/").append(name).toString());
			player = Manager.createPlayer(stream, "audio/midi");
			player.realize();
			players.addElement(this);
		} catch (Exception e) {
			player = null;
		}
	}

	/**
	 * Restarts the player from the beginning. A loop count of -1 repeats it until stopped.
	 */
	public final void start(int loopCount) {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.setMediaTime(0);
			player.setLoopCount(loopCount);
			applyVolume(player);
			if (volume > 0) {
				player.start();
			}
		} catch (Exception e) {
		}
	}

	private static void applyVolume(Player player) {
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null) {
			control.setLevel(volume);
		}
	}

	/**
	 * Stops every player where it is; start plays it again from the beginning.
	 */
	public static void pause() {
		stopAll();
	}

	public static void stopAll() {
		for (int i = 0; i < players.size(); i++) {
			try {
				((Sound) players.elementAt(i)).player.stop();
			} catch (Exception e) {
			}
		}
	}

	public static void shutdown() {
		for (int i = 0; i < players.size(); i++) {
			Sound sound = (Sound) players.elementAt(i);
			try {
				sound.player.close();
			} catch (Exception e) {
			}
			sound.player = null;
		}
		players.removeAllElements();
	}

	/**
	 * A tone of the given MIDI note for the given time, at the music volume.
	 */
	public static void play(int note, int duration) {
		try {
			Manager.playTone(note, duration, volume);
		} catch (Exception e) {
		}
	}

	/**
	 * Vibrates for the given time when vibration is on.
	 */
	public static void play(int duration) {
		if (vibration && display != null) {
			display.vibrate(duration);
		}
	}

	/**
	 * Level 0 to 100. Level 0 stops the music; the players keep the level for their next start.
	 */
	public static void setVolume(int level) {
		volume = level;
		for (int i = 0; i < players.size(); i++) {
			Player player = ((Sound) players.elementAt(i)).player;
			try {
				applyVolume(player);
				if (level == 0) {
					player.stop();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void setVibration(boolean on) {
		vibration = on;
	}

	/**
	 * True while the music is audible, so a restarted theme is heard.
	 */
	public static boolean isReady() {
		return volume > 0;
	}
}

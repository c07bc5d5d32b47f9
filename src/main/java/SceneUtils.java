import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/// //<p>General purpose utility functions.</p>
public final class SceneUtils {

	/**
	 * The shared static buffer receives field of view, aspect, near and far on every call.
	 */
	private static float[] projection = new float[4];

	/// //<p>Applies a new aspect ratio value to the active camera of the given world.</p>
	/// //<p>This preserves the field of view and near/far parameters of the camera.</p>
	public static final void applyFov(World w, float aspectRatio) {
		Camera cam = w.getActiveCamera();

		cam.getProjection(projection);
		cam.setPerspective(projection[0], aspectRatio, projection[2], projection[3]);
	}

	/// // useCache is not used
	public static final Group findGroup(Group g, String name, boolean useCache) {
		return (Group)SceneUtils.findByName(g, name);
	}

	/// // useCache is not used
	public static final Node findNode(Group g, String name, boolean useCache) {
		return (Node)SceneUtils.findByName(g, name);
	}

	/// // the user ID looked up is a hash of the name
	private static Object3D findByName(Object3D o, String name) {
		int i = name.length();
		int id = 0;

		while (i > 0) {
			// Hashes the characters from last to first, letting int overflow wrap.
			id = id * 1664525 + 1013904223 + name.charAt(--i);
		}

		// Math.abs leaves Integer.MIN_VALUE negative, but the mask still gives an id in
		// 0..0x3FFFFFFF.
		id = Math.abs(id);
		return o.find(id & 0x3FFFFFFF);
	} 

	/// //<p>Applies a simple bubble sort algorithm to the passed in indices and fidelity arrays.</p>
	/// //<p>The sort is applied to the indices, but the fidelity array is sorted in parallel with it.</p>
	/// //<p>This algorithm is fine for small array.</p>
	public static final void sortIndices(int len, boolean descending, int[] indices, int[] fidelity /* optional */) {
		int i, j;
		int temp;
		boolean need_swap;

		// Ties are swapped too, so they do not keep their order; len must not exceed either
		// array's length.
		for (i = 0; i < len; i++) {
			for (j = len - 1; j > i; j--) {
				need_swap = false;

				if (descending) {
					if (indices[j] >= indices[(j - 1)])
						need_swap = true;
				} else {
					if (indices[j] <= indices[j - 1]) 
						need_swap = true;
				}

				if (need_swap) {
					temp = indices[j];
					indices[j] = indices[j - 1];
					indices[j - 1] = temp;

					if (fidelity != null) {
						temp = fidelity[j];
						fidelity[j] = fidelity[j - 1];
						fidelity[j - 1] = temp;
					}
				}
			}
		}
	}

	/// //<p>Formats a time value in milliseconds to a time string in the format mm:ss:hh.</p>
	public static final String formatTime(int timeMS) {
		String text = "";

		// Past 99 minutes, or for negative input, the characters are not digits.
		int temp = timeMS / 1000; /// // temp == seconds

		// For 83456 ms: 83 seconds in all, centisecs 45, minutes 1, seconds 23, giving "01:23:45".
		int centisecs = (timeMS - temp * 1000) / 10;
		int minutes = temp / 60;
		int seconds = temp - minutes * 60;

		/// // these modulo-by-10 effectively format the string as Minutes | Seconds | Centiseconds
		text += (char)('0' + (minutes / 10));
		text += (char)('0' + (minutes % 10));

		text += ':';

		text += (char)('0' + (seconds / 10));
		text += (char)('0' + (seconds % 10));

		text += ':';

		text += (char)('0' + (centisecs / 10));
		text += (char)('0' + (centisecs % 10));

		return text;
	}

	public final static int packRgb(int r, int g, int b) {
		// Expects components 0..255; for 255, 128, 0 this gives 0xFF8000.
		return (r << 16) + (g << 8) + (b);
	}

	/// //<p>Skips the input stream forward past the next occurrence of the string, or to the end of the stream.</p>
	protected static void skipPast(DataInputStream dis, String text) throws IOException {
		int textLength = text.length();
		int test_char; /// // byte
		int matchIndex = 0;
		boolean found = false;
		boolean reset = false;

		while ((!found) && (!reset)) {
			try {
				// readByte is signed, so only characters below 128 in text can ever match; end of
				// stream stops quietly.
				test_char = dis.readByte();
			} catch (EOFException e) {
				reset = true;
				continue;
			}

			if (test_char == text.charAt(matchIndex)) {
				matchIndex++;
				if (matchIndex == textLength)
					found = true;
			} else
				matchIndex = test_char == text.charAt(0) ? 1 : 0;
		}
	}

	public final static void gcAndPause() {
		try {
			System.gc();
			// An interrupt just ends the pause early.
			Thread.currentThread().sleep(100);
		} catch (InterruptedException e) {}
	}

}

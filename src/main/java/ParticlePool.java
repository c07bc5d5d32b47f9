import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Group;

public class ParticlePool {

	public ParticlePool() {}

	/**
	 * Ring buffer of 8 particles: head is the next slot to use, and size counts occupied slots
	 * ending just before head.
	 */
	private SmokeParticle[] voices;
	private int size, head;
	private int pending;
	private float[] position;
	private float[] direction; /// // position mirrored on the x axis
	private Group group;

	ParticlePool(Car car, float[] pos) {
		voices = new SmokeParticle[8];
		position = new float[3];
		direction = new float[3];
		SmokeParticle.initialize();
		NumberFont.copy(position, pos);
		NumberFont.copy(direction, pos);
		direction[0] = -direction[0];

		group = car.getCarGroup();
		head = 0;
		size = 0;
		for (int i = 0; i < 8; i++) {
			voices[i] = new SmokeParticle(group);
		}
		pending = 0;
	}

	/**
	 * Callers must check size against 8 first; this never checks capacity.
	 */
	private int nextIndex() {
		int i = head++;
		if (head >= 8)
			head = 0;
		size++;
		return i;
	}

	public final void emitAll() {
		// Needs two free slots, otherwise neither particle is spawned.
		if (size <= (8 - 2)) {
			voices[nextIndex()].spawn(position);
			voices[nextIndex()].spawn(direction);
		}
		pending = 0;
	}

	public final void emitPosition() {
		if (size < 8) 
			voices[nextIndex()].spawn(position);
		pending = 0;
	}

	public final void emitDirection() {
		if (size < 8) 
			voices[nextIndex()].spawn(direction);
		pending = 0;
	}

	/// // advances by a fixed 65 ms step; dms is not used
	public final void update(int dms) {
		pending += 65;
		int killed = 0;
		boolean anyAlive = false;

		// Oldest occupied slot, e.g. head 2 and size 5 gives index 5.
		int index = head - size;
		if (index < 0) 
			index += 8;

		for (int i = 0; i < size; i++) {
			SmokeParticle v = voices[index];
			if (v.isAlive()) {
				v.update(65);
				anyAlive = true;
			} else {
				// Only dead particles before the first live one are reclaimed, keeping the
				// occupied range contiguous.
				if (!anyAlive) {
					killed++;
					v.deactivate(); 
				}
			}

			if (++index >= 8)
				index = 0;	// ring buffer
		}
		size -= killed;
	}

	public final void release() {
		for (int i = 0; i < 8; i++) {
			voices[i].detach();
		}
		voices = null;
		SmokeParticle.releaseShared();
		position = null;
		direction = null;
	}

	public static int readUtf8Line(DataInputStream dis, StringBuffer sb) throws IOException {

		sb.setLength(0); /// // clear the buffer

		byte b1, b2;
		int ch;

		// Returns the byte after the newline, or -1 at end of stream; only one- to three-byte
		// sequences are accepted.
		while ((b1 = (byte)dis.read()) != -1) {

			if ((char)b1 == '\n') /// // use the '\n' as a delimeter
			{
				b1 = (byte)dis.read(); /// // the byte after the delimiter is consumed and returned
				break; /// // pattern matched
			}

			if ((b1 & 0x80) == 0x00) { /// // byte 1 is between 0x00 and 0x7f, single byte char
				sb.append((char)b1);
				continue;
			}

			if ((b1 & 0xe0) != 0xe0) { /// // byte 1 is between 0x80 and 0xdf, double byte char (valid from 0xc0)
				b2 = (byte)dis.read();

				// Bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
				ch = ((b1 & 0x1f) << 6) | (b2 & 0x3f);
				sb.append((char)ch);

				if ((b1 & 0xe0) != 0xc0 || (b2 & 0xc0) != 0x80) {
					throw new RuntimeException("invalid marker bits for double byte char");
				}
				if (ch < 0x0080) {
					throw new RuntimeException("encountered double byte char that should have been single byte");
				}
				if (ch > 0x07ff) {
					throw new RuntimeException("encountered double byte char that should have been triple byte");
				}
				continue;
			}

			/// // byte 1 is 0xe0 or above, triple byte char (valid up to 0xef)
			b2 = (byte)dis.read();

			byte b3 = (byte)dis.read();

			// Bytes E2 82 AC give 0x2000 | 0x80 | 0x2C = 0x20AC.
			ch = ((b1 & 0x0f) << 12) | ((b2 & 0x3f) << 6) | (b3 & 0x3f);
			sb.append((char)ch);

			if ((b1 & 0xf0) != 0xe0 || (b2 & 0xc0) != 0x80 || (b3 & 0xc0) != 0x80) {
				throw new RuntimeException("invalid marker bits for triple byte char");
			}
			if (ch < 0x0800) {
				throw new RuntimeException("encountered triple byte char that should have been fewer bytes");
			}
		}
		return b1;
	}

}

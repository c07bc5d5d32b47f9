/*
 * Stores ints, one string and one int array in a single named MIDP record store, opened and
 * created if absent by the constructor. Each save method encodes through a shared static byte
 * buffer and data stream, then overwrites a record id. The string always goes to record 10 and the
 * array to record 8, while ints use the caller's id. Failures are swallowed: loads return -1, ""
 * or null, and saves do nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {
	protected RecordStore store = null;
	private String storeName;
	/**
	 * Static, so all instances share one buffer; every write resets it first so earlier bytes
	 * never leak into a record.
	 */
	protected static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	protected static DataOutputStream dataOut = new DataOutputStream(buffer);

	RecordStorage(String name, boolean clear, boolean overwrite) {
		storeName = name;
		openStore(storeName, true);
	}

	public final void clear() {
		closeStore();
		buffer.reset();
	}

	public final void recreate() {
		closeStore();
		deleteStore(storeName);
		openStore(storeName, true);
	}

	private static boolean deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
			return true;
		} catch (RecordStoreException ignored) {
			return false;
		}
	}

	/**
	 * Any open store is closed first, so only one handle is held. On failure store becomes null,
	 * and later saves and loads end in their catch blocks.
	 */
	public boolean openStore(String name, boolean create) {
		closeStore();
		try {
			store = RecordStore.openRecordStore(name, create);
			return true;
		} catch (RecordStoreException ignored) {
			store = null;
			return false;
		}
	}

	private void closeStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException ignored) {
			}
			store = null;
		}
	}

	public final void saveInt(int index, int value) {
		try {
			buffer.reset();
			dataOut.writeInt(value);
			byte[] data = buffer.toByteArray();
			// setRecord only replaces an existing record, so the id must already exist, for
			// example from addEmptyRecord; a new store numbers its first record 1.
			store.setRecord(index, data, 0, data.length);
		} catch (Exception ignored) {
		}
	}

	public final int loadInt(int index) {
		// A stored -1 cannot be told apart from a missing record or a read failure.
		int result = -1;
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(index));
			DataInputStream data = new DataInputStream(stream);
			result = data.readInt();
			data.close();
			stream.close();
		} catch (Exception ignored) {
		}
		return result;
	}

	public final void saveString(int reserved, String text) {
		try {
			buffer.reset();
			dataOut.writeUTF(text);
			byte[] data = buffer.toByteArray();
			// The target is record 10 whatever the first argument is.
			store.setRecord(10, data, 0, data.length);
		} catch (Exception ignored) {
		}
	}

	public final String loadString(int reserved) {
		String result = "";
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(10));
			DataInputStream data = new DataInputStream(stream);
			result = data.readUTF();
			data.close();
			stream.close();
		} catch (Exception ignored) {
		}
		return result;
	}

	public final void saveIntArray(int reserved, int[] values) {
		try {
			buffer.reset();
			// The layout is a length prefix followed by each value, so {5, 7} takes 12 bytes.
			dataOut.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				dataOut.writeInt(values[i]);
			}
			byte[] data = buffer.toByteArray();
			store.setRecord(8, data, 0, data.length);
		} catch (Exception ignored) {
		}
	}

	public final int[] loadIntArray(int reserved) {
		int[] result = null;
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(8));
			DataInputStream data = new DataInputStream(stream);
			result = new int[data.readInt()];
			for (int i = 0; i < result.length; i++) {
				result[i] = data.readInt();
			}
			data.close();
			stream.close();
		} catch (Exception ignored) {
		}
		return result;
	}

	public final boolean addEmptyRecord(int value) {
		boolean success = false;
		try {
			buffer.reset();
			// Writes a 4-byte zero whatever value is passed; the result is true only once
			// addRecord has succeeded.
			dataOut.writeInt(0);
			byte[] data = buffer.toByteArray();
			store.addRecord(data, 0, data.length);
			success = true;
		} catch (Exception ignored) {
		}
		return success;
	}
}

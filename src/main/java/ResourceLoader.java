/*
 * Loads named resources by extension: .m3g as a 3D object, .png as an image and .mid as a Sound.
 * Results are kept in a shared cache keyed by name, so later loads return the same object.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

public final class ResourceLoader {

	private static final String extensions[] = { ".m3g", ".png", ".mid" };

	private static Hashtable cache = new Hashtable(30);

	private static LoadListener loadListener = null;

	private static boolean isLoading = false;

	public static Object load(String name) {
		return load(name, false);
	}

	public static Object load(String name, boolean noCache) {
		if (name == null || name == "") {
			return null;
		}
		int extensionIndex = 0;
		boolean found = false;
		int i = 0;
		// Finds the extension's index. An unknown extension gives type -1, no case runs, and null
		// is returned without caching.
		do {
			if (name.endsWith(extensions[i])) {
				found = true;
			} else {
				i++;
			}
		} while (!found && i < extensions.length);
		int type = found ? i : -1;
		Object resource;
		if ((resource = cache.get(name)) == null) {
			switch (type) {
			case 0:
				resource = loadModel(name, extensionIndex);
				break;

			case 1:
				resource = loadImage(name);
				break;

			case 2:
				resource = new Sound(name, 1);
				break;

			}
			// Null results are not cached, so a failed load is tried again on the next call.
			// noCache skips storing but still returns an entry that is already cached.
			if (resource != null && !noCache) {
				cache.put(name, resource);
			}
			return resource;
		} else {
			return resource;
		}
	}

	private static Image loadImage(String name) {
		Image image;
		try {
			image = Image.createImage((new StringBuffer()).append("/")
					.append(name).toString());
		} catch (IOException ex) {
			image = null;
		}
		return image;
	}

	private static Object3D loadModel(String name, int index) {
		String path = (new StringBuffer()).append("/").append(name).toString();
		SceneUtils.gcAndPause();
		Object3D models[];
		try {
			models = Loader.load(path);
		} catch (Exception ex) {
			return null;
		}
		SceneUtils.gcAndPause();
		// Only the root object at the given index is kept, and load always passes 0.
		if (index < models.length) {
			return models[index];
		} else {
			return null;
		}
	}

	/**
	 * Loads the resource into the cache ahead of its first use.
	 */
	public static void preload(String name) {
		load(name);
	}

	public static void evict(String name) {
		cache.remove(name);
	}
}

/*
 * Key state in which key codes 55 and 57 each also set two bits of keysDown while held and clear
 * those bits on release, before the base class handles the key; refreshKeys reports hasInput after
 * the base refresh.
 */
import javax.microedition.lcdui.Canvas;

public final class DirectionalKeyInput extends KeyState {

	public final boolean refreshKeys() {
		super.refreshKeys();
		return hasInput;
	}

    @Override
	public final void keyPressed(Canvas canvas, int key) {
		if (key == 55) {
			super.keysDown = super.keysDown | 6;
		} else if (key == 57) {
			super.keysDown = super.keysDown | 0x0a;
		}
		super.keyPressed(canvas, key);
	}

    @Override
	public final void keyReleased(Canvas canvas, int key) {
		if (key == 55) {
			super.keysDown = super.keysDown & ~6;
		} else if (key == 57) {
			super.keysDown = super.keysDown & ~0x0a;
		}
		super.keyReleased(canvas, key);
	}
}

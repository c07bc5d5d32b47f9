import javax.microedition.lcdui.Canvas;

public class KeyState {

    protected int prevKeysDown;
    private boolean pendingClear;
    private boolean pendingRelease;
    public boolean changed;
    protected boolean hasInput;
    private boolean upHeld;
    protected boolean downHeld;
    protected boolean leftHeld;
    protected boolean rightHeld;
    private boolean fireHeld;
    private boolean leftSoftHeld;
    private boolean rightSoftHeld;
    protected int keysDown;
    public static char lastKey;
    public static boolean rightSoftPressed;

    public KeyState() {
        reset();
    }

    public final void reset() {
        this.changed = false;
        this.pendingClear = false;
        this.pendingRelease = false;
        this.hasInput = false;
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.fireHeld = false;
        this.leftSoftHeld = false;
        this.rightSoftHeld = false;
        this.keysDown = 0;
        this.prevKeysDown = 0;
        lastKey = '\u0000';
        rightSoftPressed = false;
    }

    public final void clearSoftKeys() {
        this.leftSoftHeld = false;
        this.rightSoftHeld = false;
        this.prevKeysDown &= -513;
        this.prevKeysDown &= -1025;
        this.keysDown &= -513;
        this.keysDown &= -1025;
        lastKey = '\u0000';
        rightSoftPressed = false;
    }

    public void onUpdate() {
    }

    public boolean refreshKeys() {
        this.prevKeysDown = this.keysDown;
        this.upHeld = (this.prevKeysDown & 1) != 0;
        this.downHeld = (this.prevKeysDown & 2) != 0;
        this.rightHeld = (this.prevKeysDown & 8) != 0;
        this.leftHeld = (this.prevKeysDown & 4) != 0;
        this.fireHeld = (this.prevKeysDown & 16) != 0;
        this.leftSoftHeld = (this.prevKeysDown & 512) != 0;
        this.rightSoftHeld = (this.prevKeysDown & 1024) != 0;
        this.hasInput = this.prevKeysDown != 0;
        return this.hasInput;
    }

    public final boolean hasDownOrRight() {
        return this.downHeld || this.rightHeld;
    }

    public final boolean hasLeftOrUp() {
        return this.upHeld || this.leftHeld;
    }

    public final boolean isUpHeld() {
        return this.upHeld;
    }

    public final boolean isDownHeld() {
        return this.downHeld;
    }

    public final boolean isRightHeld() {
        return this.rightHeld;
    }

    public final boolean isLeftHeld() {
        return this.leftHeld;
    }

    public final boolean isFireHeld() {
        return this.fireHeld;
    }


    public final boolean isLeftSoftHeld() {
        return this.leftSoftHeld;
    }

    public final boolean isRightSoftHeld() {
        return this.rightSoftHeld;
    }

    public void keyPressed(Canvas canvas, int i2) {
        int i3 = 0;
        try {
            i3 = canvas.getGameAction(i2);
        } catch (Exception e) {}
        if (i2 == -6) {
            this.keysDown |= 512;
            return;
        }
        if (i2 == -7) {
            this.keysDown |= 1024;
            return;
        } else if (i2 == -8) {
            this.keysDown |= 2048;
            rightSoftPressed = true;
            return;
        }
        switch (i3) {
            case 1:
                this.keysDown |= 1;
                return;
            case 2:
                this.keysDown |= 4;
                return;
            case 5:
                this.keysDown |= 8;
                return;
            case 6:
                this.keysDown |= 2;
                return;
            case 8:
                this.keysDown |= 16;
                return;
            case 9:
                this.keysDown |= 32;
                return;
            case 10:
                this.keysDown |= 64;
                return;
            case 11:
                this.keysDown |= 128;
                return;
            case 12:
                this.keysDown |= 256;
                return;
            default:
                return;
        }
    }

    public void keyReleased(Canvas canvas, int i2) {
        if (i2 == -6) {
            this.keysDown &= -513;
            return;
        }
        if (i2 == -7) {
            this.keysDown &= -1025;
            return;
        } else if (i2 == -8) {
            this.keysDown &= -2049;
            return;
        }
        switch (canvas.getGameAction(i2)) {
            case 1:
                this.keysDown &= -2;
                return;
            case 2:
                this.keysDown &= -5;
                return;
            case 5:
                this.keysDown &= -9;
                return;
            case 6:
                this.keysDown &= -3;
                return;
            case 8:
                this.keysDown &= -17;
                return;
            case 9:
                this.keysDown &= -33;
                return;
            case 10:
                this.keysDown &= -65;
                return;
            case 11:
                this.keysDown &= -129;
                return;
            case 12:
                this.keysDown &= -257;
                return;
            default:
                return;
        }
    }
}

// Stand-in for the phone maker's vibration API, which no registry serves. A device is not
// rebuilt: startVibra and stopVibra succeed and do nothing, so the game's vibration probe passes.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int frequency, long duration) {
    }

    public static void stopVibra() {
    }
}

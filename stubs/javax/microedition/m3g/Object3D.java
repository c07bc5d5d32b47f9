// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

/** Base of every scene object: a user ID and the objects it holds, searched by find. */
public abstract class Object3D implements Cloneable {
    int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** The objects this one holds; find walks them depth first. */
    void references(Vector out) {
    }

    public Object3D find(int id) {
        if (userID == id) {
            return this;
        }
        Vector held = new Vector();
        references(held);
        for (int i = 0; i < held.size(); i++) {
            Object3D found = ((Object3D) held.elementAt(i)).find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Object3D duplicate() {
        try {
            return (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** The stand-in holds no animation tracks, so nothing ever needs a new frame. */
    public int animate(int time) {
        return Integer.MAX_VALUE;
    }
}

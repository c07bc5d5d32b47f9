// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    Vector children = new Vector();

    public void addChild(Node child) {
        if (child.parent != null && child.parent != this) {
            child.parent.removeChild(child);
        }
        if (!children.contains(child)) {
            children.addElement(child);
        }
        child.parent = this;
    }

    /** A null child, or one this group does not hold, is ignored. */
    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    void references(Vector out) {
        for (int i = 0; i < children.size(); i++) {
            out.addElement(children.elementAt(i));
        }
    }
}

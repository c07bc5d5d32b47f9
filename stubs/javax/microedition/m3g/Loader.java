// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
// Reads the JSR-184 file format (identifier, uncompressed sections, object records), for the
// object types and fields that the game's placeholder models hold.
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader {
    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A
    };

    private final Vector objects = new Vector();
    private final Vector referenced = new Vector();
    private DataInputStream in;

    /** Returns the root objects of the named resource: those no other object in it refers to. */
    public static Object3D[] load(String name) throws IOException {
        InputStream stream = Loader.class.getResourceAsStream(name);
        if (stream == null) {
            throw new IOException("no resource " + name);
        }
        try {
            return new Loader().read(new DataInputStream(stream));
        } finally {
            stream.close();
        }
    }

    private Object3D[] read(DataInputStream file) throws IOException {
        byte[] id = new byte[IDENTIFIER.length];
        file.readFully(id);
        for (int i = 0; i < id.length; i++) {
            if (id[i] != IDENTIFIER[i]) {
                throw new IOException("not a JSR-184 file");
            }
        }
        objects.addElement(null); // index 0 is the null reference
        while (true) {
            int scheme = file.read();
            if (scheme < 0) {
                break;
            }
            if (scheme != 0) {
                // Sections compressed with zlib throw here, unlike the M3G Loader, which inflates
                // them.
                throw new IOException("compressed sections are not read here");
            }
            int total = readInt(file);
            readInt(file); // uncompressed length
            byte[] body = new byte[total - 13];
            file.readFully(body);
            // The Adler-32 checksum is read and dropped, while the M3G Loader checks it and
            // rejects a mismatch.
            readInt(file); // checksum
            DataInputStream section = new DataInputStream(new ByteArrayInputStream(body));
            while (section.available() > 0) {
                int type = section.readUnsignedByte();
                byte[] data = new byte[readInt(section)];
                section.readFully(data);
                in = new DataInputStream(new ByteArrayInputStream(data));
                objects.addElement(readObject(type));
            }
        }
        Vector roots = new Vector();
        for (int i = 2; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o != null && !referenced.contains(o)) {
                roots.addElement(o);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private Object3D readObject(int type) throws IOException {
        switch (type) {
            case 0: // header: version, external references, sizes, authoring field
                return null;
            case 3: {
                Appearance a = new Appearance();
                readObject3D(a);
                // The layer, compositing mode, fog and polygon mode are skipped, while the M3G
                // Loader links them into the Appearance.
                in.skipBytes(13); // layer, compositing mode, fog, polygon mode
                a.setMaterial((Material) ref());
                int count = readInt(in);
                for (int i = 0; i < count; i++) {
                    a.setTexture(i, (Texture2D) ref());
                }
                return a;
            }
            case 4: {
                Background b = new Background();
                readObject3D(b);
                b.setColor(readColor(true));
                b.setImage((Image2D) ref());
                return b;
            }
            case 5: {
                Camera c = new Camera();
                readNode(c);
                // The projection type is ignored and a perspective projection is always set, while
                // the M3G Loader also reads generic and parallel cameras.
                in.readUnsignedByte(); // projection: the models' cameras are perspective
                c.setPerspective(readFloat(), readFloat(), readFloat(), readFloat());
                return c;
            }
            case 9: {
                Group g = new Group();
                readGroup(g);
                return g;
            }
            case 22: {
                World w = new World();
                readGroup(w);
                w.setActiveCamera((Camera) ref());
                w.setBackground((Background) ref());
                return w;
            }
            case 10: {
                Object3D holder = new Group();
                readObject3D(holder);
                int format = in.readUnsignedByte();
                // The palette and pixels of an immutable image are never read here, unlike in the
                // M3G Loader, which builds the image from them.
                in.readBoolean(); // mutable: the models' images hold no pixels
                Image2D image = new Image2D(format, readInt(in), readInt(in), null);
                image.setUserID(holder.getUserID());
                return image;
            }
            case 13: {
                Material m = new Material();
                readObject3D(m);
                m.setColor(Material.AMBIENT, readColor(false));
                m.setColor(Material.DIFFUSE, readColor(true));
                m.setColor(Material.EMISSIVE, readColor(false));
                m.setColor(Material.SPECULAR, readColor(false));
                return m;
            }
            case 14: {
                Group holder = new Group();
                readNode(holder);
                readInt(in); // vertex buffer
                int count = readInt(in);
                Appearance[] appearances = new Appearance[count];
                for (int i = 0; i < count; i++) {
                    readInt(in); // index buffer
                    appearances[i] = (Appearance) ref();
                }
                Mesh mesh = new Mesh(appearances);
                copyNode(holder, mesh);
                return mesh;
            }
            case 18: {
                Group holder = new Group();
                readTransformable(holder);
                Texture2D t = new Texture2D((Image2D) ref());
                t.setUserID(holder.getUserID());
                return t;
            }
            default:
                // Object types outside this switch, such as vertex arrays or lights, throw here,
                // whereas the M3G Loader reads every object type the format defines.
                throw new IOException("object type " + type + " is not read here");
        }
    }

    private void readGroup(Group g) throws IOException {
        readNode(g);
        int count = readInt(in);
        for (int i = 0; i < count; i++) {
            g.addChild((Node) ref());
        }
    }

    private void readNode(Node n) throws IOException {
        readTransformable(n);
        in.skipBytes(8); // rendering and picking enable, alpha factor, scope, no alignment
    }

    private void readTransformable(Transformable t) throws IOException {
        readObject3D(t);
        if (in.readBoolean()) {
            t.setTranslation(readFloat(), readFloat(), readFloat());
            in.skipBytes(12); // scale
            t.setOrientation(readFloat(), readFloat(), readFloat(), readFloat());
        }
        in.readBoolean(); // the models hold no general matrix
    }

    private void readObject3D(Object3D o) throws IOException {
        o.setUserID(readInt(in));
        in.skipBytes(8); // the models hold no animation tracks or user parameters
    }

    private static void copyNode(Node from, Node to) {
        to.setUserID(from.getUserID());
        to.tx = from.tx;
        to.ty = from.ty;
        to.tz = from.tz;
        to.qx = from.qx;
        to.qy = from.qy;
        to.qz = from.qz;
        to.qw = from.qw;
    }

    private Object3D ref() throws IOException {
        int index = readInt(in);
        if (index < 0 || index >= objects.size()) {
            throw new IOException("reference " + index + " to an object not read yet");
        }
        Object3D o = (Object3D) objects.elementAt(index);
        if (o != null) {
            referenced.addElement(o);
        }
        return o;
    }

    private int readColor(boolean alpha) throws IOException {
        int rgb = (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        int a = alpha ? in.readUnsignedByte() : 0xFF;
        return (a << 24) | rgb;
    }

    private float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt(in));
    }

    private static int readInt(DataInputStream s) throws IOException {
        int b0 = s.readUnsignedByte();
        int b1 = s.readUnsignedByte();
        int b2 = s.readUnsignedByte();
        int b3 = s.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }
}

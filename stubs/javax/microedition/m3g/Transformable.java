// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Translation and orientation (kept as a unit quaternion) of an object; the scale is not kept. */
public abstract class Transformable extends Object3D {
    float tx, ty, tz;
    // quaternion (x, y, z, w)
    float qx, qy, qz, qw = 1;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void getTranslation(float[] xyz) {
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    public void setScale(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        float[] q = quaternion(angle, ax, ay, az);
        qx = q[0];
        qy = q[1];
        qz = q[2];
        qw = q[3];
    }

    /** Writes the angle in degrees, then the unit axis. */
    public void getOrientation(float[] angleAxis) {
        float w = Math.max(-1f, Math.min(1f, qw));
        float s = (float) Math.sqrt(1 - w * w);
        angleAxis[0] = (float) Math.toDegrees(2 * Math.acos(w));
        if (s < 1e-6f) {
            angleAxis[1] = 0;
            angleAxis[2] = 0;
            angleAxis[3] = 1;
        } else {
            angleAxis[1] = qx / s;
            angleAxis[2] = qy / s;
            angleAxis[3] = qz / s;
        }
    }

    /** Orientation becomes R * orientation. */
    public void preRotate(float angle, float ax, float ay, float az) {
        multiply(quaternion(angle, ax, ay, az), new float[] {qx, qy, qz, qw});
    }

    /** Orientation becomes orientation * R. */
    public void postRotate(float angle, float ax, float ay, float az) {
        multiply(new float[] {qx, qy, qz, qw}, quaternion(angle, ax, ay, az));
    }

    private void multiply(float[] a, float[] b) {
        qx = a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1];
        qy = a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0];
        qz = a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3];
        qw = a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2];
    }

    static float[] quaternion(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0 || angle == 0) {
            return new float[] {0, 0, 0, 1};
        }
        float half = (float) Math.toRadians(angle) / 2;
        float s = (float) Math.sin(half) / len;
        return new float[] {ax * s, ay * s, az * s, (float) Math.cos(half)};
    }
}

/*
 * Short-lived smoke puffs drawn as textured quads that drift, grow, spin and fade. initialize
 * builds one shared mesh and random source, and it must run before any particle is constructed or
 * spawned; each particle then duplicates that mesh under its parent group. spawn places a particle
 * with a random drift and a random head-start age, and update ages the particle and deactivates it
 * once its age passes 1000. releaseShared drops the shared state so that a later initialize builds
 * it again.
 */
import java.util.Random;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class SmokeParticle
{
    private static Random random;
    private static boolean initialized = false;
    private static Mesh sharedMesh;
    private Mesh mesh;
    private Group parent;
    /**
     * Displacement per time unit, set at random in spawn and applied in update.
     */
    private float driftX;
    private float driftY;
    private float driftZ;
    /**
     * Age in the time units passed to update; the particle's life ends once this exceeds 1000.
     */
    private int age;
    private boolean alive;

    public static void initialize()
    {
        if(!initialized)
        {
            random = new Random();
            CompositingMode compositingmode = new CompositingMode();
            compositingmode.setBlending(64);
            compositingmode.setAlphaThreshold(0.0F);
            compositingmode.setAlphaWriteEnable(true);
            compositingmode.setColorWriteEnable(true);
            compositingmode.setDepthOffset(0.0F, 0.0F);
            // Depth writes are off, so a puff leaves nothing in the depth buffer and does not hide
            // puffs drawn after it through the depth test.
            compositingmode.setDepthWriteEnable(false);
            Texture2D texture = new Texture2D((Image2D)ResourceLoader.load("smoke.m3g", true));
            Appearance appearance = new Appearance();
            appearance.setCompositingMode(compositingmode);
            appearance.setTexture(0, texture);
            // Four corners of a unit square in the z = 0 plane, ordered for a triangle strip: (0,
            // 0), (0, 1), (1, 0), (1, 1).
            byte positions[] = new byte[12];
            positions[0] = 0;
            positions[1] = 0;
            positions[2] = 0;
            positions[3] = 0;
            positions[4] = 1;
            positions[5] = 0;
            positions[6] = 1;
            positions[7] = 0;
            positions[8] = 0;
            positions[9] = 1;
            positions[10] = 1;
            positions[11] = 0;
            byte texCoords[] = {
                0, 0, 0, 1, 1, 0, 1, 1
            };
            VertexArray vertexarray = new VertexArray(4, 3, 1);
            vertexarray.set(0, 4, positions);
            VertexArray texCoordArray = new VertexArray(4, 2, 1);
            texCoordArray.set(0, 4, texCoords);
            VertexBuffer vertexbuffer = new VertexBuffer();
            // A bias of -0.5 on x and y centres the square on the origin.
            float af[] = {
                -0.5F, -0.5F, 0.0F
            };
            vertexbuffer.setPositions(vertexarray, 1.0F, af);
            vertexbuffer.setTexCoords(0, texCoordArray, 1.0F, null);
            // One strip of four vertices forms the two triangles of the quad.
            int ai[] = {
                4
            };
            TriangleStripArray trianglestriparray = new TriangleStripArray(0, ai);
            sharedMesh = new Mesh(vertexbuffer, trianglestriparray, appearance);
            initialized = true;
        }
    }

    public SmokeParticle(Group group)
    {
        parent = group;
        // Each particle gets its own copy, so its transform and alpha can differ from the others.
        mesh = (Mesh)sharedMesh.duplicate();
        parent.addChild(mesh);
        // Rotated -90 degrees about x so the quad lies in the x-z plane, then scaled down to its
        // starting size.
        mesh.setOrientation(-90F, 1.0F, 0.0F, 0.0F);
        mesh.setScale(0.005F, 0.005F, 1.0F);
    }

    public final void spawn(float af[])
    {
        mesh.setTranslation(af[0], af[1], af[2]);
        // A random starting age of 0 to 499 makes puffs spawned together fade out at different
        // times.
        age = random.nextInt(500);
        // driftX falls between -0.0001 and 0.0001, driftY between -0.0005 and 0, and driftZ
        // between 0 and 0.0001.
        driftX = (random.nextFloat() - 0.5F) * 0.0001F * 2.0F;
        driftY = -random.nextFloat() * 0.0001F * 5F;
        driftZ = random.nextFloat() * 0.0001F;
        alive = true;
        mesh.setRenderingEnable(true);
    }

    public final boolean isAlive()
    {
        return alive;
    }

    /**
     * Scale grows linearly from 0.005 at age 0 to 0.08 at age 1000, and alpha is 1 minus age/1000,
     * so age 250 gives a scale of 0.02375 and an alpha of 0.75. The 10-degree spin is applied once
     * per call, not per time unit.
     */
    public final void update(int i)
    {
        age += i;
        if(age <= 1000)
        {
            mesh.translate(driftX * (float)i, driftY * (float)i, driftZ * (float)i);
            float f = 7.4999996E-05F * (float)age + 0.005F;
            mesh.setScale(f, f, 1.0F);
            mesh.preRotate(10F, 0.0F, 1.0F, 0.0F);
            mesh.setAlphaFactor(1.0F - (float)age / 1000F);
        } else
        {
            deactivate();
        }
    }

    /**
     * Once detached, the mesh reference is null, so spawn, update and deactivate cannot be used on
     * this particle again.
     */
    public final void detach()
    {
        SmokeParticle smokeparticle = this;
        if(smokeparticle.parent != null)
            this.parent.removeChild(smokeparticle.mesh);
        smokeparticle.parent = null;
        smokeparticle.alive = false;
        smokeparticle.mesh = null;
    }

    /**
     * Clears the flag so that a later initialize builds a new mesh; existing particles keep their
     * own duplicated meshes.
     */
    public static void releaseShared()
    {
        initialized = false;
        sharedMesh = null;
        random = null;
    }

    /**
     * Hides the mesh but leaves it attached, so spawn can reuse this particle.
     */
    public final void deactivate()
    {
        mesh.setRenderingEnable(false);
        alive = false;
    }
}

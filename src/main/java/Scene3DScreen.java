/*
 * Renders a World, built by the subclass's createScene during init, through a shared Graphics3D. A
 * failed build leaves scene null, and pause drops it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.World;

public abstract class Scene3DScreen extends GameScreen {

	protected static Graphics3D graphics3D = Graphics3D.getInstance();

	protected World scene;

	public Scene3DScreen(int j) {
		super(j);
	}

	protected abstract World createScene();

    @Override
	public void init(GameMIDlet midlet) {
		super.init(midlet);
		try {
			scene = createScene();
		} catch (Exception ex) {
		}
	}

    @Override
	public void pause() {
		super.pause();
		scene = null;
	}

    @Override
	public synchronized void paint(Graphics g) {
		graphics3D.bindTarget(g);
		graphics3D.setViewport(0, 0, 240, 320);
		try {
			graphics3D.render(scene);
		} finally {
			graphics3D.releaseTarget();
		}
	}
}

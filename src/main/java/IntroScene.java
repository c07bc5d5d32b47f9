/*
 * Plays a timed intro: a splash image while the rest of the assets load, then a route map image,
 * then removal of this layer and a switch to the main interface. advance steps through the phases
 * of DURATIONS and paint draws the current phase's image, with the gumball supplying sound and
 * asset loading.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.World;

public final class IntroScene extends Scene3DScreen {
  private Gumball       gumball;
  private static final int[]   DURATIONS   = new int[] { 4000, 5000, 0x7fffffff };
  private boolean               soundLoaded = false;
  private int                   phase;
  private boolean               phaseDone;
  private Image                 image;
  private boolean               layerRemoved  = false;

  protected final World createScene() {
    try {
      gumball.loadThemeSound();
    } catch (Exception e) {
     e.toString();
    }
    return null;
  }

  /**
   * A phase ends once its image has been set up and elapsed passes its DURATIONS entry; elapsed is
   * reset here only on entering phase 0, so phase 1 ends when elapsed passes 5000 counted from the
   * splash start.
   */
  public final int advance(int dt) {
    super.advance(dt);
    boolean done = false;

    if (phaseDone && elapsed > DURATIONS[phase]) {
      phase++;
      phaseDone = false;
      // when all phases are complete, move on.
      if (phase >= DURATIONS.length)
        done = true;
    }

    if (!done) {
      if (!phaseDone) {
        switch (phase) {
          case 0:
            image = (Image) ResourceLoader.load("splash.png", true);
            midlet.resetFrameTime();
            elapsed = 0;
            break;
          case 1:
            image = null;
            // load the route map image
            image = (Image) ResourceLoader.load("2007_Route_Map.png", true);
            break;
          case 2:
            image = null;
            break;
        }
        phaseDone = true;
      }
      switch (phase) {
        case 0:
          // load the remaining assets while the splash screen is shown
          if (!soundLoaded) {
            // The first advance in phase 0 loads the assets and returns 1 rather than the time
            // left in the phase.
            gumball.loadAssetsOnIntroSpareTime();
            soundLoaded = true;
            return 1;
          }
          return DURATIONS[phase] - elapsed;
        case 1:
          // display the route map image
          return DURATIONS[phase] - elapsed;
        // Phase 2 has no image and a duration that is never reached; it breaks out to
        // removeFromLayer at once.
        case 2:
          break;
        default:
          return 0;
      }
    }
    removeFromLayer();
    return 0;
  }

  public final synchronized void paint(Graphics g) {
    try {
      switch (phase) {
        case 0:
        case 1:
            if (image != null) {
              g.setColor(0xffffff);
              g.fillRect(0, 0, 240, 320);
              g.drawImage(image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            }
          break;
      }
    } catch (NullPointerException e) {

    } catch (Exception e) {

    }
  }

  public final void resume() {
    updatable = false;
    active = false;
  }

  public final void stop() {
    updatable = true;
    active = true;
  }

  private void removeFromLayer() {
    // The flag makes the removal and the call to openMainInterface happen once even if advance
    // keeps running.
    if (!layerRemoved) {
      layerRemoved = true;
      midlet.removeLayer(this);
      GameFlow.openMainInterface();
    }
  }

  public final void pause() {
    gumball = null;
    image = null;
    super.pause();
  }

  public IntroScene(int dim, Gumball gumball) {
    super(1);
    this.gumball = gumball;
    phase = 0;
    phaseDone = false;
  }
}

/*
 * Runs a MIDP game as an ordered list of screen layers driven by one worker thread. Layers are
 * queued with addLayer or marked with removeLayer, and TidyLayers applies both between frames,
 * keeping the list sorted by screenKind. Each pass of run calls updateLayers, which advances the
 * current scene and every updatable layer under the canvas monitor, repaints, and returns how long
 * to sleep on sleepLock; kick ends that sleep early. startApp, pauseApp and destroyApp move
 * appState through 0 (not started), 2 (running), 1 (paused) and 3 (destroyed).
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
   /**
    * Filled from the MIDlet-Version application property in the constructor; it is null if that
    * property is absent.
    */
   public static String APPLICATION_VERSION;
   private Display display;
   private GameCanvas surface;
   private boolean running = true;
   /**
    * Set by kick and by updateLayers when a short timed wait is due; while it is set, kick does
    * not notify again.
    */
   protected volatile boolean kickPending;
   /**
    * Set by terminate so that later kick calls do nothing.
    */
   private boolean terminated;
   private int appState = 0;
   private long lastRunStart = -1L;
   private int frameTime;
   private int frameDelta;
   /**
    * Millisecond clock truncated to int. Subtracting two truncated values in int arithmetic still
    * gives the right gap across the wrap, as long as the gap is under about 24 days.
    */
   private int frameStart;
   /**
    * Monitor the worker waits on between frames; kick notifies it.
    */
   private Object sleepLock = new Object();
   private Vector layers;
   /**
    * Layers queued since the last TidyLayers; they are initialised and inserted there, not when
    * they are queued.
    */
   private Vector pendingLayers;
   /**
    * Set by addLayer and removeLayer; TidyLayers only edits the list when it is set.
    */
   private boolean layersDirty;

   protected void initLayers() {
      this.layers = new Vector();
      this.pendingLayers = new Vector();
      this.layersDirty = false;
   }

   /**
    * Pauses layers from last to first, then drops both lists, so addLayer and the editing part of
    * TidyLayers need initLayers to run again before any further use.
    */
   protected void clearLayers() {
      int size = this.layers.size();

      int index;
      for(index = size; --index >= 0; ) {
         GameScreen layer = (GameScreen)this.layers.elementAt(index);
         layer.pause();
      }

      this.layers.removeAllElements();
      this.layers = null;
      this.pendingLayers = null;
      this.layersDirty = false;
   }

   protected synchronized void pauseLayers() {
      // Outside race mode, the shared interface theme is paused along with the layers.
      if(Gumball.mInterfaceTheme != null && !Gumball.ms_bRaceMode) {
         Sound.pause();
      }

      // The null check covers a call made after clearLayers has dropped the list.
      if(this.layers != null) {
         int size = this.layers.size();

         for(int index = 0; index < size; ++index) {
            GameScreen layer = (GameScreen)this.layers.elementAt(index);
            layer.resume();
         }

      }
   }

   /**
    * Called only from startApp on a return from the paused state, so the layer list still exists
    * here.
    */
   protected synchronized void resumeLayers() {
      if(Gumball.mInterfaceTheme != null && !Gumball.ms_bRaceMode) {
         Gumball.mInterfaceTheme.start(-1);
      }

      int size = this.layers.size();

      for(int index = 0; index < size; ++index) {
         GameScreen layer = (GameScreen)this.layers.elementAt(index);
         layer.stop();
      }

   }

   /**
    * The layer joins the list, gets init(this) and starts being updated only at the next
    * TidyLayers, which updateLayers runs after each repaint.
    */
   public final void addLayer(GameScreen layer) {
      this.pendingLayers.addElement(layer);
      this.layersDirty = true;
   }

   /**
    * Only marks the layer. TidyLayers later takes it out and calls its pause, so until then it can
    * still be updated and painted.
    */
   public final void removeLayer(GameScreen layer) {
      layer.dirty = true;
      this.layersDirty = true;
   }

   /**
    * Notifies at most once per pending frame: while kickPending is set further calls return at
    * once, and after terminate none notify.
    */
   public final void kick() {
      if(!this.kickPending && !this.terminated) {
         this.kickPending = true;
         Object lock = this.sleepLock;
         synchronized(lock) {
            this.sleepLock.notify();
         }
      }

   }

   /**
    * Sets terminated first so kick stops notifying, then destroys the MIDlet and reports
    * destruction to the system; an exception from either call is swallowed.
    */
   public final void terminate() {
      try {
         this.terminated = true;
         this.destroyApp(false);
         this.notifyDestroyed();
      } catch (Exception e) {
         ;
      }

   }

   public final GameCanvas getSurface() {
      return this.surface;
   }

   /**
    * Builds the full-screen canvas up front so startApp can show it; no layer lists exist until
    * startApp.
    */
   public GameMIDlet() {
      APPLICATION_VERSION = this.getAppProperty("MIDlet-Version");
      this.display = Display.getDisplay(this);
      GameCanvas canvas = new GameCanvas(this);
      canvas.setFullScreenMode(true);
      this.surface = canvas;
   }

   /**
    * The first start creates the lists, shows the canvas, runs TidyLayers so that layers queued by
    * initLayers are inserted before the worker starts, and resets the frame clock so the first
    * frameDelta leaves out loading time. A start from the paused state resumes the layers and
    * kicks the waiting worker. In state 3 nothing happens.
    */
   protected void startApp() {
      if(this.appState == 0) {
         this.appState = 2;
         this.initLayers();
         this.display.setCurrent(this.surface);
         this.TidyLayers();
         this.frameStart = (int)System.currentTimeMillis();
         (new Thread(this)).start();
      } else if(this.appState == 1) {
         this.appState = 2;
         this.resumeLayers();
         this.kick();
      }

   }

   /**
    * Holding the surface monitor keeps this from running in the middle of a frame update. Clearing
    * kickPending lets the first kick after a resume notify the worker.
    */
   protected void pauseApp() {
      Object lock = this.surface;
      synchronized(lock) {
         if(this.appState == 2) {
            this.kickPending = false;
            this.pauseLayers();
            this.appState = 1;
         }

      }
   }

   protected void destroyApp(boolean unconditional) {
      // Runs its body only once. Clearing running ends the worker loop after its current pass.
      // The lists are cleared under the monitor that a frame and a paint hold, as pauseApp does.
      if(this.appState != 3) {
         this.appState = 3;
         this.running = false;
         Object lock = this.surface;
         synchronized(lock) {
            this.clearLayers();
         }
      }

   }

   /**
    * Exits once destroyApp clears running; any Throwable from a frame also ends the thread without
    * a report.
    */
   public void run() {
      try {
         while(this.running) {
            int waitTime = Integer.MAX_VALUE;
            // constant condition, always true
            if(0L == 0L) {
               this.frameTime = (int)(System.currentTimeMillis() - this.lastRunStart);
               waitTime = this.updateLayers();
            }

            Object lock = this.sleepLock;
            synchronized(lock) {
               try {
                  // No layer asked for a timed wake. wait(0) then blocks with no timeout until
                  // kick() notifies, unless a kick came during the frame: its notify found no
                  // waiter and kickPending is still set, so the next frame runs at once.
                  if(Integer.MAX_VALUE == waitTime) {
                     waitTime = this.kickPending ? 1 : 0;
                  }

                  this.sleepLock.wait((long)waitTime);
               } catch (InterruptedException e) {
                  ;
               }
            }
         }

      } catch (Throwable e) {
      }
   }

   public void resetFrameTime() {
      this.frameStart = (int)System.currentTimeMillis();
   }

   /**
    * Returns the sleep in milliseconds, or Integer.MAX_VALUE when no layer wants a timed wake.
    * kickPending is cleared first, so a kick that arrives during this frame sets it again and is
    * not lost.
    */
   private final int updateLayers() {
      int waitTime = Integer.MAX_VALUE;
      int now = (int)System.currentTimeMillis();
      this.kickPending = false;
      GameCanvas canvas = this.surface;
      synchronized(canvas) {
         // Example: frameStart 1000 and now 1033 give a frameDelta of 33, which is passed to each
         // layer's advance.
         this.frameDelta = now - this.frameStart;
         this.frameStart = now;

         try {
            // An exception from the scene or from any layer is swallowed and ends the update loop
            // for this frame only; the earliest wake found before it is kept.
            if(GameScreen.currentScene != null) {
               GameScreen.currentScene.refreshKeys();
               GameScreen.currentScene.onUpdate();
            }

            int count = this.layers.size();

            // Each updatable layer reports its own wait and the smallest one wins. The loop also
            // stops as soon as destroyApp clears running.
            for(int index = 0; index < count && this.running; ++index) {
               GameScreen layer = (GameScreen)this.layers.elementAt(index);
               if(layer.updatable) {
                  int layerWait = layer.advance(this.frameDelta);
                  if(layerWait < waitTime) {
                     waitTime = layerWait;
                  }
               }
            }
         } catch (Exception e) {
            ;
         }
      }

      if(this.running) {
         canvas = this.surface;
         canvas.repaint();
         // serviceRepaints blocks until pending paint requests are serviced, so the paint asked
         // for here has finished before TidyLayers below edits the list.
         canvas.serviceRepaints();
         // A changed list gets a 1 ms wait, so new layers run their first frame almost at once.
         if(this.TidyLayers()) {
            waitTime = 1;
         }

         // The frame's own cost is taken off the wait. Example: a layer asked for 40 ms and the
         // frame took 15, so the worker sleeps 25 and kickPending becomes true, which makes kick a
         // no-op for that short sleep. A request of 500 gives 485 with kickPending false, so a
         // kick can still cut it short. A result of zero or less becomes 1.
         int elapsed = (int)System.currentTimeMillis() - now;
         if(Integer.MAX_VALUE != waitTime) {
            if((waitTime -= elapsed) <= 0) {
               waitTime = 1;
            }

            this.kickPending = waitTime <= 100;
         }
      }

      return waitTime;
   }

   /**
    * Layers paint in list order, which is ascending screenKind, so higher kinds paint over lower
    * ones; layers that are not drawable are skipped.
    */
   public final void paintLayers(Graphics graphics) {
      // Nothing is left to draw once destroyApp has cleared the lists.
      if(this.layers == null) {
         return;
      }

      int size = this.layers.size();

      for(int index = 0; index < size; ++index) {
         GameScreen layer = (GameScreen)this.layers.elementAt(index);
         if(layer.drawable) {
            layer.paint(graphics);
         }
      }

   }

   /**
    * Returns true when any layer was removed or inserted. Each dirty layer is taken out in place,
    * with position advancing only past kept layers, and paused. Each queued layer is then
    * initialised and inserted before the first existing layer of equal or higher screenKind, so
    * with kinds [1, 5] a new kind-5 layer lands at index 1, ahead of the old one.
    */
   public boolean TidyLayers() {
      boolean changed = false;

      int index;
      checkLayers: {
         if(this.layersDirty) {
            this.layersDirty = false;
            int position = 0;
            int count = this.layers.size();

            while(true) {
               if(position >= count) {
                  SceneUtils.gcAndPause();
                  int pendingCount = this.pendingLayers != null?this.pendingLayers.size():0;

                  for(int pendingIndex = 0; pendingIndex < pendingCount; ++pendingIndex) {
                     GameScreen added = (GameScreen)this.pendingLayers.elementAt(pendingIndex);
                     int slot = 0;
                     int layerCount = this.layers.size();

                     // layers stay ordered by screenKind
                     while(true) {
                        if(slot >= layerCount) {
                           break;
                        }

                        GameScreen existing = (GameScreen)this.layers.elementAt(slot);
                        if(existing.screenKind >= added.screenKind) {
                           break;
                        }

                        ++slot;
                     }

                     // init runs before insertion, so no layer is ever in the list uninitialised.
                     added.init(this);
                     this.layers.insertElementAt(added, slot);
                     changed = true;
                  }

                  if(this.pendingLayers != null) {
                     this.pendingLayers.removeAllElements();
                  }

                  SceneUtils.gcAndPause();
                  // Resetting the clock keeps the time spent setting up new layers out of the next
                  // frameDelta.
                  this.resetFrameTime();
                  break;
               }

               GameScreen layer = (GameScreen)this.layers.elementAt(position);
               if(layer.dirty) {
                  this.layers.removeElementAt(position);
                  layer.pause();
                  --count;
                  changed = true;
               } else {
                  ++position;
               }
            }
         }

         if(this.layers != null) {
            index = this.layers.size();
            break checkLayers;
         }

         index = 0;
      }

      // visits every layer without acting on it
      while(true) {
         --index;
         if(index < 0) {
            break;
         }

         GameScreen layer = (GameScreen)this.layers.elementAt(index);
         int elapsed = this.frameTime;
      }

      return changed;
   }
}

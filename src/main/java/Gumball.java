/*
 * Specialises the layer host for the game's screens. initLayers loads strings and settings, sets
 * up menus, sound and the default input scene, then queues the intro. The launch and terminate
 * methods switch between the intro, interface, race and pause layers by queueing them with
 * addLayer, swapping the input scene and evicting the assets each screen used. The static
 * ms_bRaceMode flag tells the base class's pause and resume whether to pause and restart the
 * interface theme.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Display;

public class Gumball extends GameMIDlet {
   public static final boolean JUST_ONE_CAR = false;
   public static final boolean RACEONLY = false;
   public static final boolean AUTORACE = false;
   public static final boolean GOTO_SEASON = false;
   public static final boolean GOTO_TRACK = false;
   public static final int GOTO_SEASON_NUM = 1;
   public static final int GOTO_TRACK_NUM = 1;
   public static final int MAX_NUMTRACKS = 5;
   public static final int MAX_NUMPLAYMODES = 2;
   public static final int MAX_NUMRECORDSPERTRACK = 5;
   public static final int MAX_NUMSEASONS = 3;
   public static final int NUMCARS = 4;
   public static final String ASSET_INTERFACELOGO = "logo.png";
   public static final String ASSET_INTERFACEBACKGROUND = "interfaceBackground.png";
   public static final String ASSET_CARHIGHQUALITY = "car_interface.m3g";
   public static final String ASSET_INGAMERELOJTOP = "reloj_top.png";
   public static final String ASSET_INGAMERELOJBOT = "reloj_bot.png";
   public static final String ASSET_GRAPHICFONT1 = "numeros1.png";
   public static final String ASSET_GRAPHICFONT2 = "numeros2.png";
   public static final String ASSET_SMOKE_M3G = "smoke.m3g";
   public static final String ASSET_INTRO = "intro.m3g";
   public static final String ASSET_CURVEARROWS = "arrows.png";
   public static final String ASSET_LOGOSTHEME = "logos.mid";
   public static final String ASSET_INTERFACETHEME = "interface.mid";
   public static final String ASSET_TRACKS = "tracks.png";
   public static final String ASSET_ARROWON = "arrowOn.png";
   public static final String ASSET_ARROWOFF = "arrowOff.png";
   public static final String ASSET_CARSHADOWS = "carshadows.png";
   public static final int GUMBALLRALLYSTATE_INIT = 0;
   public static final int GUMBALLRALLYSTATE_TRACK0 = 1;
   public static final int GUMBALLRALLYSTATE_TRACK1 = 2;
   public static final int GUMBALLRALLYSTATE_TRACK2 = 3;
   public static final int GUMBALLRALLYSTATE_TRACK3 = 4;
   public static final int GUMBALLRALLYSTATE_TRACK4 = 5;
   public static final int GUMBALLRALLYSTATE_ENDOFSEASON = 6;
   public static final int GUMBALLRALLYSTATE_ENDOFRALLY = 7;
   public static final int GUMBALLRALLYSTATE_SEASON0 = 0;
   public static final int GUMBALLRALLYSTATE_SEASON1 = 1;
   public static final int GUMBALLRALLYSTATE_SEASON2 = 2;
   private IntroScene introLayer;
   protected StatusLayer interfaceLayer;
   private RaceLayer raceLayer;
   private MenuScreen pauseLayer;
   /**
    * Static so that GameMIDlet's pause and resume can read it; launchRace sets it, and
    * launchInterface and releaseRace clear it.
    */
   public static boolean ms_bRaceMode = false;
   /**
    * Input scene for menus and the pause screen; raceInputHandler replaces it during a race.
    */
   private ResetFlag inputHandler = new ResetFlag();
   private DirectionalKeyInput raceInputHandler = new DirectionalKeyInput();
   /**
    * Created once by loadThemeSound and shared across screens.
    */
   public static Sound mInterfaceTheme;
   /**
    * Static, so a successful vibration test is not repeated when initLayers runs again in the same
    * VM.
    */
   static boolean vibraTested = false;

   protected final void initLayers() {
      // super.initLayers must run first, because it creates the lists that addLayer in launchIntro
      // writes to.
      super.initLayers();
      // Strings load before anything reads LocalizedText; SelectionMenu fills its label arrays
      // from it when that class first initialises.
      LocalizedText.loadStrings("/", "en");
      GameConfig.init();
      GameFlow.setGame(this);
      MenuScreen.init(new GameController());
      // GameConfig.init comes before this call because Sound.init takes the vibration and volume
      // settings from it.
      Sound.init(Display.getDisplay(this), GameConfig.isVibrationOn(), GameConfig.getVolume());
      GameScreen.setScene(this.inputHandler);
      GameConfig.carCount = 4;
      if(!vibraTested) {
         try {
            vibraTested = false;
            // vibraTested becomes true only if startVibra returns without throwing; if it throws,
            // the flag stays false and the exception is ignored.
            DeviceControl.startVibra(1, 1L);
            vibraTested = true;
            DeviceControl.stopVibra();
         } catch (Exception e) {
            ;
         }
      }

      this.launchIntro();
   }

   public void launchIntro() {
      this.introLayer = new IntroScene(1, this);
      this.addLayer(this.introLayer);
   }

   /**
    * Preloads the interface car model and background; terminateInterface evicts both.
    */
   public void loadAssetsOnIntroSpareTime() {
      long startTime = System.currentTimeMillis();
      ResourceLoader.preload("car_interface.m3g");
      ResourceLoader.preload("interfaceBackground.png");
      long loadTime = System.currentTimeMillis() - startTime;
   }

   public void launchInterface() {
      this.launchInterface(0, 0);
   }

   /**
    * The theme is created once and started again on each call; if loading or starting fails, the
    * error is ignored and mInterfaceTheme stays null or unstarted.
    */
   public void loadThemeSound() {
      try {
         if(mInterfaceTheme == null) {
            mInterfaceTheme = new Sound("interface.mid", 1);
         }

         if(mInterfaceTheme != null) {
            mInterfaceTheme.start(-1);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Clears race mode so pause and resume handle the theme again. The RaceScene is queued before
    * the StatusLayer that receives it. If the StatusLayer constructor throws IOException, only the
    * scene is queued and interfaceLayer keeps its previous value.
    */
   public void launchInterface(int first, int second) {
      ms_bRaceMode = false;
      this.introLayer = null;
      this.loadThemeSound();
      RaceScene scene = new RaceScene(0, false);
      this.addLayer(scene);

      try {
         this.interfaceLayer = new StatusLayer(5, this, scene, first, second);
         this.addLayer(this.interfaceLayer);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Lets the interface layer run handleSelect before the reference is dropped. Then it evicts the
    * interface assets, including car0.m3g to car2.m3g from the loop, stops every sound and
    * requests a garbage collection.
    */
   public void terminateInterface() {
      if(this.interfaceLayer != null) {
         this.interfaceLayer.handleSelect();
         this.interfaceLayer = null;
      }

      ResourceLoader.evict("car_interface.m3g");
      ResourceLoader.evict("tracks.png");
      ResourceLoader.evict("arrowOn.png");
      ResourceLoader.evict("arrowOff.png");
      ResourceLoader.evict("carshadows.png");
      ResourceLoader.evict("interfaceBackground.png");

      for(int car = 0; car < 3; ++car) {
         ResourceLoader.evict(new StringBuffer().append("car").append(car).append(".m3g").toString());
      }

      Sound.stopAll();
      System.gc();
   }

   /**
    * Race input replaces menu input before the race layer is queued; the layer joins the list at
    * the next TidyLayers.
    */
   public void launchRace() {
      ms_bRaceMode = true;
      GameScreen.setScene(this.raceInputHandler);
      this.raceLayer = new RaceLayer(1);
      this.addLayer(this.raceLayer);
   }

   /**
    * terminatePause runs first and installs race input, so the final setScene here is what
    * restores menu input. Asset names come from the current settings: for example, selectedCar 2
    * and trackIndex 3 evict car2.m3g and track3.m3g.
    */
   protected final void releaseRace() {
      ms_bRaceMode = false;
      this.terminatePause();
      if(this.raceLayer != null) {
         this.raceLayer.dispose();
         this.raceLayer = null;
      }

      ResourceLoader.evict(RaceTrack.getModelName());
      ResourceLoader.evict("reloj_top.png");
      ResourceLoader.evict("reloj_bot.png");
      ResourceLoader.evict("numeros2.png");
      ResourceLoader.evict("smoke.m3g");
      ResourceLoader.evict("arrows.png");
      ResourceLoader.evict(new StringBuffer().append("car").append(GameConfig.selectedCar).append(".m3g").toString());
      ResourceLoader.evict(new StringBuffer().append("track").append(GameConfig.trackIndex).append(".m3g").toString());
      SceneUtils.gcAndPause();
      GameScreen.setScene(this.inputHandler);
   }

   /**
    * Does nothing while a pause menu exists, so repeated calls add only one. The menu input scene
    * is reset and installed before the menu is queued. With freezeRace the race layer stops
    * advancing but keeps being drawn, and in that case raceLayer must be non-null.
    */
   public void launchPause(int option, boolean freezeRace) {
      if(this.pauseLayer == null) {
         this.pauseLayer = new MenuScreen(6, 1, option);
         this.inputHandler.reset();
         GameScreen.setScene(this.inputHandler);
         this.addLayer(this.pauseLayer);
         if(freezeRace) {
            ((RaceLayer)this.raceLayer).updatable = false;
            this.raceLayer.drawable = true;
         }
      }

   }

   /**
    * removeLayer only marks the menu, which leaves the list at the next TidyLayers. The race layer
    * is set to advance and draw again whether or not it was frozen.
    */
   public void terminatePause() {
      if(this.pauseLayer != null) {
         this.removeLayer(this.pauseLayer);
         this.pauseLayer = null;
         GameScreen.setScene(this.raceInputHandler);
      }

      if(this.raceLayer != null) {
         ((RaceLayer)this.raceLayer).updatable = true;
         this.raceLayer.drawable = true;
      }

   }

   /**
    * Errors from Sound.shutdown are ignored so that the config and menu release and the base-class
    * teardown still run. The base call comes last.
    */
   protected final void clearLayers() {
      try {
         Sound.shutdown();
      } catch (Exception e) {
         ;
      }

      GameConfig.release();
      MenuScreen.releaseResources();
      super.clearLayers();
   }
}

/**
 * The game's static state: the race being set up, the settings, the records per track and the
 * rally in progress. init loads it from the record store and save writes it back.
 */
public final class GameConfig {
   /**
    * 0 quick race, 1 rally.
    */
   public static int mode = 0;
   /**
    * The track 0 to 4.
    */
   public static int trackIndex = 0;
   /**
    * The race's season 0 to 2, which is also its difficulty.
    */
   public static int difficulty = 0;
   /**
    * Cars in a race: the player and the computer cars.
    */
   public static int carCount = 4;
   public static boolean autoDrive = true;
   /**
    * True for a race of laps, false for a race over a distance.
    */
   public static boolean timeAttack = true;
   public static int selectedCar = 0;
   public static boolean hasBest;
   /**
    * Set when the last race's time made a record.
    */
   public static boolean timeBeaten;
   public static boolean skipLapNodes = false;
   public static boolean ringOffsetEnabled = false;
   public static boolean fixedLanes = false;
   public static int modelVariant = 0;

   private static final int EMPTY_TIME = 599999;
   private static final int[] VOLUMES = new int[]{100, 60, 30, 0};
   private static final int[] POINTS = new int[]{10, 6, 3, 1};
   private static final String[] DRIVER_NAMES = new String[]{"Max", "Rex", "Lola", "Kai"};
   private static final int TRACKS = 5;
   private static final int RECORDS = 5;
   private static final int CAR_MODELS = 3;

   private static TimeRecord[][] records;
   private static String playerName = DRIVER_NAMES[0];
   private static String recordName = DRIVER_NAMES[0];
   private static int raceTime;
   private static int volumeIndex = 0;
   private static boolean vibration = true;
   private static int status = 0;
   private static int series = 0;
   private static int unlockedSeries = 0;
   private static int unlockedTrack = 0;
   private static int[] totalTimes = new int[4];
   private static int[] raceTimes = new int[4];
   private static int[] scores = new int[4];
   private static int[] standings = new int[]{0, 1, 2, 3};
   private static RecordStorage storage;

   static {
      clearRecords();
   }

   private static void clearRecords() {
      records = new TimeRecord[TRACKS][RECORDS];
      for(int track = 0; track < TRACKS; ++track) {
         for(int row = 0; row < RECORDS; ++row) {
            records[track][row] = new TimeRecord(null);
         }
      }
   }

   /**
    * Opens the store and loads it. A new store gets its ten records first, holding the defaults.
    */
   public static void init() {
      storage = new RecordStorage("Gumball", false, false);
      int[] data = storage.loadIntArray(8);
      if(data == null) {
         for(int record = 0; record < 10; ++record) {
            storage.addEmptyRecord(0);
         }
         save();
         return;
      }

      volumeIndex = storage.loadInt(1);
      vibration = storage.loadInt(2) != 0;
      status = storage.loadInt(3);
      series = storage.loadInt(4);
      unlockedSeries = storage.loadInt(5);
      unlockedTrack = storage.loadInt(6);
      int index = 0;
      for(int track = 0; track < TRACKS; ++track) {
         for(int row = 0; row < RECORDS; ++row) {
            records[track][row].time = data[index++];
            records[track][row].enabled = data[index++] != 0;
         }
      }

      for(int driver = 0; driver < 4; ++driver) {
         totalTimes[driver] = data[index++];
         scores[driver] = data[index++];
      }

      // The names are one string: the player's name, then one name per record, each ended by a
      // newline.
      String names = storage.loadString(10);
      int start = 0;
      int end = names.indexOf('\n');
      playerName = names.substring(start, end);
      for(int track = 0; track < TRACKS; ++track) {
         for(int row = 0; row < RECORDS; ++row) {
            start = end + 1;
            end = names.indexOf('\n', start);
            records[track][row].name = names.substring(start, end);
         }
      }
   }

   public static void save() {
      if(storage == null) {
         return;
      }
      storage.saveInt(1, volumeIndex);
      storage.saveInt(2, vibration ? 1 : 0);
      storage.saveInt(3, status);
      storage.saveInt(4, series);
      storage.saveInt(5, unlockedSeries);
      storage.saveInt(6, unlockedTrack);
      int[] data = new int[TRACKS * RECORDS * 2 + 8];
      StringBuffer names = new StringBuffer().append(playerName).append('\n');
      int index = 0;
      for(int track = 0; track < TRACKS; ++track) {
         for(int row = 0; row < RECORDS; ++row) {
            data[index++] = records[track][row].time;
            data[index++] = records[track][row].enabled ? 1 : 0;
            names.append(records[track][row].name).append('\n');
         }
      }

      for(int driver = 0; driver < 4; ++driver) {
         data[index++] = totalTimes[driver];
         data[index++] = scores[driver];
      }

      storage.saveIntArray(8, data);
      storage.saveString(10, names.toString());
   }

   public static void release() {
      save();
      if(storage != null) {
         storage.clear();
         storage = null;
      }
   }

   public static int getVolume() {
      return VOLUMES[volumeIndex];
   }

   public static int getVolumeIndex() {
      return volumeIndex;
   }

   public static void setVolumeIndex(int index) {
      volumeIndex = index;
      save();
   }

   /**
    * Switches vibration on or off.
    */
   public static void setVibration(boolean on) {
      vibration = on;
      Sound.setVibration(on);
      save();
   }

   /**
    * True while vibration is on.
    */
   public static boolean isVibrationOn() {
      return vibration;
   }

   /**
    * The index of the last car model, car0.m3g to carN.m3g.
    */
   public static int getLastCarModel() {
      return CAR_MODELS - 1;
   }

   public static int nextCar() {
      return (selectedCar + 1) % (getLastCarModel() + 1);
   }

   public static int getRecordTime(int track, int row) {
      return records[track][row].time;
   }

   public static String getRecordName(int track, int row) {
      return records[track][row].name;
   }

   public static boolean isRecordAutomatic(int track, int row) {
      return records[track][row].enabled;
   }

   /**
    * The time to beat for a record: the fifth.
    */
   public static int getThreshold(int track) {
      return records[track][RECORDS - 1].time;
   }

   /**
    * Puts the time among the track's records after every equal or better one, under the record
    * name in a quick race and the driver's name in a rally. A time slower than all five is not
    * kept.
    */
   public static void recordResult(int track, int time) {
      TimeRecord[] list = records[track];
      int row = 0;
      while(row < RECORDS && list[row].time <= time) {
         ++row;
      }

      if(row < RECORDS) {
         TimeRecord last = list[RECORDS - 1];
         for(int move = RECORDS - 1; move > row; --move) {
            list[move] = list[move - 1];
         }

         list[row] = last;
         last.setValues(mode == 1 ? playerName : recordName, autoDrive, time);
         save();
      }
   }

   /**
    * The name the next quick race record is kept under.
    */
   public static void setRecordName(String name) {
      recordName = name;
   }

   /**
    * The name proposed for a record: the last one entered.
    */
   public static String getLastRecordName() {
      return recordName;
   }

   public static int getBestTime() {
      return records[trackIndex][0].time;
   }

   public static int getTime() {
      return raceTime;
   }

   /**
    * Takes a finished race: the time of each car, the player's first. In a rally the times are
    * added to the standings and each car gets the points of its place.
    */
   public static void finishRace(int[] times) {
      raceTime = times[0];
      System.arraycopy(times, 0, raceTimes, 0, 4);
      hasBest = records[trackIndex][0].time != EMPTY_TIME;
      timeBeaten = false;
      if(mode == 1) {
         int[] order = new int[4];
         int[] keys = new int[4];
         for(int car = 0; car < 4; ++car) {
            order[car] = car;
            keys[car] = times[car];
            totalTimes[car] += times[car];
         }

         SceneUtils.sortIndices(4, false, keys, order);
         for(int place = 0; place < 4; ++place) {
            scores[order[place]] += POINTS[place];
         }
      }
   }

   public static String getDriverName(int driver) {
      return driver == 0 ? playerName : DRIVER_NAMES[driver];
   }

   public static void setPlayerName(String name) {
      playerName = name;
   }

   /**
    * A rally driver's time over the season; in a quick race, the car's time in the last race.
    */
   public static int getTotalTime(int driver) {
      return mode == 1 ? totalTimes[driver] : raceTimes[driver];
   }

   public static int getScore(int driver) {
      return scores[driver];
   }

   /**
    * Orders the drivers by total time, fastest first.
    */
   public static void sortStandings() {
      int[] keys = new int[4];
      for(int driver = 0; driver < 4; ++driver) {
         standings[driver] = driver;
         keys[driver] = getTotalTime(driver);
      }

      SceneUtils.sortIndices(4, false, keys, standings);
   }

   public static int getStandingAt(int row) {
      return standings[row];
   }

   /**
    * The rally status 0 to 7 (Gumball's GUMBALLRALLYSTATE constants).
    */
   public static int getStatus() {
      return status;
   }

   public static void setStatus(int newStatus) {
      status = newStatus;
   }

   /**
    * The rally's season 0 to 2; 3 once the last season is won.
    */
   public static int getSeries() {
      return series;
   }

   public static void setSeries(int newSeries) {
      series = newSeries;
   }

   public static int getUnlockedSeries() {
      return unlockedSeries;
   }

   public static int getUnlockedTrack() {
      return unlockedTrack;
   }

   /**
    * After each rally race: the next track is unlocked and the status moves to the next race, or
    * to the end of the season after the fifth.
    */
   public static void advance() {
      if(status >= 1 && status <= 5) {
         if(status < TRACKS && unlockedTrack < status) {
            unlockedTrack = status;
         }
         ++status;
      }
   }

   /**
    * A won season: the next season is unlocked and the rally moves on to it.
    */
   public static void completeSeason() {
      if(series + 1 < 3 && unlockedSeries < series + 1) {
         unlockedSeries = series + 1;
      }
      ++series;
   }

   public static void startSeries(int newSeries, boolean store) {
      series = newSeries;
      difficulty = newSeries;
      if(store) {
         save();
      }
   }

   /**
    * Clears the last race's record flag and, in a rally, the season's standings, and saves.
    */
   public static void reset() {
      timeBeaten = false;
      if(mode == 1) {
         for(int driver = 0; driver < 4; ++driver) {
            totalTimes[driver] = 0;
            scores[driver] = 0;
         }
      }
      save();
   }
}

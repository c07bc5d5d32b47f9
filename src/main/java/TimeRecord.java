/**
 * Holds a name, an enabled flag and a time, starting empty, enabled and at 599999.
 */
final class TimeRecord {
   String name;
   boolean enabled;
   int time;

   public TimeRecord(GameConfig config) {
      this.setValues("", true, 599999);
   }

   public final void setValues(String name, boolean enabled, int time) {
      this.name = name;
      this.enabled = enabled;
      this.time = time;
   }
}

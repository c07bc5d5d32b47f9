/**
 * Abstract value sequence: start sets state to 0 and then calls begin, and subclasses supply step
 * and fill values for valueAt.
 */
public abstract class Sequence {
   protected int state = -1;
   protected int[] values;

   public final void start(int startValue) {
      this.state = 0;
      this.begin();
   }

   public abstract int step(int delta);

   public final int valueAt(int index) {
      return this.values[index];
   }

   protected abstract void begin();
}

/**
 * Declares four no-argument lifecycle callbacks that implementing classes must provide.
 */
public interface Lifecycle {
   void onCreate();

   void onUpdate();

   void onHide();

   void onDestroy();
}

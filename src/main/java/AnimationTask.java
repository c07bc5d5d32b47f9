/**
 * Slides the visible widgets of a container in from the left over a fixed duration. begin moves
 * each visible widget 240 pixels left and stores that shifted x through setBaseWidth. Each step
 * call adds the interval to the elapsed time and sets each widget's x to that stored value plus an
 * offset growing from 0 to 240, so the widgets end where they began.
 */
public final class AnimationTask extends Sequence {

    private ItemContainer container;
    private int duration;
    private float step;
    private int elapsed;

    public AnimationTask(
            ItemContainer screen,
            int duration,
            int[] actions) {

        super.values = actions;

        this.duration = duration;
        // With duration 500, step is 0.002, so at elapsed 250 the offset is 250 * 0.002 * 240 =
        // 120 pixels.
        this.step = 1.0f / duration;
        this.container = screen;

        this.elapsed = 0;
    }

    public final int step(int interval) {

        if (elapsed == duration) {
            return Integer.MAX_VALUE;
        }

        elapsed += interval;

        // Clamping makes the final offset exactly 240, so both equality checks with duration can
        // become true.
        if (elapsed > duration) {
            elapsed = duration;
        }

        if (container == null) {
            return 65;
        }

        {
            AnimationTask task = this;
            int max = container.getCount() - 1;
            int run = task.elapsed;

            // offset grows from 0 to 240 over the duration
            int x = (int) (run * task.step * 240.0f);

            for (int i = max; i >= 0; i--) {

                Widget element =
                        task.container.getElement(i);

                if (!element.isVisible()) {
                    continue;
                }

                element.setX(x + element.getBaseWidth());
            }

            if (elapsed == duration) {
                container.markAllDirty();
            }

            return 65;
        }
    }

    protected final void begin() {

        // Widgets are shifted only when the sequence state is 0.
        if (container == null || super.state != 0) return;

        {
            AnimationTask task = this;

            int max = container.getCount();
            for (int i = max - 1; i >= 0; i--) {

                Widget element =
                        task.container.getElement(i);

                if (!element.isVisible()) {
                    continue;
                }

                // start 240 pixels to the left
                int x = element.getX() - 240;

                element.setX(x);

                element.setBaseWidth(x);
            }
        }
    }
}

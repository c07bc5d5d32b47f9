/**
 * A key state whose update only marks it as changed.
 */
public final class ResetFlag extends KeyState {

	public final void onUpdate() {
		changed = true;
	}
}

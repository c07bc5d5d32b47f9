/**
 * Single-method callback that is handed one widget at a time.
 */
public interface WidgetVisitor {

	void visit(Widget widget);
}

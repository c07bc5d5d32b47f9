/**
 * Type of ResourceLoader's listener field.
 */
public interface LoadListener {
}

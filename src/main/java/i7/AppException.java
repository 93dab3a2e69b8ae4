package i7;

/**
 * The app's unchecked error.
 */
public class AppException extends RuntimeException {
}

package app.util;

/**
 * The app's unchecked error.
 */
public class AppException extends RuntimeException {
}

/*
 * Checks a reference for null. When asked to, it throws NullPointerException with the message;
 * otherwise it logs the message and returns false.
 */
package app.util;

import ads.Logger;

public final class Preconditions {

    public static final Preconditions instance = new Preconditions();

    private Preconditions() {
    }

    static public final boolean checkNotNull(final Object reference, String message) {
        // Mask 4 forces the flag to false and bit 2 is clear, so this form keeps the message and
        // never throws.
        return checkNotNull$default(reference, message, false, 4, null);
    }

    static public final boolean checkNotNull(
        final Object reference, final String errorMessage, boolean throwIt) {
        Validation.checkNotNull(errorMessage, "errorMessage");

        if (reference == null) {
            if (throwIt) {
                throw new NullPointerException(errorMessage);
            } else if (throwIt) {
                throw new AppException();
            }

            Logger.API.error(errorMessage);

            return false;
        }

        return true;
    }

    // Bit 2 of the mask selects the default message, bit 4 the default flag (false).
    public static boolean checkNotNull$default(Object reference, String message, boolean throwIt, int mask, Object unused) {
        // E.g. mask 6 gives "reference is null" and false.
        return checkNotNull(reference, (mask & 2) != 0 ? "reference is null" : message, (mask & 4) != 0 ? false : throwIt);
    }
}

/*
 * Holds three integer resource identifiers as compile-time constants.
 */
package app.ids;

public final class ResourceIds {

    public static final int firstId = 0x7f0900dd;

    public static final int secondId = 0x7f090199;

    public static final int thirdId = 0x7f090205;
}

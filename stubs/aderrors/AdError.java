/*
 * Stand-in for the ad SDK's error: the stand-in SDK reports every load as "no fill".
 */
package aderrors;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static AdError noFill() {
        return new AdError("No ads to show: no ad network is reached");
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

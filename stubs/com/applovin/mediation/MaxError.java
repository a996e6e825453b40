// Stand-in for the AppLovin MAX SDK (no ad server here): the error of a failed load or display.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

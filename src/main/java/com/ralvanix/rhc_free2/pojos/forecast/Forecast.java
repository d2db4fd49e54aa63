/*
 * Serializable holder for a weather answer. The temperature is reached through
 * getMain().getTemp(), and getMain returns null until setMain is called.
 */
package com.ralvanix.rhc_free2.pojos.forecast;

import java.io.Serializable;

/**
 * Current weather as {"main":{"temp":...}}. Other fields of the answer are ignored by the mapper.
 */
public class Forecast implements Serializable {

    private Main main;

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    /**
     * The "main" block; temp is in degrees Celsius.
     */
    public static class Main implements Serializable {

        /**
         * Defaults to 0.0 when unset, which looks the same as a real reading of 0 degrees.
         */
        private double temp;

        public double getTemp() {
            return temp;
        }

        public void setTemp(double temp) {
            this.temp = temp;
        }
    }

}

/*
 * Stand-in for Fotoapparat 2.x's logger functions: a logcat logger and one that passes each line
 * to several loggers.
 */
package io.fotoapparat.log;

import android.util.Log;

public class LoggersKt {

    public static Logger logcat() {
        return new Logger() {
            @Override
            public void log(String message) {
                Log.d("Fotoapparat", message);
            }
        };
    }

    public static Logger loggers(final Logger... loggers) {
        return new Logger() {
            @Override
            public void log(String message) {
                for (Logger logger : loggers) {
                    logger.log(message);
                }
            }
        };
    }
}

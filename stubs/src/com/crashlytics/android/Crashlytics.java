/*
 * Stand-in for the Crashlytics kit: there is no crash server here; Fabric keeps the kit it is
 * started with.
 */
package com.crashlytics.android;

public class Crashlytics {
}

/*
 * Stand-in for the car platform's day/night mode interface, which is not to be had here; the
 * app never calls it.
 */
package com.jallatec.sdk.device.daynightmode;

public interface IDayNightMode {
}

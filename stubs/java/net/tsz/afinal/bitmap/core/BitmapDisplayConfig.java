// Stand-in for the afinal library's FinalBitmap (no registry serves it): the settings of one display() call,
// which the app's Displayer receives and does not read.
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}

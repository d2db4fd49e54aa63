// Stands in for SuperToasts 2.x Style: the look of a SuperActivityToast. Base1Activity passes a
// new Style() to SuperActivityToast.create and sets the rest through the toast's setters, using
// the constants below.
package com.github.johnpersano.supertoasts.library;

public class Style {
    public static final int TYPE_STANDARD = 1;
    public static final int DURATION_LONG = 3500;
    public static final int FRAME_STANDARD = 1;
    public static final int ANIMATIONS_POP = 4;

    String message;
    int duration = DURATION_LONG;
    int frame = FRAME_STANDARD;
    int color = 0xFF607D8B;
    int animations = ANIMATIONS_POP;
}

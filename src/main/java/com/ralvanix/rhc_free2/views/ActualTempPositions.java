/*
 * Carries a vertical position and a text height from drawCurrentTemp to drawLastUpdate, which
 * places its line above.
 */
package com.ralvanix.rhc_free2.views;

public class ActualTempPositions {
	private float textY;
	private int textHeight;

	public ActualTempPositions(final float i, final int y) {
		textY = i;
		textHeight = y;
	}

	public float getTextY() {
		return textY;
	}

	public int getTextHeight() {
		return textHeight;
	}

}

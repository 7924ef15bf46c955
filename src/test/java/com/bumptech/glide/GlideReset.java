package com.bumptech.glide;

/** Test helper: Glide keeps a singleton that holds on to the first test's Application. */
public class GlideReset {
	public static void reset() {
		Glide.tearDown();
	}
}

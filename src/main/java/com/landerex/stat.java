/*
 * Static fields; main.onCreate sets width to the screen's pixel width.
 */
package com.landerex;

/**
 * Values shared by the whole app.
 */
public class stat {
	public static String ip = "";
	public static int width = 0;
}

/*
 * The chosen exam level; it stays -1 until one is picked or loaded from "LevelID" at startup.
 */
package com.solvito.tiku.util;

public class ConfigExam {
	public static int subject_exam_level = -1;
}

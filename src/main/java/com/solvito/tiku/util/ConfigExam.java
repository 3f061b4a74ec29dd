package com.solvito.tiku.util;

public class ConfigExam {
	/** The chosen exam's level; -1 while none is chosen. */
	public static int subject_exam_level = -1;
}

/*
 * Lists the exam levels from the exams array. A tap stores the level as the row position plus one,
 * both in ConfigExam and under "LevelID", then closes the screen.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.yixue.R;

import java.util.Arrays;

public class SelectExamActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择考试");
		setContentList(Arrays.asList(getResources().getStringArray(R.array.exams))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Levels count from 1, so the third row gives 3; elsewhere -1 means no level has
				// been chosen.
				ConfigExam.subject_exam_level = position + 1;
				MySharedPreferences.getMySharedPreferences(SelectExamActivity.this).setIntValue("LevelID", position + 1);
				finish();
			}
		});
	}
}

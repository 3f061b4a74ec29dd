/*
 * Lists subjects from the subjects array. A tap stores position plus one as subjectParentId and
 * the row text as subjectParentName, then returns RESULT_OK with no data, so the caller reads the
 * choice from ExamApplication.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.yixue.R;

import java.util.Arrays;

public class SelectSubjectTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择科目");
		final String[] subjects = getResources().getStringArray(R.array.subjects);
		setContentList(Arrays.asList(subjects)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, the second row gives id 2, which makes getSubjectsState true.
				ExamApplication.subjectParentId = position + 1;
				ExamApplication.subjectParentName = subjects[position];
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}

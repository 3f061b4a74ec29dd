/*
 * Shows the area names and, on a tap, splits the chosen entry to save the province, the city and
 * their ids through ExamApplication, then closes with RESULT_OK.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.yixue.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the areas ("province city|province id|city id"); a pick is stored and returned as "cityname". */
public class SelectPhoneAreaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择地区");
		final String[] areas = getResources().getStringArray(R.array.areas);
		List<String> names = new ArrayList<String>();
		for (String area : areas) {
			// Only the text before the first bar is shown; the full entries stay in areas so the
			// tap handler can index them by position.
			names.add(area.split("\\|")[0]);
		}
		setContentList(names).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] area = areas[position].split("\\|");
				// The name must contain a space: the first word is saved as the province and the
				// second as the city. For example, "a b|1|2" saves province a, city b and ids 1
				// and 2. An id that is not a number makes parseInt throw.
				String[] name = area[0].split(" ");
				ExamApplication.setProvinceID(Integer.parseInt(area[1]));
				ExamApplication.setProvince(name[0]);
				ExamApplication.setCityID(Integer.parseInt(area[2]));
				ExamApplication.setCityName(name[1]);
				setResult(RESULT_OK, new Intent().putExtra("cityname", area[0]));
				finish();
			}
		});
	}
}

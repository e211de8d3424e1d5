/*
 * Shows the debug entries from SwitchEnvironmentHelper.getSystemData in a selectable, scrollable
 * text view that is built in code rather than from a layout file.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统数据：列出宿主通过saveSystemData存入的调试信息
 */
public class SystemDataActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("系统数据");
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> systemData = SwitchEnvironmentHelper.getSystemData();
		// Null and empty maps both show the placeholder text.
		if (systemData == null || systemData.isEmpty()) {
			sb.append("暂无数据");
		} else {
			// Only the values are printed, each followed by a blank line. HashMap iteration order
			// is unspecified, so entries appear in no fixed order.
			for (Map.Entry<String, String> entry : systemData.entrySet()) {
				sb.append(entry.getValue()).append("\n\n");
			}
		}
		TextView textView = new TextView(this);
		textView.setPadding(30, 30, 30, 30);
		// Selectable so that the text can be copied.
		textView.setTextIsSelectable(true);
		textView.setText(sb);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}

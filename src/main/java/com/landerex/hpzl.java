/*
 * Wraps a Spinner over the plate-type names. codes and names are parallel arrays, so position i
 * shows names[i] and stands for codes[i].
 */
package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Picker of the national plate types. getValue and setValue use the two-digit code.
 */
public class hpzl extends LinearLayout {
	private static final String[] codes = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
			"11", "12", "13", "14", "15", "16", "17", "20", "21", "22", "23", "24" };
	private static final String[] names = { "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "境外汽车", "外籍汽车",
			"普通摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车", "低速车", "拖拉机", "挂车",
			"教练汽车", "教练摩托车", "临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托" };
	private Spinner spinner;

	public hpzl(Context ctx) {
		super(ctx);
		spinner = new Spinner(ctx);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择");
		// Starts on position 1, code "02", which is the type a fresh form saves unless it is
		// changed.
		spinner.setSelection(1);
		addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * An unknown code leaves the selection as it was.
	 */
	public void setValue(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) {
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * Maps the selected position back through codes, e.g. position 0 gives "01".
	 */
	public String getValue() {
		return codes[spinner.getSelectedItemPosition()];
	}
}

/*
 * Holds one violation record as a map keyed by a fixed list of twelve field names; setvalue fills
 * it from a "<#>"-separated string, and the getters read it back by index or name, as
 * "name:value;" text or re-joined with "<#>".
 */
package com.landerex;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class wfinfo{
	
	public int cols = 0;
	public String[] field = "号牌号码,号牌种类,违法时间,违法地点,违法行为,违法金额,违法记分,违法代码,行为依据,处罚依据,处理情况,缴款情况"
			.split(",");
	private Map<String, String> map = new HashMap<String, String>(); 
	/**
	 * Accepts the input only when its piece count equals the field count; String.split drops
	 * trailing empty pieces, so a record ending in empty fields returns false. cols is set even
	 * then.
	 */
	public boolean setvalue(String src){
		cols = field.length;
		String[] a = src.split("<#>");
		Log.d("test1", field.length+":"+a.length);
		if (field.length == a.length) {
			for (int i = 0; i < a.length; i++) {
				map.put(field[i], a[i]);
			}
			return true;
		}else{
			return false;
		}
	}
	
	public String getsavevaluestr(){		
		return map.get("号牌号码")+"|"+
				map.get("违法时间")+"|"+
		        map.get("违法地点")+"|"+
				map.get("违法行为")+"|"+
				map.get("违法金额")+"|"+
				map.get("违法记分")+"|";
	}

	public String getname(int id) {
		return field[id];
	}

	public String getvalue(int id) {
		// Throws NullPointerException for a field that setvalue never stored.
		return map.get(field[id]).toString();
	}

	public String getvalue(String colname) {
		return map.get(colname).toString();
	}
	
	public String getSaveValue() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols; i++) {
			sb.append(getvalue(i) + "<#>");
		}
		return sb.toString();
	}

	public String allValue() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols; i++) {
			sb.append(getname(i) + ":" + getvalue(i) + ";");
		}
		return sb.toString();
	}
	
}

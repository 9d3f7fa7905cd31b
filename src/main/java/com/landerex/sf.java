/*
 * Shows two spinners for choosing the start of a vehicle plate, a leading Chinese character and a
 * letter, and converts between those characters and two-digit codes. map links each character to
 * its code and fills the first spinner; the second spinner lists the letters. setValue selects
 * both spinners from a plate in code form, and getHZ and getRealValue turn plate text into
 * characters. getcurrentvalue returns the current selection as characters, and getValue returns it
 * as a code plus a letter.
 */
package com.landerex;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class sf extends LinearLayout  {
    
	private Context ctx=null;
	private Spinner spinner = null; 
	private Spinner spinner2 = null; 
	/**
	 * Every key is a distinct character and every value a distinct two-digit code, so each reverse
	 * lookup by value below finds at most one key.
	 */
	private Map<String, String> map=new HashMap<String, String>();  //车牌开头提示汉字转字串英文
	/**
	 * Every letter maps to itself.
	 */
	private Map<String, String> map2=new HashMap<String, String>();  //车牌第二位字母
	
 	public sf(Context context) {
		super(context);
 		ctx=context;  
		spinner=new Spinner(ctx);
		spinner2=new Spinner(ctx); 
 		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ctx,android.R.layout.simple_spinner_item);
		 map.put("京", "11");
		 map.put("津", "12");
		 map.put("冀", "13");
		 map.put("晋", "14");
		 map.put("蒙", "15");
		 
		 map.put("辽", "21");
		 map.put("吉", "22");
		 map.put("黑", "23");
		 
		 map.put("沪", "31");
		 map.put("苏", "32");
		 map.put("浙", "33");
		 map.put("皖", "34");
		 map.put("闽", "35");
		 map.put("赣", "36");
		 map.put("鲁", "37");
		 
		 map.put("豫", "41");
 	     map.put("鄂", "42");
 	     map.put("湘", "43");
		 map.put("粤", "44");
		 map.put("桂", "45");
		 map.put("琼", "46");
		 
		 map.put("渝", "50");
		 map.put("川", "51");
		 map.put("贵", "52");
		 map.put("云", "53");
		 map.put("藏", "54");
		 
		 map.put("陕", "61");
		 map.put("甘", "62");
		 map.put("青", "63");
		 map.put("宁", "64");
		 map.put("新", "65");
		 
		 map.put("台","71");
		 
		 map2.put("A", "A");
		 map2.put("B", "B");
		 map2.put("C", "C");
		 map2.put("D", "D");
		 map2.put("E", "E");
		 map2.put("F", "F");
		 map2.put("G", "G");
		 map2.put("H", "H");
		 map2.put("J", "J");
		 map2.put("K", "K");
		 map2.put("L", "L");
		 map2.put("M", "M");
		 map2.put("N", "N");
		 map2.put("P", "P");
		 map2.put("Q", "Q");
		 map2.put("R", "R");
		 map2.put("S", "S");
		 map2.put("T", "T");
		 map2.put("U", "U");
		 map2.put("V", "V");
		 map2.put("W", "W");
		 map2.put("X", "X");
		 map2.put("Y", "Y");
		 map2.put("Z", "Z");
		 map2.put("O", "O");
		 
		 	// Items are added in HashMap iteration order, not in the order of the put calls.
		 	// Positions in the first spinner are therefore not fixed, which is why setValue
		 	// matches items by text.
		 	Iterator<Entry<String, String>> ite = map.entrySet().iterator();  
		    while (ite.hasNext()) {  
		      Entry<String, String> entry = ite.next();  
		      String key= entry.getKey(); 
		      adapter.add(key);
		    } 
		    
		    // 25 letters in alphabetical order, without I; map2 holds the same set.
		    adapter2.add("A");
		    adapter2.add("B");
		    adapter2.add("C");
		    adapter2.add("D");
		    adapter2.add("E");
		    adapter2.add("F");
		    adapter2.add("G");
		    adapter2.add("H");
		    adapter2.add("J");
		    adapter2.add("K");
		    adapter2.add("L");
		    adapter2.add("M"); 
		    adapter2.add("N");
		    adapter2.add("O");
		    adapter2.add("P");
		    adapter2.add("Q");
		    adapter2.add("R");
		    adapter2.add("S");
		    adapter2.add("T");
		    adapter2.add("U");
		    adapter2.add("V");
		    adapter2.add("W"); 
		    adapter2.add("X");
		    adapter2.add("Y");
		    adapter2.add("Z");
		   
		    
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(adapter);     
		    spinner.setPrompt("请选择");
		    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner2.setAdapter(adapter2);     
		    spinner2.setPrompt("请选择");
 		    this.addView(spinner); 
		    this.addView(spinner2); 
   
  	}
 	//根据车牌号输入返回含汉字字符串
 	public String getHZ(String bb)
 	{
 		// Reverse lookup on the first two characters: "33A12345" gives "浙". With no matching code
 		// the two characters come back unchanged, and a string shorter than two characters makes
 		// substring throw.
 		String s1=bb.substring(0,2);
 		for(Entry<String, String> entry : map.entrySet()){  
  		    if(s1.equals(entry.getValue())){
		  		s1= entry.getKey();  		     
		     break;
		 	}
	 	} 	
 		return s1;

 	}	
	public void setValue(String secp) {
 		// Expects the code form, a two-digit code followed by a letter: "33B..." selects 浙 and B.
 		// The string needs at least three characters.
 		String s1=secp.substring(0,2);
 		String s2=secp.substring(2,3);
 		Log.d("test1", s1);
 		Log.d("test1", s2);
 		for(Entry<String, String> entry : map.entrySet()){  
		    if(s1.equals(entry.getValue())){
		        s1= entry.getKey();  		     
		     break;
		 }
	 } 
 		for(Entry<String, String> entry : map2.entrySet()){  
		    if(s2.equals(entry.getValue())){
		        s2= entry.getKey();  		     
		     break;
		 }
	 } 
 		// Items are matched by text. If nothing matches, the current selection stays as it was.
 		for (int i=0;i<spinner.getCount();i++){ 
			if(s1.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
 				
		}
	}           
 		for (int i=0;i<spinner2.getCount();i++){ 
			if(s2.equals(spinner2.getItemAtPosition(i).toString())) {
				spinner2.setSelection(i);
 				
		}
	}
 		 
 	}
	public String getRealValue(String secp) {
   		// Reads one character per part, so "浙A123" gives s1 "浙" and s2 "A". Each part is replaced
   		// only if it equals a value in its map, which makes the result "浙A" here.
   		String s1=secp.substring(0,1);
   		String s2=secp.substring(1,2);
   		Log.d("test1", s1);
   		Log.d("test1", s2);
   		for(Entry<String, String> entry : map.entrySet()){  
   		    if(s1.equals(entry.getValue())){
   		        s1= entry.getKey();  		     
   		     break;
   		 }
   	} 
   		for(Entry<String, String> entry : map2.entrySet()){  
   		    if(s2.equals(entry.getValue())){
   		        s2= entry.getKey();  		     
   		     break;
   		 }
   	} 
    		 
   		return s1+s2;
   	}
	//返回当前指定的车牌，如浙A，
	public String getcurrentvalue() {
		// Display form, so 浙 with A gives "浙A".
		return spinner.getSelectedItem().toString()+spinner2.getSelectedItem().toString();
	}
	public String getValue() {
		// Code form of the same selection, so 浙 with A gives "33A".
		return map.get(spinner.getSelectedItem().toString())+spinner2.getSelectedItem().toString();
	}
     
 }

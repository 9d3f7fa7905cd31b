/*
 * One class holds two widgets: a three-lamp indicator with a two-digit counter, or a plain bar
 * whose blue fill grows with a percentage. The one-argument constructor builds the lamps and
 * starts hidden; setlight shows the indicator, moves to the next lamp and prints the seconds. The
 * two-argument constructor builds the bar, and setValue resizes its fill. setlight uses only
 * fields the first constructor creates, and setValue uses only fields the second one creates.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjjt.R;

public class progressBar extends LinearLayout {
	/**
	 * Index of the lamp that setlight lights next. It cycles through 0, 1 and 2.
	 */
	private int lightid=0;
	 private Context ctx=null;
 	private int width=0;
 	private TextView tv1,tv2,tv3,tv4,tv;//tv为普通进度条用
 	
	public progressBar(Context context ) {
		super(context);
 		ctx=context;
 		LinearLayout ln=new LinearLayout(ctx);
 		ln.setGravity(Gravity.CENTER_HORIZONTAL);
 		this.setGravity(Gravity.CENTER_HORIZONTAL);
 		// Each light, and the value box after them, is 30x30 pixels. All four share these params
 		// and weight.
 		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(30,30,1);
 		lps.setMargins(4, 4, 4, 8);
 		tv1=new TextView(ctx);
 		tv2=new TextView(ctx);
 		tv3=new TextView(ctx);
 		tv4=new TextView(ctx);
 		tv1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengr));
		tv2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengy));
		tv3.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengg));
		tv4.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border));
		// This colour replaces the border drawable set just above, so the counter box ends up
		// plain grey with red digits.
		tv4.setBackgroundColor(0xFF8E8E8B);
		tv4.setTextColor(Color.RED);
		 
		ln.addView(tv1,lps);
		ln.addView(tv2,lps);
		ln.addView(tv3,lps);
		ln.addView(tv4,lps);
 		this.setNone();
		this.addView(ln);
  		}
 	//定义一个普通进度条
	public progressBar(Context cc,int ww){
		super(cc); 
		ctx=cc;
		// The bar is the given width less 20 pixels, and setValue scales the fill against this
		// number.
		width=ww-20;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
 		LinearLayout ln=new LinearLayout(ctx);
		ln.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
 		LinearLayout.LayoutParams lpspb=new LinearLayout.LayoutParams(width,20);
 		tv=new TextView(ctx);
 		tv.setBackgroundColor(Color.BLUE);
 		this.setPadding(4, 2, 0, 2);
 		tv.setWidth(0);
 		
 		ln.addView(tv);
 		this.addView(ln,lpspb);
  	}
	public void setlight(int sec) {
 		this.setVisibility(VISIBLE);
 		// Wraps back to the red lamp after green, so successive calls light red, yellow, green,
 		// then red again.
 		if(lightid==3)
 			lightid=0;
 		String ss=sec+"";
 		// Pads single digits, so 7 becomes "07"; 12 and -5 are already two characters and stay as
 		// they are.
 		if(ss.length()==1)
 		{
 			ss="0"+ss;
 		}
 		tv4.setText(ss);
 		switch(lightid){
 		case 0:
 			tv1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengr));
 			tv2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));
 			tv3.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));	
 			break;
 		case 1:
 			tv1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));
 			tv2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengy));
 			tv3.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));	
 			break;
 		case 2:
 			tv1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));
 			tv2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.deng));
 			tv3.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dengg));
 			break;
 		}
 		lightid++;
 		 	}
	//换值
	public void setValue(double db) {
  		// db is cast to int before the multiplication, so its fraction is dropped first: with
  		// width 300 and db 50.7, the fill is 50*300/100 = 150 pixels.
  		tv.setWidth((int)db*width/100);
 	}
	public void setNone() {
		this.setVisibility(GONE);
	}
	
	  
 	
}

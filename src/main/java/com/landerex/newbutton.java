/*
 * Builds a clickable LinearLayout that works as a button, in one of three styles chosen by the
 * constructor: a label with an action icon, text only on the hphmbg background, or a large plate
 * label with the icon. Each constructor puts the label, and the icon cell if there is one, in an
 * inner row. It turns off focus and clicks on those children so touches reach the outer view, then
 * installs myfocus. While the button is pressed, myfocus swaps the outer background to
 * buttonoverbg, and afterwards it puts bg back, so each constructor must set bg before the first
 * touch. setText changes the label after construction.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjjt.R;

public class newbutton extends LinearLayout {
	/**
	 * Alias of this that myfocus uses to change the outer view's background.
	 */
	LinearLayout lnme=this;
	/**
	 * The background that the touch listener restores after a press.
	 */
	private int bg=R.drawable.buttonbg;
	Context thisContext=null;
	private TextView	tvadd;
	/**
	 * Builds a row with the label and the action icon on a buttonbg background, with a 4-pixel
	 * margin above and below.
	 */
	public newbutton(Context ctx,String label) {
		super(ctx);
		thisContext=ctx;
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1);
		// The 4-pixel top and bottom margins sit on the inner row inside this view, so the
		// button's own background shows around the content.
		lps.setMargins(0,4,0,4);
 	
		
		LinearLayout lnin=new LinearLayout(ctx);
		LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1);
		LinearLayout.LayoutParams lps9=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,9 );
		// The icon is fixed at 20x20 pixels and centred in its own cell, lniv. That cell takes the
		// weight-9 slot beside the weight-1 label.
		LinearLayout.LayoutParams lpsiv=new LinearLayout.LayoutParams(20,20,1 );
		  
		lnme.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonbg));
		tvadd = new TextView(ctx);
		tvadd.setTextSize(20f);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(label);
		
		ImageView iv =new ImageView(ctx);
		iv.setImageResource(R.drawable.action);
		LinearLayout lniv =new LinearLayout(thisContext);
		lniv.setGravity(Gravity.CENTER);
		lniv.addView(iv,lpsiv);
		
		lnin.addView(tvadd,lps1);
		lnin.addView(lniv,lps9);
		this.addView(lnin, lps);
	
		
		// Neither child is focusable or clickable, so a touch anywhere on the button goes to this
		// outer view, which holds myfocus and any click listener.
		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		this.setFocusable(true);
		this.setClickable(true);
		
		
		this.setOnTouchListener(new newbutton.myfocus());
		

	}
	//只含文字、使用hphmbg背景的按键
	public newbutton(Context ctx,String label,int bb) {
		super(ctx);
		thisContext=ctx;
 		
		
		LinearLayout lnin=new LinearLayout(ctx);
		LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1);
 		  
		// Stored in bg so that myfocus restores hphmbg, not buttonbg, when a press ends.
		bg=R.drawable.hphmbg;
		lnme.setBackgroundDrawable(this.getResources().getDrawable(bg));
		tvadd = new TextView(ctx);
		tvadd.setPadding(0, 10, 0, 10);
		tvadd.setTextSize(16f);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(label);
 		
 		
		lnin.addView(tvadd,lps1);
 		// In the text-only style the label row fills the button, with no icon cell and no margins.
 		this.addView(lnin, lps1);
	
		
		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		this.setFocusable(true);
		this.setClickable(true);
		
		
		this.setOnTouchListener(new newbutton.myfocus());
		

	}
	//车牌按键，7位车牌在第二位后插入间隔点
	public newbutton(Context ctx,String label,String bb) {
		super(ctx);
		thisContext=ctx;
		LinearLayout lnin=new LinearLayout(ctx);
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1);
		lps.setMargins(0,0,0,0);
 	
		
 		LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1);
		LinearLayout.LayoutParams lps9=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,9 );
		LinearLayout.LayoutParams lpsiv=new LinearLayout.LayoutParams(20,20,1 );
		  
		lnme.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonbg));
		tvadd = new TextView(ctx);
		tvadd.setTextSize(38f);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setGravity(Gravity.CENTER);
		tvadd.setText(label);
		// label must not be null, because length() is read here. A 7-character plate gets a dot after
		// the second character, e.g. "浙A12345" becomes "浙A·12345". Other lengths are shown
		// unchanged.
		if(label.length()==7)
		{
			char symbol = 183;
			tvadd.setText(label.substring(0, 2)+symbol+label.substring(2, 7));
		}
		else
		{
			tvadd.setText(label);
  		}
		
		ImageView iv =new ImageView(ctx);
		iv.setImageResource(R.drawable.action); 
		LinearLayout lniv =new LinearLayout(thisContext);
		lniv.setGravity(Gravity.CENTER);
		lniv.addView(iv,lpsiv);
 	    
 		lnin.addView(tvadd,lps1);
 		lnin.addView(lniv,lps9); 
 		this.addView(lnin, lps);
	
		
		lnin.setFocusable(false);
		lnin.setClickable(false);
		
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		
		this.setFocusable(true);
		this.setClickable(true);
		
		
		this.setOnTouchListener(new newbutton.myfocus());
		

	}
	/**
	 * Sets the text exactly as given, so the dot that the plate constructor inserts is not added
	 * again.
	 */
	public void setText(String label)
	{
		tvadd.setText(label);

	}
	 
	
	/**
	 * All three constructors install this listener. It tracks each press only through the outer
	 * view's touch events.
	 */
	class myfocus implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonoverbg));
			break;
			// UP and CANCEL both restore the button's own background, so a press dragged off the
			// view or cancelled does not stay highlighted.
			case MotionEvent.ACTION_UP:
				lnme.setBackgroundDrawable(getResources().getDrawable(bg));
			break;
			case MotionEvent.ACTION_CANCEL:
				lnme.setBackgroundDrawable(getResources().getDrawable(bg));
			break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs and a listener set with setOnClickListener fires on release.
			return false;
		}
		
	}
	
		
}

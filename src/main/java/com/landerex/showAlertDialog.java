/*
 * Builds and shows dialogs with a custom layout: a text line, an image in the QR code variant, and
 * one newbutton that closes the dialog. Each show method stores its new dialog in ad, and
 * onclickclose dismisses whatever ad holds when it is clicked.
 */
package com.landerex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjjt.R;

public class showAlertDialog {
	/**
	 * Replaced on every showcode or show call; onclickclose reads it at the moment of the click.
	 */
	private AlertDialog ad = null;
	//显示二维码
    public void showcode (Context ctx) {
    	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams lps= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		LinearLayout  lntemp2 = new LinearLayout(ctx);
		LinearLayout  lntemp3 = new LinearLayout(ctx);
		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL); 
		lntemp2.setOrientation(LinearLayout.VERTICAL);
		lntemp2.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dialogbg));
		
		// The int argument selects the text-only newbutton style on the hphmbg background.
		newbutton bt1= new newbutton(ctx,"关闭",1);  
		bt1.setOnClickListener(new onclickclose() );  
		
 
		TextView tv=new TextView(ctx);
		tv.setTextSize(20f);
		tv.setTextColor(Color.BLACK);
		tv.setText("软件下载二维码");
		lntemp2.addView(tv);
		ImageView iv1=new ImageView(ctx);
		iv1.setImageResource(R.drawable.qrcode);
	 
		iv1.setPadding(8, 20, 8, 20);
		lntemp2.addView(iv1,lps);
 	    lntemp3.addView(bt1,lp2); 
 	    lntemp2.addView(lntemp3); 
		// show() creates and displays the dialog first. setContentView then replaces its whole
		// content with lntemp2, so no builder title or buttons appear.
		ad =new AlertDialog.Builder(ctx).show(); 
		ad.setContentView(lntemp2);	
     }
    public void show (Context ctx,String msg) {
    	// An empty message shows nothing; a null message throws here.
    	if(msg.length()<1)
    		return;
    	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout  lntemp2 = new LinearLayout(ctx);
		LinearLayout  lntemp3 = new LinearLayout(ctx);
		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL); 
		lntemp2.setOrientation(LinearLayout.VERTICAL);
		lntemp2.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dialogbg));
		newbutton bt1= new newbutton(ctx,"确定",1); 
		bt1.setOnClickListener(new onclickclose() );  
		
 
		TextView tv=new TextView(ctx);
		tv.setTextSize(20f);
		tv.setTextColor(Color.BLACK);
		
		// The leading and trailing newlines add a blank line above and below the message.
		tv.setText("\n"+msg+"\n");
		lntemp2.addView(tv);
 	    lntemp3.addView(bt1,lp2); 
 	    lntemp2.addView(lntemp3); 
		ad =new AlertDialog.Builder(ctx).show(); 
		ad.setContentView(lntemp2);	
     }
    class onclickclose implements View.OnClickListener
	{

 		@Override
		public void onClick(View arg0) {
			ad.dismiss();

		}


	}
}

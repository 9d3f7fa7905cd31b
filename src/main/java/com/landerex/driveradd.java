/*
 * Form for adding or editing a driver's name, licence number, archive number and first-licence
 * date. init builds a title bar with back, help and save buttons, three text fields, a date
 * picker, and share and customer-service buttons. If the intent carries an id, the form runs in
 * edit mode: the fields are prefilled from extras and the date is read from database under the
 * archive number. Save validates the field lengths, updates or inserts an r_driver row with quotes
 * escaped, stores the date under the archive number, logs the entry, and returns result code 2.
 * The share and customer-service buttons send a text summary built from the current field values.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bjjt.R;
import com.wz.newb;
import com.wz.openurl;

public class driveradd extends Activity {

	/**
	 * Taken from the intent; null means a new record.
	 */
	private String id="";
	private ScrollView scrollview=null;	
	private LinearLayout ln=null;
	
	/**
	 * driver0.id stays empty for a new record, which makes save choose insert over update.
	 */
	private driver driver0=new driver();
	
	private Activity act=this;
	
	private EditText ed2=null,ed3=null,ed6=null;
	private DatePicker dp=null;
	
	 /**
	  * lp1 and lp2 are reused for many views, so changing them affects every view added with them.
	  */
	 private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
	    		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
	 
	 private LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
	    		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
	 
	 
	 private  LinearLayout.LayoutParams lpLineAdd=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
	    lpLineAdd.setMargins(4, 4, 4, 4);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicleadd);
		
		ln=findViewById(R.id.lnvehicleadd);
		new database(this);
		init();
	}
	
	public void init(){
		
		
		RelativeLayout rltitle=findViewById(R.id.rlvehicleaddmaintitle);
		
		
	
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickexit());
		
		
		// The help button is a quarter of the screen width on the right; the save button below is
		// half the width and centred.
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act,"帮助",2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
	
		
		
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);

		newb buttoncenter = new newb(act,"保存",3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new onclicksave());

		
		
		

		
		

		
		

		lp1.setMargins(0,0, 0, 0);
		
		
		LinearLayout line1=new LinearLayout(this);
		line1.setBackgroundColor(-5723736);
		
		
		ln.addView(new addgg(act));
		
		
		LinearLayout ln2=new LinearLayout(this);
		ed2=new EditText(this);
		ed2.setTextSize(20);
		ed2.setText("");
		
		ln2.addView(new t(act,"姓名"), lp2);
		ln2.addView(ed2, lp2);
		
		
     
		
		ed3=new EditText(this);
		ed3.setTextSize(20);
		
		LinearLayout ln4=new LinearLayout(this);
		ln4.setOrientation(LinearLayout.VERTICAL);

		ln4.addView(new t(act,"驾驶证号"), lp2);

		ln4.addView(ed3, lp1);
		
		
		
		ed6=new EditText(this);
		ed6.setTextSize(20);
		
		LinearLayout ln6=new LinearLayout(this);
		ln6.setOrientation(LinearLayout.VERTICAL);
		ln6.addView(new t(act,"档案编号"), lp2);

		ln6.addView(ed6, lp1);
		
		
		LinearLayout ln7=new LinearLayout(this);
		ln7.setOrientation(LinearLayout.VERTICAL);
		ln7.addView(new t(act,"初次领证日期"), lp2);

		
		dp=new DatePicker(act);
		
		String value="";
		if(!new system().IsDateFormat(value)){
			value="2010-1-1";	
		}
		
		try{
			// DatePicker months are 0-based, so "2010-1-1" becomes init(2010, 0, 1).
			String[] d=value.split("-");			
			dp.init(Integer.parseInt(d[0]), Integer.parseInt(d[1])-1, Integer.parseInt(d[2]), null);
		}catch(Exception e){
			int year=2010;
			int month=0;
			int date=1;
			dp.init(year, month, date, null);   
			e.printStackTrace();
		}
		
		ln7.addView(dp, lp1);
		
		
		
		LinearLayout ln5=new LinearLayout(this);
		
		
		Intent it = act.getIntent();
		id= it.getStringExtra("id");
		
		// A present id switches the form into edit mode.
		if(id!=null)
		{
			driver0.id=id;
			
			
			
			driver0.name=it.getStringExtra("name");
			driver0.jszh=it.getStringExtra("jszh");
			driver0.dabh=it.getStringExtra("dabh");
			
			ed2.setText(driver0.name);
			ed3.setText(driver0.jszh);
			ed6.setText(driver0.dabh);
			
			
		
			// The date is looked up by archive number, the same key save writes with setValue. If
			// rq cannot be split into three integers, the catch resets the picker to 2010-0-1.
			String rq=new database().getValue(driver0.dabh);
			
			try{
				String[] d=rq.split("-");
				
				
				dp.init(Integer.parseInt(d[0]), Integer.parseInt(d[1])-1, Integer.parseInt(d[2]), null);
			}catch(Exception e){
				int year=2010;
				int month=0;
				int date=1;
				dp.init(year, month, date, null);   
				e.printStackTrace();
			}
		
			
		}
		
LinearLayout lninputLayout =new LinearLayout(act);
	
		
		// The four input rows are stacked vertically, separated by line views.
		lninputLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addbg));
		
		lninputLayout.setOrientation(LinearLayout.VERTICAL);	
		lninputLayout.addView(ln2,lp1);
		
		lninputLayout.addView(new line(act),lp1);
		
		lninputLayout.addView(ln4,lp1);
		
		lninputLayout.addView(new line(act),lp1);
		lninputLayout.addView(ln6,lp1);
		
		lninputLayout.addView(new line(act),lp1);
		lninputLayout.addView(ln7,lp1);
		
		
		
		ln.addView(lninputLayout, lpLineAdd);
		
		
	
		ln.addView(ln5, lpLineAdd);
		
		
		
		
		
		
		
		
		newbutton tjbutton=new newbutton(this, "驾驶人信息转发");
		ln.addView(tjbutton, lpLineAdd);
		tjbutton.setOnClickListener(new onclickTj());
		
		
		
		
		
		newbutton bt2=new  newbutton(this, "转至客服");
		ln.addView(bt2, lpLineAdd);
		bt2.setOnClickListener(new onclickconvertkf());
		
		
		
		
		ln.addView(new text(act,getResources().getString(R.string.driveraddinfo)), lpLineAdd);
		
		
		
		
		
		
		
	}
	
	/**
	 * Adds 1 to the 0-based month and does not zero-pad, so 5 March 2012 gives "2012-3-5". This is
	 * the same format init splits on "-".
	 */
	public String getdpvalue()
	{
		  int mYear = dp.getYear(); 
		  int mMonth = dp.getMonth(); 
		  int mDay = dp.getDayOfMonth();
		  return mYear + "-" +(mMonth+1)+ "-"+mDay;
	}
	public void alert(String content){
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	// doubles single quotes so values can sit inside SQL string literals
	private String escapeSql(String value){
		return value.replace("'", "''");
	}

	class onclickCancel implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	
	}
	
	class onclickTj implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Built from the raw field text, without the trim and upper-casing that save applies.
			String s ="姓名:"+ed2.getText()+";驾驶证号:"+ed3.getText()+";档案编号:"+ed6.getText()+";初次领证日期:"+getdpvalue();
			
			// Shares plain text through the system chooser; the app name and a resource string are
			// appended to the summary.
			Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	        intent.putExtra(Intent.EXTRA_TEXT, s+getResources().getString(R.string.app_name)+getResources().getString(R.string.updateurl));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(Intent.createChooser(intent, getTitle()));                      

			}
	
	}
	
	
			class onclickconvertkf implements OnClickListener{

				@Override
				public void onClick(View v) {
					String s ="姓名:"+ed2.getText()+";驾驶证号:"+ed3.getText()+";档案编号:"+ed6.getText()+";初次领证日期:"+getdpvalue();
					
					
					
					// The chat screen receives the summary under the "str" extra.
					Intent it1=new Intent();
					it1.putExtra("str", s);
					
					

					
					it1.setClass(act, chat.class);
					act.startActivity(it1);                      

					}
			
			}
	class onclickexit implements OnClickListener{

	

		@Override
		public void onClick(View view) {
		
				finish();
			
		}
	
	}
	class onclicksave implements OnClickListener{


		@Override
		public void onClick(View v) {

			
			// Checks run in order, and the first failure shows a toast and returns without saving.
			// Lengths are measured before trimming: the name needs at least 2 characters, the
			// licence number 15 or 18, the archive number exactly 12.
			if(ed2.getText().length()<2)
			{
				alert("姓名填写不正确.");
				return;
			}
			
			if(ed3.getText().length()!=15&&ed3.getText().length()!=18)
			{
				alert("驾驶证号填写不正确.");
				return;
			}
			
			if(ed6.getText().length()!=12)
			{
				alert("档案编号填写不正确");
				return;
			}
			
			driver0.name=ed2.getText().toString().trim().toUpperCase();
			driver0.jszh=ed3.getText().toString().trim().toUpperCase();
			driver0.dabh=ed6.getText().toString().trim().toUpperCase();
			
			
			Intent it=new Intent();
			// A non-empty id means update. The id is parsed as a long and placed in the SQL
			// unquoted, so a non-numeric id throws NumberFormatException before the SQL runs.
			if(driver0.id.length()>0)
			{
				String sql="update r_driver set name='"+escapeSql(driver0.name)+"',jszh='"+escapeSql(driver0.jszh)+"',dabh='"+escapeSql(driver0.dabh)+"' where id="+Long.parseLong(driver0.id.trim());
				new database().exec(sql);
				alert("修改成功");
				
				
				
			}else
			{
				String sql="insert into r_driver(name,jszh,dabh)values('"
					+escapeSql(driver0.name)+"','"
					+escapeSql(driver0.jszh)+"','"
					+escapeSql(driver0.dabh)+"')";

				new database().exec(sql);
				alert("保存成功");
			}
			
			// Runs after both branches, keyed by the possibly edited archive number, which is the
			// key init reads in edit mode.
			new database().setValue(driver0.dabh, getdpvalue());
			
			// The log entry joins app name, name, licence number, archive number and date with
			// colons.
			String logstr=getResources().getString(R.string.apkname)+":"+driver0.name+":"+driver0.jszh+":"+driver0.dabh+":"+getdpvalue();
			new system().saveLog(logstr);

			
			
			
			
			
			// Result code 2 tells the caller a save happened; the back button finishes without
			// setting a result.
			driveradd.this.setResult(2, it);
			finish();
			
		}
	
	}
	
	

	class onclickhelp implements OnClickListener{


		@Override
		public void onClick(View v) {
			Intent intent3 = new Intent();
			intent3.setClass(act, openurl.class);
	       
	       intent3.putExtra("url", "http://m.helpdesk.example/help/add.asp");
			// Opens the help page for a result with request code 1.
			act.startActivityForResult(intent3, 1);
		}
	
	}
	
	
}

/*
 * Shows the details of one record by fetching a web page and listing the label/value pairs found
 * in it. onCreate builds a title bar with a back button, then calls getref to copy the URL path,
 * cookie and plate number from the launching intent into veh, and then starts Task. Task runs
 * getinfo off the UI thread. getinfo reads the page and hands its text to getstrinfo, which fills
 * the shared map. Back on the UI thread, onPostExecute adds one row per map entry and hides the
 * progress bar, unless exitact has already set actExit.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bjjt.R;
import com.wz.newb;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class detailinfo extends Activity  {

	private Button bt;
	
	private Activity act=this;
	
	private LinearLayout lnbaseinfo=null;
	private LinearLayout lnhead=null;
	/**
	 * Set by exitact before finish(), so a task that completes after the user leaves does not
	 * touch the closed screen's views.
	 */
	private boolean actExit = false;
	private ImageView iv1,iv2,iv3;
	
	private TextView tv=null;
	
	private ProgressBar progressBar0=null,progressBar1=null,progressBar2=null;
	
	
	/**
	 * Written by getstrinfo on the background thread and read by onPostExecute on the UI thread;
	 * as a HashMap it does not keep insertion order, so rows may appear in any order.
	 */
	private Map<String,String> map=new HashMap<String, String>();
	
	
	private ProgressBar progressBar3=null;
	
	private vehicle veh=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.detail);
		
		
		pb=findViewById(R.id.progressBar1);
		
		
		rltitle=findViewById(R.id.rltitle);
		
		
		
		
		// The back button is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickbak());
		
		lnhead=findViewById(R.id.LinearLayoutln);
		lnhead.addView(new addgg(act));
		
		// Must run before the task starts, because doInBackground reads veh.
		getref();
		
		new Task().execute("info");
		
	}
	
	
	
	/**
	 * The url extra is only a path; getinfo prefixes it with the site root.
	 */
	private void getref(){
		
	    Intent it=act.getIntent();
	    String url=it.getStringExtra("url");
	    String cookie=it.getStringExtra("cookie").toString();
	    String hphm=it.getStringExtra("hphm").toString();
	    Log.d("test1", url);
	    veh=new vehicle();
	    veh.url2=url;
	    veh.hphm=hphm;
	    veh.cookie=cookie;
	}
	
	 class Task extends AsyncTask<String, Integer, String> {

		 private wfinfo wf=null;
		 
		 
	        protected void onPreExecute() {        	  
	        	super.onPreExecute();
	        
	            
	        }

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// When the activity is exiting, nothing is added and the progress bar is left as
				// it is.
				if(!actExit)
				{
					for (Map.Entry<String, String> entry : map.entrySet()) {
						lnhead.addView(new showview(act, entry.getKey(), entry.getValue()));
					  
					}
					
					
					
					
					pb.setVisibility(View.GONE);
				}
			}

	        @Override
	        protected String doInBackground(String... params) {
	        	// Results reach onPostExecute through map, not through the returned string.
	        	getinfo(veh);
	            return "";
	        }

			
	    }
	 
	    
	    
	
	
	Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	    	
	        if (actExit)return;
	        
	     
	        
	    }
	};

	Runnable Threadtestquery = new Runnable() {
		
		public void run() {
		
		}
	};
	
	private void getinfo(vehicle veh){
	
		// The request goes to the fixed site root followed by the path taken from the intent.
		String strUrl="http://www.xmjj.gov.cn"+veh.url2;
		String Referer="http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action";
		StringBuilder sb = new StringBuilder();  
		   try {  
			   HttpGet httpget = new HttpGet(strUrl);
			   httpget.setHeader("Referer", Referer);
			   // The cookie from the launching intent carries the caller's session into this
			   // request.
			   httpget.setHeader("Cookie", veh.cookie);
			   
			   
		    HttpClient httpclient = new DefaultHttpClient(); 
		    
		    HttpResponse response = httpclient.execute(httpget);  
		    HttpEntity httpentity = response.getEntity();  
		    InputStream inputstream = httpentity.getContent();   
		    // The response is decoded as GBK.
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream,"GBK"));   
		    String line;
		    while ((line=reader.readLine())!=null) {   
		    	
		    	Log.d("test1", line);
		    sb.append(line);
		    
		    // the needed data ends before the payment section
		    if(line.indexOf("线下缴费支持")>-1)
		    {
		    	// The marker line has already been appended to sb, so the parsed text ends with
		    	// it.
		    	reader.close();  
				    inputstream.close();
		    	break;
		    }
		    }
		    
		    // Parsing runs only after the read succeeds; any exception from the request or the
		    // decoding is printed, map stays empty, and onPostExecute adds no rows.
		    getstrinfo(sb.toString());
		   }  
		   catch(Exception e) {  
		    e.printStackTrace();  
		   }
	}
	
	
	public void getstrinfo(String html){

		 String html2=new str().getSimpleStr111(html);
		 
		
		 
		 // Cell contents are looked up in html2, not in the raw page.
		 List<String> tds=new str().getArrayStr(html2, "<td>", "</td>");
		  
		 String tzs=new str().getStr(html2, "<input type=\"hidden\" value='", "' name=\"xmjjBChinapay.billNo");
		   
		 map.put("通知书号",tzs);
		 map.put("号牌号码",veh.hphm);
		
		 // The loop reads up to index 26 (i+1 when i=25), so it needs at least 27 cells. Labels
		 // sit at odd indexes 3..25 and values at 4..26, which gives 12 pairs; e.g. i=3 maps
		 // tds[3], with its full-width colon removed, to tds[4]. A repeated label overwrites the
		 // earlier one.
		 if(tds.size()>26){
		   for(int i=3;i<26;i=i+2)
		   {
			   Log.d("test1", i+":"+tds.get(i));
			   map.put(tds.get(i).replace("：", ""),tds.get(i+1) );
		   }
		 }
	}
	
	/**
	 * Sets the flag before finish(), so pending work sees the exit.
	 */
	public void exitact(){
	
		handler.removeCallbacks(Threadtestquery);  
		actExit=true;
		finish();
	}
	
	/**
	 * Wraps one key/value pair in a Bundle and posts it to handler on the thread that owns
	 * handler.
	 */
	public void sendmsg(String option,String value){
		Bundle data = new Bundle();
		data.putString(option, value);
	    Message msg = handler.obtainMessage();
	    msg.setData(data);
	    handler.sendMessage(msg);
	}

	
	class onclickbak implements OnClickListener{

		@Override
		public void onClick(View v) {
			exitact();
			   
			
		}
	
	}
	
	class onclickclose implements OnClickListener{
		
		@Override
		public void onClick(View view) {
			exitact();
			
	}
}
	
	private RelativeLayout rltitle=null;
	private ProgressBar pb=null;
	

	/**
	 * Only the first back press closes the screen; key repeats are ignored. It returns false for
	 * every key, so the event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) 
	    {             
			exitact();        
	    }         
		return false;
	}
	

}

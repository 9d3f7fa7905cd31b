/*
 * Builds a vertical panel listing a vehicle's traffic violation records. The constructor sets
 * styling and parses the vehicle id; Add then rebuilds every child view with a header, summed
 * fines and points, three bulk-action buttons and one collapsible wfline per record. The bulk
 * buttons share, copy or text the combined text from getallvalue, which reads the list Add stored.
 * Each wfline toggles its own details panel and offers share, copy and SMS for that record alone.
 */
package com.landerex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bjjt.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class vehwfs extends LinearLayout {
	private Context ctx;
	private List<wfinfo> wfList = null;
	private String cookie = "";
	private int vehicleId = 0;
	private Context smsContext;

	/**
	 * vehid goes through Integer.parseInt, so an empty or non-numeric id throws
	 * NumberFormatException here.
	 */
	public vehwfs(Context context, String vehid) {
		super(context);
		ctx = context;
		smsContext = ctx;
		this.setPadding(8, 4, 8, 4);
		this.setBackgroundColor(Color.WHITE);
		this.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.wfbg));
		this.setOrientation(LinearLayout.VERTICAL);
		this.removeAllViews();
		vehicleId = Integer.parseInt(vehid);
	}

	/**
	 * Every call starts with removeAllViews, so a second call replaces the earlier list instead of
	 * appending to it; wfs is kept in wfList for the bulk-action listeners.
	 */
	public void Add(List<wfinfo> wfs, String cookie) {
		wfList = wfs;
		this.cookie = cookie;
		this.removeAllViews();
		this.setPadding(8, 4, 8, 4);
		LayoutParams lps1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1f);
		// An empty list shows only the no-records text; a non-empty one also passes its count to
		// database().addwfs before drawing.
		if (wfs.size() != 0) {
			int fk = 0;
			int jf = 0;
			new database().addwfs(wfs.size());
			this.setBackgroundColor(Color.WHITE);
			this.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.wfbg));
			this.setOrientation(LinearLayout.VERTICAL);	
			
			this.addView(new t(ctx, "交通违法记录[" + wfs.size() + "]"));
			// Strips every non-digit before parsing, e.g. a fine of "200元" becomes 200 and points
			// of "3分" become 3; a value with no digits adds nothing to the totals.
			for(int i=0;i<wfs.size();i++){
				String s1 = wfs.get(i).getvalue("违法金额");
				String s2 = wfs.get(i).getvalue("违法记分");
				String regEx = "[^0-9]"; // *** 这里只提取数字，其他信息均被排除在外
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(s1);
				s1 = m.replaceAll("").trim();
				m = p.matcher(s2);
				s2 = m.replaceAll("").trim();				
				if (s1.length() >0){
					fk += Integer.parseInt(s1);
				}
				if(s2.length()>0){
					jf += Integer.parseInt(s2);
				}
			}
			this.addView(new t(ctx, "合计罚款金额:"+fk+"元 扣分:"+jf+"分"));
			LinearLayout lnbutton = new LinearLayout(ctx);
			Button bt1 = new Button(ctx);
			bt1.setText("全部信息分享");
			bt1.setOnClickListener(new onclickallshare());
				Button bt3 = new Button(ctx);
				bt3.setText("全部信息复制");
				bt3.setOnClickListener(new onclickallcopy());
				Button bt2 = new Button(ctx);
				bt2.setText("全部短信转发");
				bt2.setOnClickListener(new onclickallsms());
				lnbutton.addView(bt1, lps1);
				lnbutton.addView(bt3, lps1);		
				lnbutton.addView(bt2, lps1);
			
			this.addView(lnbutton);
			// Rows are numbered from 1, and wfline expands only row 1 at first.
			for (int i = 0; i < wfs.size(); i++) {
				this.addView(new wfline(ctx, wfs.get(i), i + 1));

			}
		}else{
			this.addView(new t(ctx, "没有交通违法记录"));
		}

	}

	/**
	 * Joins each record as "(index/total)" + allValue() + CRLF, e.g. two records give
	 * "(1/2)...\r\n(2/2)...\r\n"; an empty list gives a placeholder text.
	 */
	private String getallvalue() {
		StringBuilder sb = new StringBuilder();
		if (wfList.size() != 0) {
			for (int i = 0; i < wfList.size(); i++) {
				sb.append("(" + (i + 1) + "/" + wfList.size() + ")"
						+ wfList.get(i).allValue() + "\r\n");
			}
			return sb.toString();
		}
		return "没有信息";
	}

	/**
	 * One record: a header button showing its number and violation time toggles showinfo, which
	 * holds the per-record action buttons and one label/value row per field.
	 */
	class wfline extends LinearLayout {
		private wfinfo obj = null;
		private Context ctx = null;
		/**
		 * Mirrors showinfo's visibility so clickshowinfo knows which way to toggle.
		 */
		private Boolean isshow = false;
		private LinearLayout showinfo = null;
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		private wfline(Context context, wfinfo info, int noid) {
			super(context);
			LayoutParams lps1 = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 1f);
			ctx = context;
			newbutton bt0 = new newbutton(ctx, "[" + noid + "]违法时间"
					+ info.getvalue("违法时间"), 1);
			bt0.setOnClickListener(new clickshowinfo());
			addView(bt0, lps1);
			showinfo = new LinearLayout(ctx);
			if (noid == 1) {
				showinfo.setVisibility(LinearLayout.VISIBLE);
				isshow = true;
			} else {
				showinfo.setVisibility(LinearLayout.GONE);
			}
			showinfo.setBackgroundColor(Color.WHITE);
			showinfo.setOrientation(LinearLayout.VERTICAL);
			obj = info;
			this.setPadding(2, 2, 2, 2);
			LinearLayout ln2 = new LinearLayout(context);

			lps1.setMargins(1, 0, 1, 0);
			this.setBackgroundColor(Color.WHITE);
			this.setOrientation(LinearLayout.VERTICAL);
			this.addView(showinfo, lps1);
			
			ln2.setBackgroundColor(0xFFAAA6A6);
			LinearLayout lnbutton = new LinearLayout(ctx);
			Button bt1 = new Button(context);
			bt1.setText("信息分享");
			bt1.setOnClickListener(new onclickbt());
			Button bt3 = new Button(context);
			bt3.setText("信息复制");
			bt3.setOnClickListener(new onclickcopy());	
			Button bt5 = new Button(context);
			bt5.setText("短信通知");
			bt5.setOnClickListener(new onclicksms());
			lnbutton.addView(bt1, lps1);
			lnbutton.addView(bt3, lps1);
			lnbutton.addView(bt5, lps1);
			showinfo.addView(lnbutton, lps1);			
			// Reads fields by index up to info.cols, which wfinfo.setvalue sets to its field
			// count.
			for (int i = 0; i < info.cols; i++) {
				showinfo.addView(
						new showview(context, info.getname(i), info
								.getvalue(i)), lps1);
			}
		}

		public void print(String s) {
			Log.d("test1", s);
		}

		class clickshowinfo implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (isshow) {
					showinfo.setVisibility(LinearLayout.GONE);
					isshow = false;
				} else {
					isshow = true;
					showinfo.setVisibility(LinearLayout.VISIBLE);
				}
			}
		}

		/**
		 * Shares this record's text through a chooser titled with the app name;
		 * FLAG_ACTIVITY_NEW_TASK lets ctx start it even when ctx is not an Activity.
		 */
		class onclickbt implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "违章信息");
				intent.putExtra(Intent.EXTRA_TEXT, obj.allValue());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(Intent.createChooser(intent, getResources()
						.getString(R.string.app_name)));
			}
		}

		class onclickcopy implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				new system().copy(ctx, obj.allValue());
			}
		}

		class onclicksms implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// The recipient is looked up in database by the record's plate number, then the
				// record text is sent through system().sendSMS.
				String mobile = new database().getValue(obj.getvalue("号牌号码"));
				new system().sendSMS(smsContext, mobile, obj.allValue());
			}
		}

		/**
		 * Opens detailinfo with the record's URL and plate number as extras.
		 */
		class onclickdetail implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(ctx, detailinfo.class);
				it.putExtra("url", obj.getvalue("URL"));
				it.putExtra("hphm", obj.getvalue("号牌号码"));
				ctx.startActivity(it);
			}
		}
	}

	class onclickallcopy implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new system().copy(ctx, getallvalue());
		}
	}

	class onclickallshare implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "违章信息");
			intent.putExtra(Intent.EXTRA_TEXT, getallvalue());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.app_name)));
		}
	}

	/**
	 * Sends the combined text of all records with an empty recipient string.
	 */
	class onclickallsms implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String mobile = "";
			new system().sendSMS(smsContext, mobile, getallvalue());
		}
	}
}

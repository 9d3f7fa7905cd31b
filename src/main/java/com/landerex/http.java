/*
 * Queries several traffic-police web services for vehicle details, driver-licence points and
 * traffic violations, then parses the returned HTML into the shared vehicle, driver and list
 * objects. Most queries write raw HTTP/1.1 requests over a plain Socket to port 80, replaying
 * browser-like headers, the caller's cookie and a captcha value (yzm). A few use the Apache
 * DefaultHttpClient instead. Each query method first stores its argument in the vehicle or driver
 * field, so the parse helpers it calls write into that same object. Errors are reported through
 * the object's state and info fields, not by throwing.
 */
package com.landerex;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Not thread-safe: every query replaces the shared vehicle or driver1 reference, and bswfs only
 * ever grows, so one instance should serve one query sequence at a time.
 */
public class http {
	private int xh=0;
	private int retest=0;
	private vehicle vehicle=new vehicle();	
	public String updateDataTime="";
	private driver driver1=new driver();
	/**
	 * Returned by getwdwfs; the methods shown never add to it.
	 */
	List<wfinfo> wdwfs=new ArrayList<wfinfo>();	
	/**
	 * Filled by driverinforead with one record per payment-table row that driverwfinfo.setvalue
	 * accepts.
	 */
	List<driverwfinfo> driverwfobjs=new ArrayList<driverwfinfo>();
	/**
	 * Appended to by addwfinfo and wfdo and never cleared here, so repeated queries on one
	 * instance add up.
	 */
	List<wfinfo> bswfs=new ArrayList<wfinfo>();
	List<NameValuePair>nvpsref=new ArrayList<NameValuePair>();
	
	/**
	 * Fetches the detail page for violation code wzdm and returns span cells 4, 3 and 1, trimmed,
	 * each followed by "<#>"; with five or fewer cells, or on any exception, it returns an empty
	 * string.
	 */
	public String getdm(String wzdm)
	{
		String line="";
		StringBuilder sb=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		String strUrl="/jgjww/wzcx/wzxwxxxx.jsp?wzdm="+wzdm;
		try {
			Socket s=new Socket("sslk.bjjtgl.gov.cn",80);			
			OutputStream out=s.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			
			sb.append("GET "+strUrl+" HTTP/1.1\r\n");
			sb.append("Host: sslk.bjjtgl.gov.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");
			// println adds one more CRLF after the blank line that already ends the headers; the
			// GET has no body.
			output.println(sb.toString());
			Log.d("test1", sb.toString());			
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"GBK"));	
			// The response is read as GBK. The loop stops at the first line containing "</html>",
			// and that line is left out of sb2.
			while((line=reader.readLine())!=null){
				Log.d("test1", "违法行为:"+line);	
				if(line.indexOf("</html>")>-1)
				{
					break;
				}
				sb2.append(line);
			}
			s.close();
			// Non-breaking-space entities are stripped before splitting, so cells that held only
			// spacing trim to empty strings.
			List<String> tds=str.getArrayStr(sb2.toString().replace("&nbsp;",""), "<span class=\"font121\">", "</span>");
			for(int i=0;i<tds.size();i++)
			{
				Log.d("test1", i+":"+tds.get(i));
			}
			line="";
			if(tds.size()>4)
			{
				line=tds.get(4).trim()+"<#>"+tds.get(3).trim()+"<#>"+tds.get(1).trim()+"<#>";
			}
			return line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}
	
	/**
	 * Sends content as a UTF-8 POST body and returns the response lines joined with no separators.
	 * Connect and read timeouts are both 20 seconds. Any failure is printed and gives back
	 * whatever result held, here the empty string.
	 */
	public String post(String strUrl,String content)
	{
		String result="";
		StringBuilder sb=new StringBuilder();
		try {
			HttpPost httppost = new HttpPost(strUrl);	
			httppost.setEntity(new StringEntity(content, "UTF-8"));
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
			String line=null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
				result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}
	

	
	/**
	 * Requests a captcha from the service with a millisecond timestamp in the query, so each call
	 * gets a new URL. It returns the response body decoded as UTF-8. On failure it sets the
	 * current vehicle's state to 8 with a retry message and returns what was read so far.
	 */
	public String getsslcode() {	
		String strUrl="http://www.hbgajg.com/index.php?m=service&c=index&a=getcheckcode&nocache="+new Date().getTime();
		String Referer="http://m.hbgajg.com/";
		StringBuilder sb=new StringBuilder();	
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);			
			HttpClient httpclient = new DefaultHttpClient();			
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			
			CookieStore mCookieStore=((AbstractHttpClient) httpclient).getCookieStore();  	
			List<Cookie> cookies = mCookieStore.getCookies();  
			String cookieStr="";
			// Each cookie is put in front of the earlier ones, so the names appear in reverse
			// store order; cookieStr is not returned.
			for(int i=0;i<cookies.size();i++)
			{
				cookieStr=cookies.get(i).getName()+"="+cookies.get(i).getValue()+"; "+cookieStr;				
			}	
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream,"utf-8"));
			String line=null;			
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line);
			}
		} catch (Exception e) {
			this.vehicle.state=8;
			this.vehicle.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Runs the driver-licence points query for driverIn using its name, licence number, issue
	 * date, captcha and cookie. Results go into driverIn and driverwfobjs through driverinforead.
	 * Failures set driverIn.state to 8 with a message.
	 */
	public void getdriverinfo(driver driverIn) {		
		this.driver1=driverIn;
		StringBuilder sb=new StringBuilder();	
		StringBuilder sb2=new StringBuilder();
		String ss="";
		try {
			// If encoding fails the name stays empty; the request is still sent.
			ss = URLEncoder.encode(driver1.name, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String yzm="";
		try {
			yzm = URLEncoder.encode(driverIn.yzm, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Pads month and day to two digits, for example "2010-3-5" becomes "2010-03-05". Dates
		// that do not split into exactly three parts are sent unchanged.
		String time[] = driverIn.lzrq.split("-");
		if(time.length==3)
		{
			String month=time[1];
			if(month.length()==1)
			{
				month="0"+month;
			}
			String day=time[2];
			if(day.length()==1)
			{
				day ="0"+day;
			}
			driverIn.lzrq =time[0]+"-"+month+"-"+ day;	
		}
		
		String ref="xmm="+ss+"&jszhph="+driverIn.jszh+"&ip="+stat.ip+"&cclzrq="+driverIn.lzrq+"&yzm="+yzm;
		try {
			Socket s=new Socket("sslk.bjjtgl.gov.cn",80);	
			OutputStream out=s.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			
			sb.append("POST /jgjwwcx/jfcx/getXx.action HTTP/1.1\r\n");
			sb.append("Host: sslk.bjjtgl.gov.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			// Content-Length is the char count of ref, which has been URL-encoded on the name and
			// captcha fields.
			sb.append("Content-Length: "+ref.length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://sslk.bjjtgl.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://sslk.bjjtgl.gov.cn/jgjwwcx/jfcx/jfcx_result.jsp\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Cookie: "+driverIn.cookie+"\r\n\r\n");		
			sb.append(ref);	
			
			output.println(sb.toString());
			new system().p(sb.toString());
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8"));	
			String line="";	
			// Each line is checked in order. The Content-Length marker is taken as a captcha
			// failure, "</html>" ends the read, and the no-record text means the entered details
			// did not match. Both early exits close the socket and skip parsing.
			while((line=reader.readLine())!=null){
				new system().p(line);
				sb2.append(line);		
				if(line.indexOf("Content-Length: 1164")>-1)
				{
					driverIn.state=8;
					driverIn.info="验证码错误,请返回重新查询.";
					s.close();
					return;
				}if(line.indexOf("</html>")>-1)
				{					
					break;
				}		
				if(line.indexOf(">没有找到符合条件的记录")>-1)
				{
					driverIn.state=8;
					driverIn.info="请严格按照机动车驾驶证上信息完整填写后，重新查询。";
					s.close();
					return;
				}	
			}	
			s.close();
			// Only reached when the read ended normally; the whole response, headers included, is
			// parsed.
			driverinforead(sb2.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			driverIn.state=8;
			driverIn.info="连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			driverIn.state=8;
			driverIn.info="连接服务器出现错误，请稍候再试。。。";
		}
	}
	
	/**
	 * Parses the driver page. The summary table starts after the name-label cell and is split into
	 * td cells, and exactly 21 are needed to fill driver1 from fixed positions 0 to 18. The
	 * payment table is parsed either way, and each 7-cell row is turned into a driverwfinfo.
	 */
	public void driverinforead(String html)
	{		
		String section=new str().getStr(html, ">姓名</td>", "</table>");
		section=new str().getdriverinfoSimple(section);		
		List<String> tds=new str().getArrayStr(section, "<td>","</td>");
		
		for(int i=0;i<tds.size();i++)
		{
			new system().p(i+":"+tds.get(i));
		}
		
		if(tds.size()==21)
		{
			driver1.queryname=tds.get(0);
			driver1.zt=tds.get(4).trim();
			driver1.yxqz=tds.get(6).trim();
			driver1.lzrq=tds.get(8);
			driver1.qfrq=tds.get(10);
			driver1.ljjf=tds.get(12);
			driver1.m12sj=tds.get(14);
			driver1.zjcx=tds.get(16);
			driver1.tjrq=tds.get(18);			
		}else{
			// A cell-count mismatch only sets the error; payment rows are still collected below.
			driver1.state=8;
			driver1.info="服务器返回数据有误,请重新查询..";
		}

		String tmp=new str().getStr(html, ">缴款情况<", "</table>");
		tmp=new str().getSimpleStr(tmp);
		List<String> trs=new str().getArrayStr(tmp, "<tr>","</tr>");
		for(int i=0;i<trs.size();i++)
		{
			tds=new str().getArrayStr(trs.get(i), "<td>","</td>");
			for(int a=0;a<tds.size();a++)
			{
				new system().p(a+":"+tds.get(a));
			}
			if(tds.size()==7)
			{
				// Record order is name, cells 1, 2, 3, then 5 before 4, then 6, each ending in
				// "<#>"; setvalue decides whether the row is kept.
				String s="";
				s+=this.driver1.queryname+"<#>";
				s+=tds.get(1)+"<#>";
				s+=tds.get(2)+"<#>";
				s+=tds.get(3)+"<#>";
				s+=tds.get(5)+"<#>";
				s+=tds.get(4)+"<#>";
				s+=tds.get(6)+"<#>";
				driverwfinfo info=new driverwfinfo();				
				if(info.setvalue(s))
				{
					driverwfobjs.add(info);
				}
			}
		}	
	}
	
	/**
	 * Loads the mobile site's home page to collect session cookies into veh.cookie and the hidden
	 * weifa_troning form value. The do/while(false) runs once and lets the catch blocks leave with
	 * break. It returns veh.weifa_troning, which keeps its old value if the field never appears.
	 */
	public String getweifa_troning(vehicle veh)
	{		
		this.vehicle=veh;
		// Cleared first so cookies from an earlier call are not resent with the new ones.
		veh.cookie="";
		StringBuilder sb=new StringBuilder();	
		do{
			try {
				Socket s=new Socket("m.hbgajg.com",80);				
				OutputStream out=s.getOutputStream();			
				PrintWriter output=new PrintWriter(out,true);						
								
				sb.append("GET / HTTP/1.1\r\n");
				sb.append("Host: m.hbgajg.com\r\n");
				sb.append("Connection: keep-alive\r\n");
				sb.append("Content-Length: 0\r\n");
				sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
				sb.append("Origin: http://m.hbgajg.com/\r\n");		
				sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
				sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
				sb.append("Referer: http://m.hbgajg.com/\r\n");
				sb.append("Accept-Encoding: sdch\r\n");
				sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
				sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");  				
				output.println(sb.toString());
				

				BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"GBK"));								
				String line="";		
				while((line=reader.readLine())!=null){
					if(line.indexOf("Set-Cookie:")>-1)
					{
						// The appended ";" ensures indexOf finds a terminator. substring(12) skips
						// the 12-character "Set-Cookie: " prefix, so "Set-Cookie: a=b; path=/"
						// yields "a=b".
						line+=";";					
						String c=line.substring(12,line.indexOf(";"));
						veh.cookie+=c+"; ";
					}							
					if(line.indexOf("weifa_troning")>-1)
					{											
						veh.weifa_troning=new str().getStr(line, "<input name=\"weifa_troning\" type=\"hidden\" value=\"", "\"/>");						
						// Slashes are percent-encoded here so the value can later be put into a
						// form body as is.
						veh.weifa_troning=veh.weifa_troning.replace("/", "%2F");						
						reader.close();
						s.close();	
						break;
					}
				}					

			} catch (UnknownHostException e) {
				e.printStackTrace();
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
				break;
			} catch (Exception e) {
				e.printStackTrace();
				vehicle.state=8;
				vehicle.info="连接服务器出现错误，请稍候再试。。。";
				break;
			}
		}while(false);
		return veh.weifa_troning;
	}
	
	/**
	 * Fetches the site root with DefaultHttpClient and returns only the first stored cookie as
	 * "name=value;". The loop breaks after one pass. It returns an empty string on failure and
	 * sets the vehicle error state.
	 */
	private String getcookie()
	{
		String cookieStr="";	
		String strUrl = "http://www.xianjj.com/";
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", "http://www.xianjj.com/");			
			HttpClient httpclient = new DefaultHttpClient();			
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			
			CookieStore mCookieStore=((AbstractHttpClient) httpclient).getCookieStore();  	
			List<Cookie> cookies = mCookieStore.getCookies();  
			
			for(int i=0;i<cookies.size();i++)
			{
				cookieStr+=cookies.get(i).getName()+"="+cookies.get(i).getValue()+";";	
				Log.d("test1", cookieStr);
				break;
			}
			
		} catch (Exception e) {
			this.vehicle.state=8;
			this.vehicle.info="连接查询服务器出现错误，请稍候再试。";
			e.printStackTrace();
			cookieStr="";
		}		
		return cookieStr;
	}
	
	/**
	 * Posts the vehicle's plate and engine number with the captcha to read its basic record. The
	 * first two characters of 号牌号码 go in sf and the rest in carno, so a plate shorter than two
	 * characters throws before the try. Server-side rejections are reported in vehicle.info2, and
	 * connection failures set state 1.
	 */
	public void getbaseinfo(vehicle veh) {		
		this.vehicle=veh;
		String ref="carno="+Uri.encode(veh.号牌号码.substring(2))+"&sf="+Uri.encode(veh.号牌号码.substring(0, 2))+"&fdjh="+veh.engine+"&yzm="+veh.yzm;
		StringBuilder sb=new StringBuilder();	
		try {
			Socket s=new Socket("sslk.bjjtgl.gov.cn",80);			
			OutputStream out=s.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			
			sb.append("POST /jgjww/wzcx/wzcx_yzm.jsp?flag=1 HTTP/1.1\r\n");
			sb.append("Host: sslk.bjjtgl.gov.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: "+ref.length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://sslk.bjjtgl.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_preview.jsp\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: "+veh.cookie+"\r\n\r\n");
			sb.append(ref);			
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"GBK"));	
			String line="";			
			while((line=reader.readLine())!=null){	
				// Response lines are appended after the request text already in sb, so the later
				// searches run over both.
				sb.append(line);
				Log.d("test1", line);	
				// Each known server alert ends the query early with a matching message in info2
				// and no parsing.
				if(line.indexOf("alert('信息查询次数过多")>-1)
				{
					vehicle.info2="信息查询次数过多，请断开手机网络，稍候再使用。";
					s.close();
					return;
				}
				if(line.indexOf("您没有输入完整的车牌号和发动机号")>-1)
				{
					vehicle.info2="您没有输入完整的车牌号和发动机号\n请按照机动车行驶证同时输入完整的车牌号和发动机号，并重新查询。";
					s.close();
					return;
				}
				if(line.indexOf("您输入的车牌号或发动机号有误")>-1)
				{
					vehicle.info2="您输入的车牌号或发动机号有误,请按照机动车行驶证重新输入正确的车牌号和发动机号,并重新查询.";
					s.close();
					return;
				}
				if(line.indexOf("<script type='text/javascript'>alert('输入的验证码不一致")>-1)
				{
					vehicle.info2="输入的验证码不一致,请重新输入查询。";
					s.close();
					return;
				}
				if(line.indexOf("</html>")>-1)
				{
					break;
				}				
			}				
			s.close();

			// Only the table with exactly this attribute string is taken; if it is absent getStr's
			// result flows into getSimpleStr and the row list is likely empty, leaving the fields
			// unset.
			String carinfo=new str().getStr(sb.toString(), "<table  width=\"700\" border=\"1\" align=\"center\" cellpadding=\"1\" cellspacing=\"0\" bordercolor=\"#C2C2C2\" style=\"border-collapse:collapse\">", "</table>");			
			// hpzl2 is filled from the page script and later preferred over hpzl by getwfinfo.
			vehicle.hpzl2=gethpzl(sb.toString());			
			Log.d("test1", vehicle.hpzl+"hpzl");	
			String sss=getSimpleStr(carinfo);
			List<String>ls=new str().getArrayStr(sss, "<tr>", "</tr>");
			// Row index 2 is the first data row after the table's leading rows; with fewer than
			// three rows nothing is set.
			if(ls.size()>2)
			{
				setinfo(ls.get(2));
			}
			
		}catch (Exception e) {
			vehicle.state=1;
			vehicle.info="连接服务器出现错误!请稍候再试.";
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies five cells of a row into vehicle: plate, plate type, colour, qyxqz and zt. Rows with
	 * any other cell count change nothing.
	 */
	public void setinfo(String s)
	{					
		List<String> tds=new str().getArrayStr(s, "<td>","</td>");
		Log.d("test1", "dd"+s);	
		for(int i=0;i<tds.size();i++)
		{
			Log.d("test1", i+":"+tds.get(i));
		}
		
		if(tds.size()==5)
		{
			vehicle.qhphm=tds.get(0);
			vehicle.qhpzl=tds.get(1);
			vehicle.color=tds.get(2);
			vehicle.qyxqz=tds.get(3);
			vehicle.zt=tds.get(4);
		}		
	}
	
	/**
	 * Flattens a table fragment: it drops line breaks, tabs and closing inline tags, turns tr and
	 * td tags with attributes into bare tags, and removes script, font, span, img and comment
	 * tags.
	 */
	public String getSimpleStr(String userStr) {
		// Bare "<td>" is first turned into "##". Otherwise the td pattern below would match from
		// "<td>" across the cell text up to the next ">", for example swallowing all of
		// "<td>abc</td>". It is restored after the pattern runs.
		String s = userStr.replace("</a>", "").replace("\n", "").replace("</span>", "").replace("</font>", "")
		.replace("\t", "").replace("\r", "").replace("<td>", "##")
		.replace("</TR>", "</tr>");
		String regEx = "<tr.[^>]+.>";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		s = m.replaceAll("<tr>");
		regEx = "<td.[^>]+.>";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("<td>").replace("##", "<td>");
		regEx = "<script.[^<]+.</script>";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("");
		regEx = "<font.[^>]+.>";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("");
		regEx = "<span.[^>]+.>";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("");
		regEx = "<img.[^>]+.>";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("");
		regEx = "<!--.[^-]+.-->";
		p = Pattern.compile(regEx);
		m = p.matcher(s);
		s = m.replaceAll("");
		return s;
	}
	
    /**
     * Returns the two characters right after the script assignment to hpzl, or an empty string
     * when the marker is not found after index 0.
     */
    public String gethpzl(String s) {
		String q="document.form1.hpzl.value=\"";
		int int1=s.indexOf(q);
		String hpzl_value="";       
        if(int1>0)
        {
        	hpzl_value=s.substring(int1+q.length(),int1+q.length()+2);
        }
        return hpzl_value;
    }
	
	/**
	 * Posts the violation query for veh and parses the reply with wfinforead. It prefers the plate
	 * type read by getbaseinfo (hpzl2) and falls back to hpzl, so calling getbaseinfo first
	 * changes which type is used.
	 */
	public void getwfinfo(vehicle veh)
	{
		this.vehicle=veh;
		String zl="";
		if(veh.hpzl2.length()>0)
		{
			zl=veh.hpzl2;
		}else{
			zl=veh.hpzl;
		}
		String yzm="";
		try {
			yzm = URLEncoder.encode(veh.yzm, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String ref1="carnono="+Uri.encode(veh.号牌号码.substring(2))+"&sf="+Uri.encode(veh.号牌号码.substring(0, 2))+"&fdjhhm="+veh.engine+"&ip="+stat.ip+"&c_flag=0&yzm="+yzm;
		String s="sf="+veh.号牌号码.substring(0, 2)+"&fdjh="+veh.engine+"&hpzl="+zl+"&hphm="+veh.号牌号码.substring(2)+"&yxqz="+vehicle.qyxqz+"&carno=";
		StringBuilder sb=new StringBuilder();	
		StringBuilder sb2=new StringBuilder();	
		try {
			Socket s1=new Socket("sslk.bjjtgl.gov.cn",80);			
			OutputStream out=s1.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			
			sb.append("POST /jgjwwcx/wzcx/getWzcxXx.action HTTP/1.1\r\n");
			sb.append("Host: sslk.bjjtgl.gov.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: "+ref1.length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://sslk.bjjtgl.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_yzm.jsp?flag=1\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: "+veh.cookie+"\r\n\r\n");
			sb.append(ref1);			
			output.println(sb.toString());
			new system().p(sb.toString());
			BufferedReader reader=new BufferedReader(new InputStreamReader(s1.getInputStream(),"UTF-8"));				
			String line="";								
			// A captcha alert stops the query with state 8. Otherwise reading ends at the first
			// "</body>" line, which is kept in sb2.
			while((line=reader.readLine())!=null){
				sb2.append(line);	
				if(line.indexOf(">alert('验证码输入有误")>-1)
				{
					vehicle.state=8;
					vehicle.info="验证码输入错误,请返回重新查询.";
					s1.close();
					return;					
				}
				if(line.indexOf("</body>")>-1)
				{					
					break;
				}
				new system().p(line);
			}			
			s1.close();
			wfinforead(sb2.toString());			
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}
	}
	
	/**
	 * Reads the vehicle summary table, where 11 cells give plate, type, colour, validity and
	 * status at even positions. It then passes each row of the payment table to addwfinfo.
	 */
	public void wfinforead(String html)
	{		
		String tmp1=new str().getStr(html, ">车牌号</td>", "</table>");
		tmp1=new str().getSimpleStr(tmp1);
		List<String> tds=new str().getArrayStr(tmp1, "<td>","</td>");	
		for(int i=0;i<tds.size();i++)
		{		
			new system().p(i+":"+tds.get(i));
		}
		if(tds.size()==11)
		{
			vehicle.号牌号码=tds.get(0);
			vehicle.号牌种类=tds.get(2);
			vehicle.color=tds.get(4);
			vehicle.zt=tds.get(8);
			vehicle.yxqz=tds.get(6);
		}

		String section=new str().getStr(html, ">缴款情况<", "</table>");
		String simpleStr=new str().getSimpleStr(section);
		List<String> trs=new str().getArrayStr(simpleStr, "<tr>","</tr>");		
		for(int i=0;i<trs.size();i++)
		{
			addwfinfo(trs.get(i));
		}
	}
	
	/**
	 * Turns one 9-cell row into a wfinfo record and adds it to bswfs if setvalue accepts it. Cell
	 * 3 holds a link and hidden inputs, from which the behaviour text, the _wfdm code and the
	 * _xwyj and _cfyj values are pulled.
	 */
	public void addwfinfo(String s)
	{
		List<String> tds=new str().getArrayStr(s, "<td>","</td>");
		for(int i=0;i<tds.size();i++)
		{
			new system().p(i+":"+tds.get(i));
		}
		if(tds.size()==9)
		{
			wfinfo wf=new wfinfo();			
			String s1=vehicle.号牌号码+"<#>";
			String s2=vehicle.号牌种类+"<#>";
			String s3=tds.get(1).trim()+"<#>";
			String s4=tds.get(2).trim()+"<#>";			
			String xw=new str().getStr(tds.get(3).trim(), "pointer;\">", "</a>");
			String dm=new str().getStr(tds.get(3).trim(), "_wfdm\" value=\"", "\" />");
			String xwyj=new str().getStr(tds.get(3).trim(), "name=\"_xwyj\" value=\"", "\" />");
			String cfyj=new str().getStr(tds.get(3).trim(), "name=\"_cfyj\" value=\"", "\" />");
			// Field order: plate, plate type, cells 1 and 2, behaviour, cell 5 then 4, code, xwyj,
			// cfyj, cells 6 and 7, each followed by "<#>".
			String ss=s1+s2+s3+s4+xw+"<#>"+tds.get(5).trim()+"<#>"+tds.get(4).trim()+"<#>"+dm+"<#>"+xwyj+"<#>"+cfyj+"<#>"+tds.get(6).trim()+"<#>"+tds.get(7).trim()+"<#>";
			if(wf.setvalue(ss))
			{
				bswfs.add(wf);
			}
		}
	}
	
	/**
	 * Builds a GET query from a URL template and parses the reply with wfdo. veh.sf must have at
	 * least two characters: the first is GBK-percent-encoded into [SF], and the second is put
	 * before hphm in [HPHM]. For example, sf "XY" and hphm "123" give [HPHM] "Y123".
	 */
	public void getwfinfo1(vehicle veh)
	{
		this.vehicle=veh;
		StringBuilder sb=new StringBuilder();
		String ref="/xxfw/showClzhxxcxPagePo.action?pagePo.hphm=[SF][HPHM]&pagePo.hpzl=[HPZL]&pagePo.clsbdh=[ENG]&pagePo.clqk=3";
		String ss="";
		try {
			ss = URLEncoder.encode(veh.sf.substring(0,1), "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ref=ref.replace("[SF]", ss);
		ref=ref.replace("[HPZL]", veh.hpzl);
		ref=ref.replace("[HPHM]", veh.sf.substring(1,2)+veh.hphm);
		ref=ref.replace("[ENG]", veh.engine);
		
		try {
			Socket s=new Socket("www.xmjj.gov.cn",80);			
			OutputStream out=s.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			sb.append("GET "+ref+" HTTP/1.1\r\n");
			sb.append("Host: www.xmjj.gov.cn\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.xmjj.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: "+veh.cookie+"\r\n\r\n");	 

			output.println(sb.toString());
			Log.d("test1", sb.toString());
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"GBK"));								
			String line="";	
			while((line=reader.readLine())!=null){
				Log.d("test1", line);	
				sb.append(line);	
				// A not-found line sets state 9, but reading goes on and wfdo still runs on the
				// page.
				if(line.indexOf("无该车辆基本信息")>-1)
				{
					vehicle.state=9;
					vehicle.info="无该车辆基本信息，请确认您输入的信息正确。";					
				}				
				if(line.indexOf("</body>")>-1)
				{										
					reader.close();
					s.close();
					break;
				}
			}
			wfdo(sb.toString());		
		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}
	}
	
	/**
	 * Sends a plain-text remote-call body with the plate, type and engine to the same host's
	 * validation endpoint, then parses the reply with wfdo. The session id is veh.cookie without
	 * its first 11 characters. That substring and sf.substring(1,2) run before the try, so a
	 * shorter cookie or sf throws to the caller.
	 */
	public void getwfinfo2(vehicle veh)
	{
		this.vehicle=veh;
		StringBuilder sb=new StringBuilder();
		StringBuilder sb2=new StringBuilder();
		
		sb2.append("callCount=1\r\n");				
		sb2.append("page=/xxfw/showjdczhxxMain.action\r\n");
		sb2.append("httpSessionId="+veh.cookie.substring(11)+"\r\n");		
		sb2.append("c0-scriptName=YzAction\r\n");
		sb2.append("c0-methodName=jdczhxxyzcx\r\n");
		sb2.append("c0-id=0\r\n");
		sb2.append("c0-param0=string:"+veh.sf.substring(1,2)+veh.hphm+"\r\n");
		sb2.append("c0-param1=string:"+veh.hpzl+"\r\n");
		sb2.append("c0-param2=string:"+veh.engine+"\r\n");
		sb2.append("batchId=0");

		try {
			Socket s=new Socket("www.xmjj.gov.cn",80);			
			OutputStream out=s.getOutputStream();			
			PrintWriter output=new PrintWriter(out,true);	
			sb.append("POST /xxfw/dwr/call/plaincall/YzAction.jdczhxxyzcx.dwr HTTP/1.1\r\n");
			sb.append("Host: www.xmjj.gov.cn\r\n");
			// "Connection: close" lets the read loop end when the server closes the stream, since
			// there is no end-marker check here.
			sb.append("Connection: close\r\n");
			sb.append("Content-Length: "+sb2.toString().length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.xmjj.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: "+veh.cookie+"\r\n\r\n");	 
			sb.append(sb2.toString());
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			
			BufferedReader reader=new BufferedReader(new InputStreamReader(s.getInputStream(),"GBK"));								
			String line="";	
			while((line=reader.readLine())!=null){
				Log.d("test1", line);				
				sb.append(line);
				// Any line with "提交" after its first character is treated as a captcha rejection.
				if(line.indexOf("提交")>0)
				{					
					vehicle.state=8;
					vehicle.info="验证码错误！请重新获取验证码！";
					s.close();
					return;
				}
			}
			s.close();
			wfdo(sb.toString());			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
		}
	}
	
	
	public List<wfinfo> getwdwfs()
	{
		return this.wdwfs;
	}
	
	public List<wfinfo> getbswfs()
	{
		return this.bswfs;
	}
		
	public vehicle getvehicle()
	{
		return vehicle;
	}
	
	/**
	 * Splits the page into the fixed-attribute tables and flattens each one. Every table with more
	 * than 12 cells becomes a wfinfo from cells 1 to 12 joined with "<#>", skipping cell 0.
	 * Accepted records are added to bswfs.
	 */
	public void wfdo(String userStr) {
		List<String> trs=new str().getArrayStr(userStr, "<table width=\"95%\"  border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">", "</table>");
		for(int i=0;i<trs.size();i++)
		{
			String tempstr=new str().getSimpleStr(trs.get(i));
			List<String> tds=new str().getArrayStr(tempstr, "<td>","</td>");
			for(int a=0;a<tds.size();a++)
			{
				Log.d("test1", a+":"+tds.get(a));
			}		
			if(tds.size()>12)
			{
				String s="";
				for(int a=1;a<=12;a++)
				{
					s+=tds.get(a)+"<#>";
				}
				wfinfo info=new wfinfo();
				if(info.setvalue(s))
				{
					bswfs.add(info);
				}
			}
		}
	}
	

}

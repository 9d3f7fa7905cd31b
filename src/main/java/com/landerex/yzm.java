/*
 * Shows a captcha panel: the constructor builds a status text, an input, a tap-to-refresh text and
 * an image view, then calls Reload. Reload runs Task, which fetches the image off the UI thread
 * through loadRemoteImage and, in onPostExecute, either shows the image and enables input or shows
 * a failure text. loadRemoteImage also stores the response cookies, which getCookie returns next
 * to the typed text from getYZM.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class yzm extends LinearLayout {
    private Context ctx;
    private vehicle vehicle = new vehicle();

    private ImageView codeImage;
    private TextView refreshText;
    private EditText codeInput;
    private LinearLayout imageContainer;
    private LinearLayout rootLayout = this;
    private TextView showtext = null;
    private TextView tvshow;
    private String ssl;
    private String Number;
    private ProgressBar progressBar;
    private LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT, 1);
    private Cookie cookie;
    private String cookieStr ;
    private String cookieStr1 ;
    /**
     * sendmsg posts to this handler, whose handleMessage ignores every message.
     */
    android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(Message msg) {
        }
    };
    Runnable Thread = new Runnable() {
        public void run() {
            loadRemoteImage();
        }
    };

	@SuppressWarnings("deprecation")
    public yzm(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        ctx = context;
        // Image height is three quarters of stat.width, e.g. 480 gives 360.
        LayoutParams lps12 = new LayoutParams(LayoutParams.FILL_PARENT,
                stat.width * 3 / 4, 1f);
        tvshow = new TextView(ctx);
        codeInput = new EditText(ctx);
        imageContainer = new LinearLayout(ctx);
        progressBar = new ProgressBar(ctx);
        codeImage = new ImageView(ctx);
        refreshText = new TextView(ctx);
        // Tapping either the refresh text or the image loads a new captcha.
        refreshText.setOnClickListener(new onclickyzm());
        codeImage.setOnClickListener(new onclickyzm());
        this.setOrientation(VERTICAL);
        this.addView(imageContainer, lps1);
        LinearLayout ln2 = new LinearLayout(ctx);
        refreshText.setText("点击更换");
        refreshText.setTextSize(20);
        refreshText.setGravity(Gravity.CENTER);
        codeImage.setVisibility(View.GONE);
        showtext = new TextView(ctx);
        showtext.setText("正在加载验证码");
        showtext.setTextSize(20);
        showtext.setGravity(Gravity.CENTER);
        ln2.addView(showtext, lps1);
        ln2.addView(codeInput, lps1);
        this.addView(ln2, lps1);
        this.addView(refreshText, lps1);
        this.addView(codeImage, lps12);
        Reload();
    }

    public void setnone() {
        rootLayout.setVisibility(View.GONE);
    }

    /**
     * An AsyncTask instance can execute only once, so each reload creates a new Task.
     */
    public void Reload() {
        new Task().execute(new String[] { "yzm" });
    }

    public void sendmsg(String option, String str) {
        Bundle data = new Bundle();
        data.putString(option, str);
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    class Task extends AsyncTask<String, Integer, String> {
        String result = "";
        Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before loading: input stays disabled until an image decodes.
            codeInput.setEnabled(false);
            refreshText.setVisibility(View.VISIBLE);
            codeImage.setVisibility(View.GONE);
            showtext.setText("正在加载验证码");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null bitmap covers both a failed request and data that would not decode.
            if(bitmap==null){
                refreshText.setVisibility(View.VISIBLE);
                codeImage.setVisibility(View.GONE);
                codeInput.setEnabled(false);
                showtext.setText("加载失败");
            }else{
                codeImage.setImageBitmap(bitmap);//加载图片
            	codeInput.setEnabled(true);
                refreshText.setVisibility(View.GONE);
                codeImage.setVisibility(View.VISIBLE);
                showtext.setText("输入图中变型的文字");
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // The result is carried in the bitmap field; the returned string is unused.
            bitmap = loadRemoteImage();
            return "";
        }
    }


    private Bitmap loadRemoteImage() {
        // The millisecond timestamp makes every URL distinct, so no cached image is returned.
        String imgUrl = "http://sslk.bjjtgl.gov.cn/jgjwwcx/servlet/YzmImg?t="+System.currentTimeMillis();
        Bitmap bitmap  = null;
        try {
            HttpGet httpget = new HttpGet(imgUrl);
            httpget.setHeader("Referer", "http://sslk.bjjtgl.gov.cn/jgjwwcx/wzcx/wzcx_preview.jsp");
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity httpentity = response.getEntity();
            InputStream is = httpentity.getContent();
            // A new client is made per call, so cookieStr holds only this response's cookies,
            // joined as "name=value;" pairs, e.g. "a=1;b=2;".
            CookieStore mCookieStore = ((AbstractHttpClient) httpclient)
                    .getCookieStore();
            List<Cookie> cookies = mCookieStore.getCookies();
            Log.d("test1", "cookies: " + cookies.size());
            cookieStr = "";
            for (int i = 0; i < cookies.size(); i++) {

                cookieStr = cookieStr + cookies.get(i).getName()
                        +"="+cookies.get(i).getValue()+";" ;
            }
            // imgData starts at 8192 bytes and grows when a read would overflow it, e.g. at 8192
            // filled a 1024-byte read needs 9216, so it grows to max(16384, 9216) = 16384.
            int length = 8192;
            byte[] imgData = new byte[length];
            byte[] buffer = new byte[1024];
            int readLen = 0;
            int destPos = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((readLen = is.read(buffer)) > 0) {
                // grow the buffer when the image is larger than expected
                if (destPos + readLen > imgData.length) {
                    imgData = Arrays.copyOf(imgData, Math.max(imgData.length * 2, destPos + readLen));
                }
                System.arraycopy(buffer, 0, imgData, destPos, readLen);
                destPos += readLen;
            }

            is.close();
            httpclient.getConnectionManager().shutdown();
            // Only the destPos bytes actually read are decoded, not the whole buffer.
            bitmap = BitmapFactory.decodeByteArray(imgData, 0, destPos);
        } catch (Exception e) {
            // Any failure leaves bitmap null, which onPostExecute shows as a load failure.
            e.printStackTrace();
        }
        return bitmap;
    }

    class onclickyzm implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Reload();
        }
    }

    public String getYZM() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Stays null until the first loadRemoteImage reaches the cookie step.
     */
    public String getCookie() {
        return cookieStr;
    }
}

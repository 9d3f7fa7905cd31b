/*
 * Shows one vehicle's query result as a vertical card: for a normal state it lists six labelled
 * fields plus share and copy buttons, otherwise a single text line with vehicle0.info. setvalue
 * fills the map that getallvalue flattens into "key:value;" text for both buttons, so those
 * buttons reflect the last setvalue call that filled it.
 */
package com.landerex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bjjt.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class vehinfo extends LinearLayout {
    private int id = 0;
    public boolean rom = false;
    /**
     * HashMap iteration is not insertion order, so rows and shared text follow the map's order;
     * the six keys are fixed, so each fill overwrites them rather than adding more.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Context ctx;

    public vehinfo(Context context) {
        super(context);
        ctx = context;

        this.setPadding(8, 4, 8, 4);
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.wfbg));
        this.setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
    }

    public void setvalue(vehicle vehicle0) {
        this.setPadding(8, 4, 8, 4);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.wfbg));
        this.setOrientation(LinearLayout.VERTICAL);
        // Clears earlier rows so a repeated call replaces the card instead of appending to it.
        removeAllViews();

        // State 9 shows only the info text; this branch leaves the map untouched, so it keeps the
        // values from any earlier call.
        if (vehicle0.state != 9) {
            map.put("号牌号码", vehicle0.号牌号码);
            map.put("号牌种类", vehicle0.号牌种类);
            map.put("颜色", vehicle0.color);
            map.put("车辆状态", vehicle0.zt);
            // The count gets a unit suffix, e.g. wfs 3 becomes "3条".
            map.put("交通违法记录", vehicle0.wfs + "条");
            map.put("检验有效期止", vehicle0.yxqz);

            Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                String key = entry.getKey();

                addView(new showview(ctx, key, entry.getValue()));
            }

            LinearLayout lnbutton = new LinearLayout(ctx);
            Button bt1 = new Button(ctx);
            bt1.setText("信息分享");
            bt1.setOnClickListener(new onclickbt());

            Button bt3 = new Button(ctx);
            bt3.setText("复制");
            bt3.setOnClickListener(new onclickcopy());

            lnbutton.addView(bt1, lps);
            lnbutton.addView(bt3, lps);
            addView(lnbutton, lps);

        } else {
            addView(new t(ctx, vehicle0.info));
        }

    }

    /**
     * Concatenates every entry as "key:value;", e.g. entries A→1 and B→2 give "A:1;B:2;" in the
     * map's iteration order; an empty map gives "".
     */
    public String getallvalue() {
        Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (ite.hasNext()) {

            Map.Entry<String, String> entry = ite.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + ":");
            sb.append(value + ";");
        }

        return sb.toString();
    }

    class onclickbt implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "车辆信息");
            intent.putExtra(Intent.EXTRA_TEXT, getallvalue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(Intent.createChooser(intent, getResources()
                            .getString(R.string.app_name))
            );
        }
    }

    class onclickcopy implements View.OnClickListener {
        public void onClick(View v) {
            new system().copy(ctx, getallvalue());
        }
    }

}

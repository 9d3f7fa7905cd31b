/*
 * Builds a form for adding or editing one vehicle record: plate type, plate region plus plate
 * number, and an engine field, with title-bar and body buttons for save, query, share,
 * customer-service chat and help. init lays out the widgets and, when the launching intent carries
 * an id, fills them from its extras. save validates the fields, writes an update or insert to the
 * r_vehicle table and copies the values into vehicle0. The query, share and chat handlers read the
 * same widgets, and the query handler forwards vehicle0 to infolist only after save returns true.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bjjt.R;
import com.wz.newb;
import com.wz.openurl;

public class vehicleadd extends Activity {

    /**
     * Record id from the launching intent; init replaces a missing one with "", and save treats a
     * non-empty id as an edit and an empty one as an insert.
     */
    private String id = "";
    private String hphm = "";
    private String engine = "";
    private String zs = "";

    private ScrollView scrollview = null;
    private LinearLayout ln = null;
    private hpzl hpzl = null;
    private sf plateRegion = null;
    /**
     * Holds the values of the last successful save; onclickquery forwards its fields, including
     * the database id read back after an insert.
     */
    private vehicle vehicle0 = new vehicle();
    /**
     * Label shown beside ed3 and reused in the validation alert and in the shared and chat text.
     */
    private String type1 = "发动机号";
    private String type2 = "";
    private Activity act = this;
    private EditText ed2 = null;
    private EditText ed3 = null;
    private EditText ed6 = null;

    private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);

    /**
     * lp1 and lp2 both have weight 1, so a label and its editor split a row equally.
     */
    private LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);

    private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Margins must be set before init, which passes lpLineAdd to every row and button it adds
        // to ln.
        lpLineAdd.setMargins(4, 4, 4, 4);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vehicleadd);
        ln = findViewById(R.id.lnvehicleadd);
        // A database is built with this activity as context before init runs; save later uses the
        // no-argument constructor.
        new database(vehicleadd.this);
        init();
    }

    /**
     * Runs the system helpers over the plate, engine and ed6 fields; save and the share and chat
     * handlers call it first, so they read the fields after those helpers have run.
     */
    public void predo() {
        new system().strpre(ed2);
        new system().strpre2(ed3);
        new system().strpre2(ed6);
    }

    public void init() {

        // 标题
        RelativeLayout rltitle = findViewById(R.id.rlvehicleaddmaintitle);
        // 创建返回按钮
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
        // Back and help each take a quarter of the screen width and the centred save button half,
        // so the three together span the title bar.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newb newbback = new newb(act, "返回", 1);
        rltitle.addView(newbback, rlp);
        newbback.setOnClickListener(new onclickexit());

        // 创建帮助按钮
        RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
                new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newb newbhelp = new newb(act, "帮助", 2);
        rltitle.addView(newbhelp, rlpright);
        newbhelp.setOnClickListener(new onclickhelp());

        // 创建保存按钮
        RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 2,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
        newb buttoncenter = new newb(act, "保存", 3);
        rltitle.addView(buttoncenter, rlpcenter);
        // The title-bar save and the body save button share onclicksave, so both validate, store
        // and close the form the same way.
        buttoncenter.setOnClickListener(new onclicksave());

        // 主页面设计
        lp1.setMargins(0, 0, 0, 0);

        LinearLayout line1 = new LinearLayout(this);
        line1.setBackgroundColor(0xffa8a9a8);

        ln
                .addView(new addgg(act));
        LinearLayout lnhpzl = new LinearLayout(this);
        lnhpzl.addView(new t(act, "号牌类别"), lp2);
        hpzl = new hpzl(act);
        plateRegion = new sf(act);
        lnhpzl.addView(hpzl, lp1);

        // 号牌号码填写范围
        LinearLayout ln2 = new LinearLayout(this);
        ed2 = new EditText(this);
        ed2.setTextSize(20);
        LinearLayout lnhp = new LinearLayout(act);
        lnhp.addView(plateRegion, lp2);
        ed2.setText("");
        lnhp.addView(ed2, lp1);
        ln2.addView(lnhp, lp1);

        // 发动机号码
        ed3 = new EditText(this);
        ed3.setTextSize(20);
        LinearLayout ln4 = new LinearLayout(this);
        ln4.addView(new t(act, type1), lp2);
        ln4.addView(ed3, lp1);

        ed6 = new EditText(this);
        ed6.setTextSize(20);
        LinearLayout ln6 = new LinearLayout(this);
        ln6.addView(new t(act, type2), lp2);
        ln6.addView(ed6, lp1);

        LinearLayout ln5 = new LinearLayout(this);

        Intent it = act.getIntent();
        id = it.getStringExtra("id");

        // Edit mode: extras fill the widgets. The sf extra joined with hphm is split at index 3,
        // so the first three characters go to plateRegion and the rest to ed2; for example "11A" +
        // "12345" gives region "11A" and number "12345". The joined string must be at least three
        // characters long, or substring throws.
        if (id != null) {// 修改
            hphm = it.getStringExtra("hphm");
            engine = it.getStringExtra("engine");
            zs = it.getStringExtra("zs");

            ed3.setText(engine);
            ed6.setText(zs);

            String hphm1 = it.getStringExtra("sf") + hphm;
            plateRegion.setValue(hphm1.substring(0, 3));
            ed2.setText(hphm1.substring(3));

            hpzl.setValue(it.getStringExtra("hpzl"));

        } else {
            id = "";
            // New record: the region starts at "11A" and id is "" so save takes the insert branch.
            plateRegion.setValue("11A");

        }

        // Only the plate-type row, the plate row and the engine row go into the bordered input
        // block, separated by line views.
        LinearLayout lninputLayout = new LinearLayout(act);
        lninputLayout.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.addbg));
        lninputLayout.setOrientation(LinearLayout.VERTICAL);
        lninputLayout.addView(lnhpzl, lp1);
        lninputLayout.addView(new line(act), lpLineAdd);
        lninputLayout.addView(ln2, lp1);
        lninputLayout.addView(new line(act), lpLineAdd);
        lninputLayout.addView(ln4);

        ln.addView(lninputLayout, lpLineAdd);

        ln.addView(ln5, lpLineAdd);

        // Query saves first and opens infolist only when save returns true.
        newbutton buttonquery = new newbutton(this, "立即查询");
        ln.addView(buttonquery, lpLineAdd);
        buttonquery.setOnClickListener(new onclickquery());

        newbutton buttonsave = new newbutton(this, "保存信息");
        ln.addView(buttonsave, lpLineAdd);
        buttonsave.setOnClickListener(new onclicksave());

        newbutton tjbutton = new newbutton(this, "车辆信息转发");
        ln.addView(tjbutton, lpLineAdd);
        tjbutton.setOnClickListener(new onclickTj());
        newbutton bt2 = new newbutton(this, "转至客服");
        ln.addView(bt2, lpLineAdd);
        bt2.setOnClickListener(new onclickconvertkf());
        ln.addView(new text(act, getResources().getString(R.string.addinfo)),
                lpLineAdd);
    }

    // 保存
    public boolean save() {
        boolean b = false;
        predo();
        String d_hpzl = hpzl.getValue();
        // The plate number must be exactly five characters as it stands after predo. The engine
        // check applies only when the plate type value contains "11": type "02" with engine "12"
        // passes, while type "11" with the same engine is rejected.
        if (ed2.getText().length() != 5) {
            new system().alert(act, "号牌号码填写不正确.");
        } else if ((ed3.getText().length() < 4) && (d_hpzl.indexOf("11") > -1)) {
            new system().alert(act, type1 + "填写不正确，重新填写。");
        } else {

            // Values are trimmed and upper-cased before storing; the length checks above ran on
            // the untrimmed text.
            String d_number = ed2.getText().toString().trim().toUpperCase();

            String d_engine = ed3.getText().toString().trim().toUpperCase();
            String d_zs = ed6.getText().toString().trim().toUpperCase();
            String sql;

            String d_sf = plateRegion.getValue();

            vehicle0.id = id;
            vehicle0.hphm = d_number;
            vehicle0.sf = d_sf;
            vehicle0.zs = d_zs;
            vehicle0.engine = d_engine;
            vehicle0.hpzl = d_hpzl;

            // Joins region and number, e.g. "11A" + "12345" gives "11A12345"; the insert branch
            // uses this string to read the new row back.
            vehicle0.号牌号码 = vehicle0.sf + vehicle0.hphm;
            // 修改
            if (id.length() > 0) {
                // Every value goes through sqlEscapeString, which wraps it in quotes, so quotes
                // typed into a field do not break the statement; the row is matched by id.
                sql = "update r_vehicle set " + "d_sf=" + DatabaseUtils.sqlEscapeString(d_hpzl)
                        + ",d_sfcode=" + DatabaseUtils.sqlEscapeString(d_sf) + ",d_number="
                        + DatabaseUtils.sqlEscapeString(d_number.toUpperCase()) + "," + "d_eng="
                        + DatabaseUtils.sqlEscapeString(d_engine)
                        + " where id=" + DatabaseUtils.sqlEscapeString(id);
                new database().exec(sql);
                new system().alert(act, "修改成功");

            } else {
                sql = "insert into r_vehicle("
                        + "d_sf,d_sfcode,d_number,d_eng"
                        + ")values(" + DatabaseUtils.sqlEscapeString(d_hpzl) + ","
                        + DatabaseUtils.sqlEscapeString(d_sf) + ","
                        + DatabaseUtils.sqlEscapeString(d_number.toUpperCase()) + ","
                        + DatabaseUtils.sqlEscapeString(d_engine) + ")";
                new database().exec(sql);
                // After the insert, vehicle0 is replaced with the row found by the combined plate,
                // which gives it the database id that onclickquery forwards; the fields set above
                // are dropped in favour of that row.
                vehicle0 = new database().getonevehicle(vehicle0.号牌号码);
                new system().alert(act, "保存成功");
            }

            // 记录日志
            vehicle0.detail = "save";
            // Both branches log the vehicle with detail "save"; after an insert this is the object
            // read back from the database.
            new system().saveLog(vehicle0);
            b = true;
        }

        return b;
    }

    class onclickCancel implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    class onclickTj implements View.OnClickListener {
        public void onClick(View v) {
            predo();
            // Reads the region with getcurrentvalue rather than the getValue used by save, then
            // appends number, type and engine; the app name and update-url strings follow in the
            // shared text.
            String shareString = "号牌号码:" + plateRegion.getcurrentvalue() + ed2.getText() + ";";
            shareString = shareString + "号牌类别:" + hpzl.getValue() + ";";
            shareString = shareString + type1 + ":" + ed3.getText();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, shareString
                    + getResources().getString(R.string.app_name)
                    + getResources().getString(R.string.updateurl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getTitle()));
        }
    }

    class onclickconvertkf implements View.OnClickListener {
        public void onClick(View v) {
            predo();
            String shareString = "号牌号码:" + plateRegion.getcurrentvalue() + ed2.getText() + ";";
            shareString = shareString + "号牌类别:" + hpzl.getValue() + ";";
            shareString = shareString + type1 + ":" + ed3.getText();
            Intent it = new Intent();
            // The same text the share handler builds goes to chat under the key "str".
            it.putExtra("str", shareString);
            it.setClass(act, chat.class); // 联系客服

            act.startActivity(it);
        }
    }

    class onclickexit implements View.OnClickListener {
        public void onClick(View arg0) {
            finish();
        }
    }

    class onclickhelp implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent3 = new Intent();
            intent3.setClass(vehicleadd.this.act, openurl.class);
            intent3.putExtra("url", "http://m.helpdesk.example/help/add.asp");
            // Opens the help page in openurl with request code 1.
            vehicleadd.this.act.startActivityForResult(intent3, 1);
        }
    }

    class onclicksave implements View.OnClickListener {
        public void onClick(View v) {
            if (save()) {
                Intent it = new Intent();
                // Result code 1 tells the caller that a save happened; the empty intent carries no
                // data.
                setResult(1, it);
                finish();
            }
        }
    }

    class onclickquery implements View.OnClickListener {
        public void onClick(View v) {
            if (save()) {
                Intent it = new Intent();
                setResult(1, it);
                it = new Intent();
                // After an insert, vehicle0.id here is the id read back by save, so infolist
                // receives the stored record's id.
                it.putExtra("id", vehicle0.id);
                it.putExtra("sf", vehicle0.sf);
                it.putExtra("hpzl", vehicle0.hpzl);
                it.putExtra("zs", vehicle0.zs);
                it.putExtra("hphm", vehicle0.hphm);
                it.putExtra("engine", vehicle0.engine);
                it.setClass(act, infolist.class);
                act.startActivity(it);
                // Finishing removes this form, so leaving infolist does not return to it.
                finish();
            }
        }
    }

}

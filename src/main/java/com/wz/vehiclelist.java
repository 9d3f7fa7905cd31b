/*
 * Shows saved vehicles as a vertical list of plate-number buttons, with a banner and an add button
 * above them. The constructor adds no rows; flash() rebuilds them from the database and opens the
 * add screen when no vehicles exist. Tapping a row opens infolist with that vehicle's fields as
 * extras, and a long press offers delete, edit or cancel in a dialog. Adding and editing both
 * start vehicleadd with request code 1, so the host Activity receives the result, and the context
 * must be an Activity.
 */
package com.wz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landerex.addgg;
import com.landerex.database;
import com.landerex.infolist;
import com.landerex.newbutton;
import com.landerex.sf;
import com.landerex.stat;
import com.landerex.vehicle;
import com.landerex.vehicleadd;

import java.util.List;

public class vehiclelist extends LinearLayout {
	private Context ctx = null;
	private LinearLayout thisln = this;
	/**
	 * Weight-1, full-width params shared by the add button, the row container and every row's
	 * button.
	 */
	private LinearLayout.LayoutParams lpLineAdd = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	/**
	 * Holds only the vehicle rows, so flash() can clear them without removing the banner or the
	 * add button.
	 */
	private LinearLayout thislnvehicle;

	class onclickTj implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			addvehicle();
		}

	}

	/**
	 * No extras are passed here, unlike the edit path, which sends the vehicle's id and fields.
	 */
	private void addvehicle() {
		Intent intent3 = new Intent();
		intent3.setClass(ctx, vehicleadd.class);
		((Activity) ctx).startActivityForResult(intent3, 1);

	}

	class line extends LinearLayout {
		public vehicle vehicle;
		public String id,xm,sf,dabh,hphm,engine,jsz,sfcode,d_table;
		public LinearLayout lntemp = null;

		public line(Context ctx, vehicle v) {
			super(ctx);
			vehicle = v;

			sf proPicker = new sf(ctx);
			// Stores the joined prefix and number on the vehicle; the label shows the first two
			// characters converted by getHZ, followed by the rest unchanged.
			vehicle.号牌号码 = vehicle.sf + vehicle.hphm;
			lntemp = new newbutton(
					ctx,
					proPicker.getHZ(vehicle.号牌号码.substring(0, 2))
							+ vehicle.号牌号码.substring(2), "");

			this.addView(lntemp, lpLineAdd);
			lntemp.setOnClickListener(new myonclick());
			lntemp.setOnLongClickListener(new mylongonclick());

		}

		class mylongonclick implements OnLongClickListener {
			/**
			 * Kept as fields so the nested button listeners can dismiss the dialog they belong to.
			 */
			private   AlertDialog ad = null;
			private View view = null;
			@Override
			public boolean onLongClick(View v) {
				view = v;

				LinearLayout lntemp = new LinearLayout(ctx);
				LayoutParams lp2 = new LayoutParams(stat.width / 3,
						LayoutParams.WRAP_CONTENT, 1);
				LinearLayout lntemp2 = new LinearLayout(ctx);
				lntemp2.setBackgroundColor(Color.WHITE);
				lntemp2.setOrientation(LinearLayout.VERTICAL);
				newbutton bt1 = new newbutton(ctx, "删除", 1);
				newbutton bt2 = new newbutton(ctx, "取消", 1);
				newbutton bt3 = new newbutton(ctx, "编辑", 1);
				bt1.setOnClickListener(new onclickdelete());
				bt2.setOnClickListener(new onclickcancel());
				bt3.setOnClickListener(new onclickedit());
				lntemp.addView(bt1, lp2);
				lntemp.addView(bt3, lp2);
				lntemp.addView(bt2, lp2);
				TextView tv = new TextView(ctx);
				tv.setTextSize(20f);
				tv.setTextColor(Color.BLACK);
				tv.setText("对输入的信息可以进行删除或编辑.");
				lntemp2.addView(tv);
				lntemp2.addView(lntemp);

				
				// The dialog is shown first, and then its content is replaced with the custom
				// layout.
				ad = new AlertDialog.Builder(ctx).show();
				ad.setContentView(lntemp2);
				return true;
			}

			class onclickedit implements View.OnClickListener {
				@Override
				public void onClick(View v) {
                    Intent it=new Intent();
                    // Sends the same fields as a plain tap, without savelog, to vehicleadd for a
                    // result.
                    it.putExtra("id", vehicle.id);
                    it.putExtra("sf", vehicle.sf);
                    it.putExtra("zs", vehicle.zs);
                    it.putExtra("hpzl", vehicle.hpzl);
        			it.putExtra("hphm", vehicle.hphm);
        			it.putExtra("engine", vehicle.engine);
        			it.setClass(ctx, vehicleadd.class);
        			((Activity) ctx).startActivityForResult(it, 1);
					// Dismisses the dialog after the edit screen is started.
					ad.dismiss();
				}
			}

			class onclickcancel implements View.OnClickListener {

				@Override
				public void onClick(View v) {

					ad.dismiss();
				}
			}

			class onclickdelete implements View.OnClickListener {

				@Override
				public void onClick(View v) {

					// Removes the row by id, and then flash() rebuilds the list; deleting the last
					// vehicle therefore opens the add screen straight away.
					String sql = "delete from r_vehicle where id=" + vehicle.id;
					new database().exec(sql);
					flash();
					ad.dismiss();
					
				}

			}

		}

		class myonclick implements View.OnClickListener {

			@Override
			public void onClick(View v) {

				Intent it = new Intent();
			
				// Each extra copies a vehicle field; infolist receives the stored parts, not the
				// combined plate label.
				it.putExtra("id", vehicle.id);
				it.putExtra("sf", vehicle.sf);
				it.putExtra("hpzl", vehicle.hpzl);
				it.putExtra("zs", vehicle.zs);
				it.putExtra("hphm", vehicle.hphm);
				it.putExtra("engine", vehicle.engine);
				it.putExtra("savelog", "");
				it.setClass(ctx, infolist.class);
				ctx.startActivity(it);
			}

		}

	}

	public vehiclelist(Context context) {
		super(context);
		ctx = context;

		thislnvehicle = new LinearLayout(ctx);
		// thisln is this view, so the banner, button and container stack vertically in it.
		thisln.setOrientation(LinearLayout.VERTICAL);
		thislnvehicle.setOrientation(LinearLayout.VERTICAL);

		addgg ad = new addgg(ctx);
		thisln.addView(ad);

		newbutton tjbutton = new newbutton(ctx, "增加车辆信息");
		thisln.addView(tjbutton, lpLineAdd);

		thisln.addView(thislnvehicle, lpLineAdd);
		tjbutton.setOnClickListener(new onclickTj());
	

	}

	public void flash() {
		thislnvehicle.removeAllViews();
		List<vehicle> vs = new database().getvehicles();

		// An empty table sends the user straight to the add screen, and the row container stays
		// empty.
		if (vs.size() == 0) {
			addvehicle();
		} else {

			for (int i = 0; i < vs.size(); i++) {
				thislnvehicle.addView(new line(ctx, vs.get(i)));
			}

		}

	}

}

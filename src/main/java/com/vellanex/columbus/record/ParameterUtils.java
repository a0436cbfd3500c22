/*
 * Maps a reading for a named parameter key onto a ProgressBar by setting its fill percentage and
 * choosing one of three drawables, depending on whether the value lies inside a normal band.
 * comparedata looks up the display range (min, max) and the normal band (Pmin, Pmax) for the key.
 * Numeric readings are scaled directly. Keys with ordered text levels fill the shared andValues
 * list and pass control to setNiaojian, which uses the level's position as the value. One shared
 * instance is kept, and each getInstance call replaces its context, which is used to load the
 * drawables.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.widget.ProgressBar;

import com.vellanex.columbus.R;

import java.util.ArrayList;
import java.util.List;

public class ParameterUtils {
	/**
	 * Keys are matched against devicename with equals, so matching is exact and case-sensitive;
	 * these fields are never reassigned.
	 */
	private String p_pl = "p_pl";
	private String p_spo2 = "p_spo2";
	private String p_pr = "p_pr";
	private String p_hr = "p_hr";
	private String p_bph = "p_bph";
	private String p_bpl = "p_bpl";
	private String p_bglu = "p_bglu";
	private String p_leu = "p_leu";
	private String p_ubg = "p_ubg";
	private String p_uph = "p_uph";
	private String p_bld = "p_bld";
	private String p_usg = "p_usg";
	private String p_ket = "p_ket";
	private String p_bil = "p_bil";
	private String p_vc = "p_vc";
	private String p_upro = "p_upro";
	private String p_uglu = "p_uglu";
	private String p_nit = "p_nit";
	private String p_bf = "p_bf";
	private String p_hdl = "p_hdl";
	private String p_tri = "p_tri";
	private String p_ldi = "p_ldi";
	private String p_bkb = "p_bkb";
	private String p_cal = "p_cal";
	private String p_bone = "p_bone";
	private String p_ms = "p_ms";
	private String p_wt = "p_wt";
	private String p_ft = "p_ft";
	private String p_wet = "p_wet";
	private String p_vf = "p_vf";
	private String p_bt = "p_bt";
	
	/**
	 * Created lazily on the first getInstance call and reused after that, so every caller shares
	 * andValues and context.
	 */
	private static ParameterUtils parameterUtils;
	/**
	 * Holds the ordered text levels for the current key. comparedata refills it before each
	 * setNiaojian call, and setNiaojian uses an entry's index as the reading.
	 */
	private List<String> andValues = new ArrayList<String>();
	public Context context;

	/**
	 * Always overwrites context with the caller's, so drawables come from the resources of whoever
	 * called most recently.
	 */
	public static ParameterUtils getInstance(Context context) {
		if (parameterUtils == null) {
			parameterUtils = new ParameterUtils();
		}
		parameterUtils.context=context;
		return parameterUtils;
	}
	
	/**
	 * Null or empty num is treated as "0". For numeric keys num must parse as a double, or
	 * Double.parseDouble throws NumberFormatException. A key that matches no branch leaves all
	 * four bounds at 0, so a positive reading fills the bar with progressbar1 and a zero reading
	 * shows an empty progressbar3 bar.
	 */
	public void comparedata(String devicename,String num,ProgressBar pg){
		double min =  0.0;
		double max =  0.0;
		double Pmin =  0.0;
		double Pmax = 0.0;
		// For text-level keys the substituted "0" matches no entry, so setNiaojian draws a full
		// progressbar1 bar.
		if (num==null||num.length()<1) {
			num="0";
		}
		if (devicename.equals(p_pl)) {
			min =  0.0;
			max =  150.0;
			Pmin =  60.0;
			Pmax = 100.0;
		}else if (devicename.equals(p_spo2)) {
			min =  0.0;
			max =  100.0;
			Pmin =  94.0;
			Pmax = 100.0;
		}else if (devicename.equals(p_pr)) {
			min =  0.0;
			max =  150.0;
			Pmin =  60.0;
			Pmax = 100.0;
		}else if (devicename.equals(p_hr)) {
			min =  0.0;
			max =  300.0;
			Pmin =  60.0;
			Pmax = 100.0;
		}else if (devicename.equals(p_bph)) {
			min =  0.0;
			max =  200.0;
			Pmin =  90.0;
			Pmax = 140.0;
		}else if (devicename.equals(p_bpl)) {
			min =  0.0;
			max =  100.0;
			Pmin =  30.0;
			Pmax = 90.0;
		}else if (devicename.equals(p_bglu)) {
			min =  0.0;
			max =  10.0;
			Pmin =  4.4;
			Pmax = 7.0;
		}else if (devicename.equals(p_leu)) {
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			min =  0.0;
			max =  4.0;
			Pmin =  0.0;
			Pmax = 0.0;
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_ubg)) {
			andValues.clear();
			andValues.add("-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			min =  0.0;
			max =  3.0;
			Pmin =  0.0;
			Pmax = 0.0;
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_uph)) {
			min =  0.0;
			max =  6.0;
			Pmin =  1.0;
			Pmax = 4.0;
			andValues.clear();
			andValues.add("5.0");
			andValues.add("6.0");
			andValues.add("6.5");
			andValues.add("7.0");
			andValues.add("7.5");
			andValues.add("8.0");
			andValues.add("8.5");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_bld)) {
			min =  0.0;
			max =  4.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_usg)) {
			min =  0.0;
			max =  6.0;
			Pmin =  3.0;
			Pmax = 5.0;
			andValues.clear();
			andValues.add("1.000");
			andValues.add("1.005");
			andValues.add("1.010");
			andValues.add("1.015");
			andValues.add("1.020");
			andValues.add("1.025");
			andValues.add("1.030");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_ket)) {
			min =  0.0;
			max =  5.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			andValues.add("+4");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_bil)) {
			min =  0.0;
			max =  3.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_vc)) {
			min =  0.0;
			max =  4.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_upro)) {
			min =  0.0;
			max =  4.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_uglu)) {
			min =  0.0;
			max =  5.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+-");
			andValues.add("+1");
			andValues.add("+2");
			andValues.add("+3");
			andValues.add("+4");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_nit)) {
			min =  0.0;
			max =  1.0;
			Pmin =  0.0;
			Pmax = 0.0;
			andValues.clear();
			andValues.add("-");
			andValues.add("+");
			setNiaojian(min, max, Pmin, Pmax, pg, num);
			return;
		}else if (devicename.equals(p_bf)) {
			min =  0.0;
			max =  7.0;
			Pmin =  0.0;
			Pmax = 5.18;
		}else if (devicename.equals(p_hdl)) {
			min =  0.0;
			max =  2.0;
			Pmin =  1.04;
			Pmax = 1.55;
		}else if (devicename.equals(p_tri)) {
			min =  0.0;
			max =  3.0;
			Pmin =  0.0;
			Pmax = 1.7;
		}else if (devicename.equals(p_ldi)) {
			min =  0.0;
			max =  10.0;
			Pmin =  0.0;
			Pmax = 3.37;
		}else if (devicename.equals(p_bkb)) {
			min =  0.0;
			max =  1.0;
			Pmin =  0.0;
			Pmax = 0.5;
		}else if (devicename.equals(p_cal)) {
			min =  0.0;
			max =  4000.0;
			Pmin =  2000.0;
			Pmax = 3000.0;
		}else if (devicename.equals(p_bone)) {
			min =  0.0;
			max =  100.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_ms)) {
			min =  0.0;
			max =  100.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_wt)) {
			min =  0.0;
			max =  100.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_ft)) {
			min =  0.0;
			max =  100.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_wet)) {
			min =  0.0;
			max =  200.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_vf)) {
			min =  0.0;
			max =  100.0;
			Pmin =  0.0;
			Pmax = 0.0;
		}else if (devicename.equals(p_bt)) {
			min =  32.0;
			max =  42.0;
			Pmin =  36.0;
			Pmax = 37.0;
		}
		double parseDouble = Double.parseDouble(num);
		// Below min the fill drops to 0, but the drawable is left as it was.
		if (parseDouble<min) {
			pg.setProgress(0);
		}else if (parseDouble>max) {
			pg.setProgress(100);
			pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
		}else{
			// The fill is value/max as a truncated whole percentage. For example, 96 for p_spo2
			// gives 96, and because it lies within 94 to 100 the bar uses progressbar2.
			int d = (int) (parseDouble/max*100);
			if (d>100) {
				d=100;
			}
			// With no band defined the drawable is neutral. Otherwise a value outside Pmin..Pmax
			// gets progressbar1 and a value inside gets progressbar2, with both ends inclusive.
			if (Pmin==0.0&&Pmax==0.0) {
				pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar3));
			}else if (Pmin>parseDouble||parseDouble>Pmax) {
				pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
			}else{
				pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar2));
			}
			pg.setProgress(d);
		}
	}

	/**
	 * Finds num's index in andValues by exact string match. If nothing matches, i ends at
	 * andValues.size(), which is max + 1 for every branch that calls this, so an unknown label
	 * fills the bar with progressbar1.
	 */
	private void setNiaojian(double min,
			double max, double pmin, double pmax, ProgressBar pg, String num) {
		int i=0;
		for (; i < andValues.size(); i++) {
			String string = andValues.get(i);
			if (string.equals(num)) {
				break;
			}
		}
		if (i<min) {
			pg.setProgress(0);
		}else if (i>max) {
			pg.setProgress(100);
			pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
		}else{
			// Shifts the index and bounds by one so the first label still shows a non-empty bar.
			// For example, "6.5" for p_uph is index 2 and becomes 3 of 7, giving d =
			// (int)(3/7.0*100) = 42; 3 lies in the shifted band 2 to 5, so the bar uses
			// progressbar2.
			i++;
			pmin = pmin+1;
			pmax = pmax+1;
			max = max +1;
			int d = (int) (i/max*100);
			if (d>100) {
				d=100;
			}
			// There is no neutral drawable here, unlike comparedata. With Pmin = Pmax = 0 the
			// shifted band is just 1, so only the first label gets progressbar2 and every other
			// label gets progressbar1.
			if (i<pmin||i>pmax) {
				pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
			}else{
				pg.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar2));
			}
			pg.setProgress(d);
		}
	
	}
}

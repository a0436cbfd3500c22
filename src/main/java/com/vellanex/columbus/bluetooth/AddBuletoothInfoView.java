/*
 * Builds rows for entering or displaying measurements inside a caller's LinearLayout and returns
 * the views it creates, so the caller can read them or fill them. Manual-entry rows come from the
 * SIGNS table filtered by sign type. getDeviceInfo then gives the sign code behind each returned
 * input, matched by index. ECG screens instead get one waveform view per lead, or a heart-rate
 * text followed by a chosen number of waveforms. All sizes are given in dp and turned into pixels
 * with the screen density read once at construction.
 */
package com.vellanex.columbus.bluetooth;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.view.MyECGDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按体征类型往页面里添加体征项：手动输入的输入框（getAllId2）和心电波形（getAllId、setAerotelECGItem2）。
 * 返回的控件顺序与体征顺序一致
 */
public class AddBuletoothInfoView {

	private Context context;
	/**
	 * Pixels per dp; with a density of 2.0, the 100 dp waveform is 200 px tall.
	 */
	private float density;
	/**
	 * Replaced on each getAllId2 call, so it holds a single entry for the last sign type that was
	 * built.
	 */
	private List<deviceInfo> mDeviceInfo = new ArrayList<deviceInfo>();

	/** 体征类型编码、体征编码（与ParameterUtils、心电的导联编码一致）、名称、单位 */
	private static final String[][] SIGNS = {
			{ "c_fat", "p_wet", "体重", "kg" },
			{ "c_fat", "p_ft", "体脂率", "%" },
			{ "c_fat", "p_wt", "水分率", "%" },
			{ "c_fat", "p_ms", "肌肉率", "%" },
			{ "c_fat", "p_bone", "骨量", "kg" },
			{ "c_fat", "p_vf", "内脏脂肪", "级" },
			{ "c_fat", "p_cal", "基础代谢", "kcal" },
			{ "c_glu", "p_bglu", "血糖", "mmol/L" },
			{ "c_glu", "p_bkb", "血酮", "mmol/L" },
			{ "c_temp", "p_bt", "体温", "℃" },
			{ "c_bp", "p_bph", "收缩压", "mmHg" },
			{ "c_bp", "p_bpl", "舒张压", "mmHg" },
			{ "c_bp", "p_pl", "脉搏", "次/分" },
			{ "c_spo2", "p_spo2", "血氧饱和度", "%" },
			{ "c_spo2", "p_pr", "脉率", "次/分" },
			{ "c_lipid", "p_bf", "总胆固醇", "mmol/L" },
			{ "c_lipid", "p_tri", "甘油三酯", "mmol/L" },
			{ "c_lipid", "p_hdl", "高密度脂蛋白", "mmol/L" },
			{ "c_lipid", "p_ldi", "低密度脂蛋白", "mmol/L" },
			{ "c_ecg", "p_hr", "心率", "次/分" },
			{ "c_ecg", "p_II", "心电", "" },
			// 尿常规的顺序与InputDataActivity各输入框的选项一致
			{ "c_uran", "p_nit", "亚硝酸盐", "" },
			{ "c_uran", "p_leu", "白细胞", "" },
			{ "c_uran", "p_ubg", "尿胆原", "" },
			{ "c_uran", "p_uph", "酸碱度", "" },
			{ "c_uran", "p_bld", "潜血", "" },
			{ "c_uran", "p_usg", "比重", "" },
			{ "c_uran", "p_ket", "酮体", "" },
			{ "c_uran", "p_bil", "胆红素", "" },
			{ "c_uran", "p_vc", "维生素C", "" },
			{ "c_uran", "p_upro", "蛋白质", "" } };

	/** Aerotel十二导联 */
	private static final String[] LEADS = { "I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6" };

	public AddBuletoothInfoView(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 每个导联一条心电波形，返回MyECGDataView列表
	 */
	public List<View> getAllId(String type, LinearLayout ly) {
		List<View> list = new ArrayList<View>();
		// Each lead adds a label and then a waveform to ly, in lead order, so list index i
		// corresponds to LEADS[i].
		for (int i = 0; i < LEADS.length; i++) {
			ly.addView(getLabel(LEADS[i]));
			MyECGDataView view = new MyECGDataView(context, type);
			// Each waveform fills the width and is 100 dp tall.
			ly.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * density)));
			list.add(view);
		}
		return list;
	}

	/**
	 * 简版心电：第0项为显示数值（心率）的TextView，其后num条心电波形
	 */
	public List<View> setAerotelECGItem2(LinearLayout ly, int num) {
		List<View> list = new ArrayList<View>();
		LinearLayout row = new LinearLayout(context);
		row.addView(getLabel("心率"));
		TextView tv_value = getLabel("");
		row.addView(tv_value);
		ly.addView(row);
		// The value TextView goes in at index 0, so the waveforms start at index 1; num = 2
		// returns three views.
		list.add(tv_value);
		for (int i = 0; i < num; i++) {
			ly.addView(getLabel("心电"));
			// The waveform type passed here is a fixed string rather than a parameter.
			MyECGDataView view = new MyECGDataView(context, "FT-A901B");
			ly.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * density)));
			list.add(view);
		}
		return list;
	}

	/**
	 * 体征类型type的每个体征一行：名称、输入框、单位。返回输入框列表，getDeviceInfo给出对应的体征编码
	 */
	public List<View> getAllId2(String type, LinearLayout ly) {
		List<View> list = new ArrayList<View>();
		deviceInfo info = new deviceInfo();
		info.signTypeCode = type;
		for (int i = 0; i < SIGNS.length; i++) {
			// Rows whose type column differs are skipped. An unknown type adds no rows and returns
			// an empty list, but that type is still recorded with no signs.
			if (!SIGNS[i][0].equals(type)) {
				continue;
			}
			signInfo sign = new signInfo();
			sign.signcode = SIGNS[i][1];
			sign.signname = SIGNS[i][2];
			sign.unit = SIGNS[i][3];
			// info.data and list are appended together. For c_bp, indexes 0 to 2 are p_bph, p_bpl
			// and p_pl in both lists.
			info.data.add(sign);

			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView tv_name = getLabel(sign.signname);
			row.addView(tv_name, new LinearLayout.LayoutParams((int) (110 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
			EditText et_value = new EditText(context);
			// Numeric keyboard with a decimal point; without the signed flag, a minus sign cannot
			// be typed.
			et_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et_value.setSingleLine(true);
			// Zero width with weight 1 lets the input take whatever width is left after the 110 dp
			// name and the unit label.
			row.addView(et_value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(getLabel(sign.unit));
			ly.addView(row);
			list.add(et_value);
		}
		// Because of the clear, calling getAllId2 twice describes only the second set of inputs,
		// even though both sets stay in ly.
		mDeviceInfo.clear();
		mDeviceInfo.add(info);
		return list;
	}

	/**
	 * 最近一次getAllId2的体征类型及其体征编码
	 */
	public List<deviceInfo> getDeviceInfo() {
		return mDeviceInfo;
	}

	/**
	 * Shared label style for names, units and values: a fixed dark text color and padding of 10 dp
	 * by 8 dp.
	 */
	private TextView getLabel(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xff333333);
		tv.setPadding((int) (10 * density), (int) (8 * density), (int) (10 * density), (int) (8 * density));
		return tv;
	}

	/**
	 * One sign type with its signs, in SIGNS table order.
	 */
	public static class deviceInfo {
		public String signTypeCode;
		public List<signInfo> data = new ArrayList<signInfo>();
	}

	public static class signInfo {
		public String signcode;
		public String signname;
		public String unit;
	}
}

/*
 * Lets the signed-in user pick a body part, type the real width and height of a reference object,
 * and turn the bitmap held in app into a stored measurement. partsList backs the spinner adapter
 * directly. The add and delete dialogs edit that list, and saveParts writes it back as one
 * comma-joined string. get_result checks the sizes, then analyse fills area, features and
 * resultbmap, which getResult saves and puts on app before Check_result starts. One onClick serves
 * the screen's buttons and the open dialog's buttons, so dialog fields are only set once their
 * dialog exists.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 检测设置：选择检测部位（可新建/删除），输入参照物的宽和高（厘米），
 * 分析 Skin_start 裁剪后的照片，保存检测结果并打开 Check_result
 */
public class Reference extends Activity implements View.OnClickListener {
	private Button back_button, add_content, delete_content, get_result;
	private Button add_content_save_button, add_content_cancel_button;
	private Button delete_content_delete_button, delete_content_cancel_button;
	private TextView spinnertextview;
	private Spinner spinner1;
	private EditText hint_width, hint_height, parts_name;
	private ListView delete_content_listView;
	private Dialog dlg;

	private GlobalVariables app;
	private DBmanager dbmanager;
	private List<String> partsList;            //该用户的检测部位
	private ArrayAdapter<String> partsAdapter;
	private boolean[] delete_checked;          //删除对话框中被勾选的部位

	/* 分析结果 */
	private double area;                       //斑块面积（平方厘米）
	private double[] features;                 //asm、ent、con、hom、cor
	private Bitmap resultbmap;                 //斑块标红、参照物标蓝的图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_set);
		app = (GlobalVariables) getApplication();
		dbmanager = new DBmanager(this);

		back_button = (Button) findViewById(R.id.back_button);
		spinnertextview = (TextView) findViewById(R.id.spinnertextview);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		add_content = (Button) findViewById(R.id.add_content);
		delete_content = (Button) findViewById(R.id.delete_content);
		hint_width = (EditText) findViewById(R.id.hint_width);
		hint_height = (EditText) findViewById(R.id.hint_height);
		get_result = (Button) findViewById(R.id.get_result);

		back_button.setOnClickListener(this);
		add_content.setOnClickListener(this);
		delete_content.setOnClickListener(this);
		get_result.setOnClickListener(this);

		// 没有保存过部位时使用默认的五个部位
		String check_parts = dbmanager.getUserCheckparts(app.getId());
		String[] parts = check_parts == null ? getResources().getStringArray(R.array.spinner_content)
				: check_parts.split(",");
		// Copied into an ArrayList because a list from Arrays.asList is fixed-size, and the add
		// and delete actions would throw on it.
		partsList = new ArrayList<String>(Arrays.asList(parts));
		// The adapter wraps partsList itself, so list edits show in the spinner once saveParts
		// calls notifyDataSetChanged.
		partsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, partsList);
		partsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(partsAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.add_content:
			dlg = new Dialog(this);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.dialog_add_content);
			parts_name = (EditText) dlg.findViewById(R.id.parts_name);
			add_content_save_button = (Button) dlg.findViewById(R.id.add_content_save_button);
			add_content_cancel_button = (Button) dlg.findViewById(R.id.add_content_cancel_button);
			add_content_save_button.setOnClickListener(this);
			add_content_cancel_button.setOnClickListener(this);
			dlg.show();
			break;
		case R.id.add_content_save_button:
			String name = parts_name.getText().toString().trim();
			// Only a name that is empty after trimming is refused, and the dialog stays open. A
			// name equal to an existing one is appended as another entry.
			if ("".equals(name)) {
				Toast.makeText(this, "部位名称不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			partsList.add(name);
			saveParts();
			spinner1.setSelection(partsList.size() - 1);
			dlg.dismiss();
			break;
		case R.id.delete_content:
			dlg = new Dialog(this);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.dialog_delete_content);
			// Sized to the list when the dialog opens, so slot i matches adapter position i and
			// every part starts unchecked.
			delete_checked = new boolean[partsList.size()];
			delete_content_listView = (ListView) dlg.findViewById(R.id.delete_content_listView);
			delete_content_listView.setAdapter(new ArrayAdapter<String>(this, R.layout.delete_content_item,
					R.id.delete_content_item_text, partsList) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					CheckBox checkbox = (CheckBox) row.findViewById(R.id.delete_content_item_checkbox);
					// Row views are recycled. The old listener is removed before setChecked so
					// that restoring this row does not write into the slot of the position the
					// view showed before.
					checkbox.setOnCheckedChangeListener(null);
					checkbox.setChecked(delete_checked[position]);
					checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							delete_checked[position] = isChecked;
						}
					});
					return row;
				}
			});
			delete_content_delete_button = (Button) dlg.findViewById(R.id.delete_content_delete_button);
			delete_content_cancel_button = (Button) dlg.findViewById(R.id.delete_content_cancel_button);
			delete_content_delete_button.setOnClickListener(this);
			delete_content_cancel_button.setOnClickListener(this);
			dlg.show();
			break;
		case R.id.delete_content_delete_button:
			// Walks from the end so a removal never shifts an index still to be visited. With
			// parts 1 and 3 of five checked, 3 goes first and 1 still names the right entry. A
			// forward pass would instead remove what had been entry 4.
			for (int i = delete_checked.length - 1; i >= 0; i--) {
				if (delete_checked[i]) {
					partsList.remove(i);
				}
			}
			saveParts();
			dlg.dismiss();
			break;
		case R.id.add_content_cancel_button:
		case R.id.delete_content_cancel_button:
			dlg.dismiss();
			break;
		case R.id.get_result:
			getResult();
			break;
		default:
			break;
		}
	}

	/* 保存该用户的检测部位，下拉框随之更新 */
	private void saveParts() {
		dbmanager.updateCheckparts(app.getId(), TextUtils.join(",", partsList), "user_account_information");
		partsAdapter.notifyDataSetChanged();
	}

	private void getResult() {
		double width, height;
		try {
			width = Double.parseDouble(hint_width.getText().toString());
			height = Double.parseDouble(hint_height.getText().toString());
		} catch (NumberFormatException e) {
			width = height = 0;
		}
		// Written as !(x > 0) so that NaN, which Double.parseDouble accepts, is refused along with
		// zero, negatives and the 0 set by the catch.
		if (!(width > 0) || !(height > 0)) {
			Toast.makeText(this, "请正确输入参照物的宽和高", Toast.LENGTH_LONG).show();
			return;
		}
		if (!analyse(app.getBitmap(), width, height)) {
			Toast.makeText(this, "未能识别参照物和斑块，请重新拍照", Toast.LENGTH_LONG).show();
			return;
		}
		String id = app.getId();
		String check_part = (String) spinner1.getSelectedItem();
		Calendar calendar = Calendar.getInstance();
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence + 1. The parts are stored unpadded, for example 3
		// rather than 03.
		String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
		String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		String[] f = new String[features.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = Double.toString(features[i]);
		}
		// 注册时建立的空记录先被填上，以后每次检测新增一条
		if (dbmanager.search_lastYear(id) == null) {
			dbmanager.updateUserInformation(id, year, month, day, Double.toString(area), check_part,
					f[0], f[1], f[2], f[3], f[4], "user_information");
		} else {
			dbmanager.add(id, year, month, day, Double.toString(area), check_part,
					f[0], f[1], f[2], f[3], f[4], "user_information");
		}
		app.setArea(area);
		app.setresultbitmap(resultbmap);
		app.setcheck_part(check_part);

		Intent intent = new Intent();
		intent.setClass(Reference.this, Check_result.class);
		startActivity(intent);
	}

	/**
	 * 用 Otsu 阈值分出暗区，最大的 4 连通暗区为参照物，第二大的为斑块。
	 * 算出斑块面积和纹理特征；暗区少于两个时返回 false
	 */
	private boolean analyse(Bitmap bmap, double width, double height) {
		int w = bmap.getWidth(), h = bmap.getHeight(), n = w * h;
		int[] pixels = new int[n];
		bmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] grey = new int[n];
		int[] histogram = new int[256];
		for (int i = 0; i < n; i++) {
			int c = pixels[i];
			// Integer luma weights sum to 1000, so each grey lies in 0..255 and indexes the
			// histogram. Pure white gives 255000 / 1000 = 255, and pure red gives 76245 / 1000 =
			// 76.
			grey[i] = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
			histogram[grey[i]]++;
		}
		// Otsu：使两类间方差最大的阈值，灰度不大于阈值的为暗像素
		double sum = 0;
		for (int t = 0; t < 256; t++) {
			sum += t * (double) histogram[t];
		}
		double sumDark = 0, best = 0;
		int darkCount = 0, threshold = -1;
		// darkCount * lightCount * (meanDark - meanLight)^2 is the between-class variance times n
		// squared, so it peaks at the same t. Strict > keeps the lowest t among ties: with only
		// greys 50 and 200, every t from 50 to 199 gives the same split, and threshold stays 50.
		for (int t = 0; t < 256; t++) {
			darkCount += histogram[t];
			sumDark += t * (double) histogram[t];
			int lightCount = n - darkCount;
			// If the image has a single grey level, every t leaves one class empty. threshold then
			// stays -1, no pixel counts as dark, and analyse returns false.
			if (darkCount == 0 || lightCount == 0) {
				continue;
			}
			double diff = sumDark / darkCount - (sum - sumDark) / lightCount;
			double between = (double) darkCount * lightCount * diff * diff;
			if (between > best) {
				best = between;
				threshold = t;
			}
		}
		// 4 连通区域标记
		int[] label = new int[n];
		int[] queue = new int[n];
		List<Integer> sizes = new ArrayList<Integer>();
		for (int start = 0; start < n; start++) {
			if (grey[start] > threshold || label[start] != 0) {
				continue;
			}
			int region = sizes.size() + 1, head = 0, tail = 0;
			label[start] = region;
			queue[tail++] = start;
			while (head < tail) {
				int p = queue[head++], x = p % w;
				// Left and right neighbours are dropped at row edges so x = 0 does not wrap to the
				// previous row's end. Up and down are filtered by the q >= 0 and q < n test.
				int[] next = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, p - w, p + w };
				for (int q : next) {
					if (q >= 0 && q < n && label[q] == 0 && grey[q] <= threshold) {
						label[q] = region;
						queue[tail++] = q;
					}
				}
			}
			sizes.add(tail);
		}
		if (sizes.size() < 2) {
			return false;
		}
		// One pass keeps the largest region's list index in reference and the second largest in
		// spot. For sizes [5, 9, 7]: r = 1 gives reference 1 and spot 0, then 7 beats 5, so spot
		// becomes 2. A size equal to the current largest goes to spot.
		int reference = 0, spot = -1;
		for (int r = 1; r < sizes.size(); r++) {
			if (sizes.get(r) > sizes.get(reference)) {
				spot = reference;
				reference = r;
			} else if (spot < 0 || sizes.get(r) > sizes.get(spot)) {
				spot = r;
			}
		}
		// The spot's pixel share of the reference is scaled by width * height and rounded to two
		// decimals. The Integer is multiplied by doubles first, so there is no integer division.
		// Example: a 10000-pixel reference of 2 by 3 cm and a 1234-pixel spot give 1234 * 6 /
		// 10000 = 0.7404, which becomes 74 after * 100 and rounding, giving 0.74.
		area = Math.round(sizes.get(spot) * width * height / sizes.get(reference) * 100) / 100.0;

		// 纹理特征：16 级灰度下斑块内水平相邻像素对的共生矩阵
		double[][] P = new double[16][16];
		int pairs = 0;
		// Painting goes on a mutable copy, leaving bmap unchanged. Labels are list index + 1,
		// hence reference + 1 and spot + 1.
		resultbmap = bmap.copy(Bitmap.Config.ARGB_8888, true);
		for (int p = 0; p < n; p++) {
			if (label[p] == reference + 1) {
				resultbmap.setPixel(p % w, p / w, Color.BLUE);
			} else if (label[p] == spot + 1) {
				resultbmap.setPixel(p % w, p / w, Color.RED);
				// Counts only pairs whose right neighbour on the same row is also in the spot,
				// once each from left to right, so P is not symmetric.
				if (p % w < w - 1 && label[p + 1] == spot + 1) {
					P[grey[p] * 16 / 256][grey[p + 1] * 16 / 256]++;
					pairs++;
				}
			}
		}
		double asm = 0, ent = 0, con = 0, hom = 0, cor = 0, mi = 0, mj = 0, si = 0, sj = 0;
		// The pairs > 0 guard avoids dividing by zero for a spot with no horizontal pair. P then
		// stays zero, and every feature comes out 0. The means mi and mj are summed as each cell
		// is normalised.
		for (int i = 0; i < 16 && pairs > 0; i++) {
			for (int j = 0; j < 16; j++) {
				P[i][j] /= pairs;
				mi += i * P[i][j];
				mj += j * P[i][j];
			}
		}
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {
				double v = P[i][j];
				if (v > 0) {
					asm += v * v;
					ent -= v * Math.log(v);
				}
				con += (i - j) * (i - j) * v;
				hom += v / (1 + (i - j) * (i - j));
				si += (i - mi) * (i - mi) * v;
				sj += (j - mj) * (j - mj) * v;
				cor += (i - mi) * (j - mj) * v;
			}
		}
		double sigma = Math.sqrt(si) * Math.sqrt(sj);
		// sigma is 0 when every counted pair shares one level on either side, and cor is then 0
		// instead of NaN.
		cor = sigma == 0 ? 0 : cor / sigma;
		features = new double[] { asm, ent, con, hom, cor };
		return true;
	}
}

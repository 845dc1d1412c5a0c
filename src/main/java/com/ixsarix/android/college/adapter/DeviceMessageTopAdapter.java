/*
 * Builds an editable form from a list of EquType fields, one row per field. Each row's widget
 * depends on the Site and chooseWay flags and on the field's input type. codeMap maps each field
 * code to a key-to-label table: getVal turns a stored key into its label for display, getCodeList
 * supplies the spinner labels and the start position, and SpinnerOnSelectedListener maps a chosen
 * label back to its key. Edits are written back into the EquType objects on focus loss, on spinner
 * selection or from the year picker. Inside EquipmentChooseSwitchActivity, a scroll listener keeps
 * that activity's scrolleState true only while its list is idle, and spinner selections store a
 * value only in that state.
 */
package com.ixsarix.android.college.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.EquipmentChooseSwitchActivity;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.YearDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceMessageTopAdapter extends BaseAdapter {
	/**
	 * Form fields, edited in place by the listeners below.
	 */
	List<EquType> mData;
	/**
	 * Field code to a table of stored key to display label.
	 */
	Map<String, Map<String, String>> codeMap;
	Context mContext;
	/**
	 * Layout id inflated for every new row.
	 */
	int resource;
	/**
	 * Site "1" with chooseWay "1" makes rows editable. Site "2", or Site "1" with chooseWay "2",
	 * shows read-only text. Any other combination leaves only the name visible.
	 */
	private String Site;
	private String Way;
	private String chooseWay;

	/**
	 * When the field loses focus its text is copied into the data, empty text too, so a field the
	 * user clears is saved as cleared.
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		EquType data;

		public MyOnFocusChangeListener(EquType data) {
			this.data = data;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				EditText et = (EditText) v;
				data.setValue(et.getText().toString());
			}

		}

	}

	public DeviceMessageTopAdapter(List<EquType> data,
			Map<String, Map<String, String>> codeMap, Context context,
			int resource, String site, final String way, final String chooseWay) {
		super();
		mData = data;
		this.codeMap = codeMap;
		mContext = context;
		this.resource = resource;
		this.Site = site;
		this.Way = way;
		this.chooseWay = chooseWay;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (null == convertView) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.et_value = (EditText) convertView.findViewById(R.id.et_value);
			hoder.ll_value = (LinearLayout) convertView
					.findViewById(R.id.ll_value);
			hoder.spn_value = (Spinner) convertView
					.findViewById(R.id.spn_value);
			hoder.iv_value = (ImageView) convertView
					.findViewById(R.id.iv_value);
			hoder.ll_self = (LinearLayout) convertView
					.findViewById(R.id.ll_self);
			hoder.et_self = (EditText) convertView.findViewById(R.id.et_self);
			hoder.vw_line = convertView.findViewById(R.id.vw_line);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		final EquType data = mData.get(position);
		// Type "1" is multi-line text and types "11" to "13" are signed decimals; other types keep
		// whatever input type the EditText already has.
		if ("1".equals(data.getInputType())) {
			hoder.et_value.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else if ("11".equals(data.getInputType())
				|| "12".equals(data.getInputType())
				|| "13".equals(data.getInputType())) {
			hoder.et_value.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		// A recycled row may carry another field's state. So visibility, the enabled and focus
		// flags and the click listener are reset here, before the branches below switch on what
		// this field needs.
		hoder.ll_self.setVisibility(View.GONE);
		hoder.ll_value.setVisibility(View.GONE);
		hoder.et_value.setVisibility(View.GONE);
		hoder.tv_name.setText(data.getName());
		// Spinner types show the label for the stored key; other types show the raw value.
		hoder.et_value.setText(getVal(codeMap, data));

		hoder.spn_value.setEnabled(true);
		hoder.et_value.setEnabled(true);
		hoder.et_value.setFocusable(true);
		hoder.et_value.setFocusableInTouchMode(true);
		hoder.et_value.setOnClickListener(null);
		hoder.et_value.setOnFocusChangeListener(new MyOnFocusChangeListener(
				data));
		if (Site != null && "1".equals(Site)) {
			if (chooseWay != null && "1".equals(chooseWay)) {
				// Types "2", "21" and "40" use a spinner filled from this field's table in
				// codeMap.
				if ("2".equals(data.getInputType())
						|| "21".equals(data.getInputType())
						|| "40".equals(data.getInputType())) {
					hoder.ll_value.setVisibility(View.VISIBLE);
					hoder.spn_value.setVisibility(View.VISIBLE);
					hoder.spn_value.setEnabled(true);
					List<String> list = (List<String>) getCodeList(codeMap,
							data).get("list");
					// getCodeList is called a second time here to get the start index, which is -1
					// when the value matches no key.
					int index = Integer.parseInt(getCodeList(codeMap, data)
							.get("index").toString());
					ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(
							mContext, R.layout.listitem_spaniner_option, list);
					spnAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					hoder.spn_value.setAdapter(spnAdapter);
					spnAdapter.notifyDataSetChanged();
					// The listener carries the row position so the selection can be written back
					// to mData.
					hoder.spn_value
							.setOnItemSelectedListener(new SpinnerOnSelectedListener(
									position, data, hoder.ll_self));
					hoder.et_self
							.setOnFocusChangeListener(new MyOnFocusChangeListener(
									data));
					// && binds tighter than ||. So the self-entry row shows either for a type-21
					// field holding "-999", or when a non-empty value is not a key of the code's
					// table and labels exist. Example: value "abc" with keys A and B selects the
					// last label and puts "abc" in et_self.
					if (("21".equals(data.getInputType()) && "-999".equals(data
							.getValue()))
							|| !StringUtil.isEmpty(data.getValue())
							&& list.size() > 0
							&& !codeMap.get(data.getCode()).containsKey(
									data.getValue())) {
						hoder.ll_self.setVisibility(View.VISIBLE);
						hoder.spn_value.setSelection(list.size() - 1);
						// For "-999" the self-entry box is left unchanged rather than filled with
						// the key.
						if (!"-999".equals(data.getValue())) {
							hoder.et_self.setText(data.getValue());
						}
					} else {
						hoder.spn_value.setSelection(index);
					}
				} else if ("34".equals(data.getInputType())) {
					hoder.et_value.setFocusable(false);
					hoder.et_value.setVisibility(View.VISIBLE);
					// Captured once per bind at the current date. The picker opens on it and each
					// chosen date updates it, so reopening starts on the last pick.
					final Calendar c = Calendar.getInstance(); // 获取日期对象

					final EditText et = hoder.et_value;
					final EquType data1 = data;
					et.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							YearDatePickerDialog dialog = new YearDatePickerDialog(
									mContext,
									new DatePickerDialog.OnDateSetListener() {

										@Override
										public void onDateSet(
												DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
											c.set(year, monthOfYear, dayOfMonth);
											// Only the four-digit year is shown, and the same text
											// is stored as the value.
											et.setText(DateFormat.format("yyyy",
													c));
											data1.setValue(et.getText()
													.toString());
										}
									}, c.get(Calendar.YEAR), c
											.get(Calendar.MONTH), c
											.get(Calendar.DAY_OF_MONTH));

							dialog.show();

						}
					});
				} else {
					hoder.et_value.setVisibility(View.VISIBLE);
				}
			} else if (chooseWay != null && "2".equals(chooseWay)) {
				// Read-only: the text is visible but cannot take focus.
				hoder.spn_value.setEnabled(false);
				hoder.et_value.setFocusable(false);
				hoder.et_value.setVisibility(View.VISIBLE);
			}
		} else if (Site != null && "2".equals(Site)) {
			hoder.spn_value.setEnabled(false);
			hoder.et_value.setFocusable(false);
			hoder.et_value.setVisibility(View.VISIBLE);
		}

		// Each bind installs a new scroll listener on the activity's lv_list1, replacing the
		// previous one.
		if (mContext instanceof EquipmentChooseSwitchActivity) {
			final EquipmentChooseSwitchActivity activity = ((EquipmentChooseSwitchActivity) mContext);
			activity.lv_list1.setOnScrollListener(new myOnScrollListener());
		}
		return convertView;
	}

	class myOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if ((mContext) instanceof EquipmentChooseSwitchActivity) {
				EquipmentChooseSwitchActivity aty = (EquipmentChooseSwitchActivity) mContext;
				// scrolleState is true only when the list is idle, so selections fired during a
				// scroll store nothing.
				if (scrollState == SCROLL_STATE_IDLE) {
					aty.scrolleState = true;
				} else {
					aty.scrolleState = false;
				}
			}

		}

	}

	static class ViewHoder {
		TextView tv_name;
		EditText et_value;
		LinearLayout ll_value;
		Spinner spn_value;
		ImageView iv_value;
		LinearLayout ll_self;
		EditText et_self;
		View vw_line;
	}

	/**
	 * spinner监听
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		EquType data;
		LinearLayout ll_self;
		/**
		 * Row position in mData, not the spinner position.
		 */
		int index;

		public SpinnerOnSelectedListener(int index, EquType data,
				LinearLayout ll_self) {
			this.data = data;
			this.ll_self = ll_self;
			this.index = index;

		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// With no row view there is no label to read, so nothing is stored.
			if (view == null)
				return;
			EditText et_self = (EditText) ll_self.findViewById(R.id.et_self);

			String str = ((TextView) view).getText().toString();
			Map<String, String> map = codeMap.get(data.getCode());
			// Finds the first key whose label equals the selected text. Labels are matched by
			// text, so duplicate labels resolve to whichever key the map yields first.
			for (String key : map.keySet()) {
				if (str != null && str.equals(map.get(key))) {
					// Only a type-21 field whose selected key is "-999" shows the self-entry row.
					if ("21".equals(data.getInputType()) && "-999".equals(key)) {
						ll_self.setVisibility(View.VISIBLE);
					} else {
						ll_self.setVisibility(View.GONE);
					}
					if (mContext instanceof EquipmentChooseSwitchActivity) {
						EquipmentChooseSwitchActivity aty = (EquipmentChooseSwitchActivity) mContext;
						if (aty.scrolleState) {
							// Key "-999" stores the typed self-entry text instead of the key
							// itself.
							if (!"-999".equals(key)) {
								data.setValue(key);
							} else {
								data.setValue(et_self.getText().toString());
							}
						}
					}

					// Writes the same object back to its position in mData.
					mData.set(index, data);

					break;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	}

	/**
	 * 获取值根据code
	 * 
	 * @param codeMap
	 * @param data
	 * @return
	 */
	private String getVal(Map<String, Map<String, String>> codeMap,
			EquType data) {
		// Stays null when a spinner type has no table in codeMap.
		String result = null;
		if ("21".equals(data.getInputType()) || "2".equals(data.getInputType())
				|| "40".equals(data.getInputType())) {
			Map<String, String> map = codeMap.get(data.getCode());
			if (map != null) {
				// A value that is not a key, such as free text, is shown as is. A key is replaced
				// by its label; for example, value A in {A=Alpha} gives Alpha.
				if (!map.containsKey(data.getValue())) {
					result = data.getValue();
				} else {
					for (String key : map.keySet()) {
						if (key.equals(data.getValue())) {
							result = map.get(key);
						}
					}
				}
			}
		} else {
			result = data.getValue();
		}
		return result;
	}

	/**
	 * 获取list
	 * 
	 * @param codeMap
	 * @param data
	 * @return
	 */
	private Map getCodeList(Map<String, Map<String, String>> codeMap,
			EquType data) {
		// Returns "list" (labels in map iteration order) and "index" (zero-based position of the
		// current value, as a string). For example, with keys A, B, C and value B, matchPosition is 2 and
		// index is "1". A missing value or map gives "-1".
		Map resultMap = new HashMap();
		List<String> list = new ArrayList<String>();
		int matchPosition = 0;
		Map<String, String> map = codeMap.get(data.getCode());
		if (map != null) {
			int index = 0;
			for (String key : map.keySet()) {
				index += 1;
				if (key.equals(data.getValue())) {
					matchPosition = index;
				}
				list.add(map.get(key));
			}
		}
		resultMap.put("index", String.valueOf(matchPosition - 1));
		resultMap.put("list", list);
		return resultMap;

	}
}

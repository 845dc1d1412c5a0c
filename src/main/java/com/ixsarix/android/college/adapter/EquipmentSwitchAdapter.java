/*
 * Builds the attribute-editing form for a piece of equipment, one row per EquType. Each row shows
 * as a free-text or numeric field, a spinner with an optional custom-entry box, or a year picker,
 * chosen by the row's input type code. Values are written back into the EquType objects by
 * focus-loss listeners, by spinner selection and by the year picker. The host activity, either
 * EquipmentSwitchActivity or EquipmentSelectedActivity, then reads them through addEquipment when
 * save is pressed. The adapter and its host share the host's scrolleState flag: the scroll
 * listener sets it, and spinner selections only write values while it is true.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.EquipmentSelectedActivity;
import com.ixsarix.android.college.activity.EquipmentSwitchActivity;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.YearDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 功能简述：设备属性编辑列表
 */
public class EquipmentSwitchAdapter extends BaseAdapter {
	List<EquType> mData;
	Context mContext;
	/**
	 * Keyed by attribute code. Each inner map goes from the stored value key to the text shown in
	 * the spinner.
	 */
	Map<String, Map<String, String>> codeMap;

	int resource;

	public EquipmentSwitchAdapter(List<EquType> mData,
			Map<String, Map<String, String>> codeMap, Context mContext,
			int resource) {
		this.mData = mData;
		this.codeMap = codeMap;
		this.mContext = mContext;
		this.resource = resource;

	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Every bind reattaches the host activity's save-button and scroll listeners, so each call
	 * replaces the previous listeners with fresh instances.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					this.resource, null);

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
			hoder.vw_line = (View) convertView.findViewById(R.id.vw_line);
			convertView.setTag(hoder);

		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
			final EquType data = mData.get(index);
				// Keyboard by input type: "1" gives multi-line text; "11", "12" and "13" give
				// signed decimal numbers; anything else gives a single-line text field.
				if ("1".equals(data.getInputType())) {
					hoder.et_value.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				} else if ("11".equals(data.getInputType())
						|| "12".equals(data.getInputType())
						|| "13".equals(data.getInputType())) {
					hoder.et_value
							.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL
									| InputType.TYPE_NUMBER_FLAG_SIGNED);
				} else {
					hoder.et_value.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				
				// Every recycled row is reset here, before any type-specific setting, so text,
				// visibility, enabled state and click listeners from the previous item do not
				// carry over. The input type is set above for every type, so none keeps the
				// previous one.
				hoder.et_value.setText("");
				hoder.et_self.setText("");
				hoder.ll_self.setVisibility(View.GONE);
				hoder.ll_value.setVisibility(View.GONE);
				hoder.et_value.setVisibility(View.GONE);
				hoder.tv_name.setText(data.getName());
				hoder.et_value.setEnabled(true);  
				hoder.et_value.setFocusable(true);  
				hoder.et_value.setFocusableInTouchMode(true);
				hoder.et_value.setOnClickListener(null);
				// The focus listener is rebound on each bind so that losing focus writes into the
				// item now shown, not into a recycled row's old item.
				hoder.et_value.setOnFocusChangeListener(new MyOnFocusChangeListener(data));

				// The SUB_NAME attribute is shown read-only with its stored value. If its input
				// type also falls into the final branch, that branch makes the field visible and
				// fills it again.
				if ("SUB_NAME".equals(data.getCode())) {
					hoder.et_value.setText(data.getValue());
					hoder.et_value.setEnabled(false);
					hoder.et_value.setVisibility(View.VISIBLE);
				}

				// Types "2", "21" and "40" use a spinner instead of the text field. Only type "21"
				// can show the custom box through the -999 option.
				if ("2".equals(data.getInputType())
						|| "21".equals(data.getInputType())
						|| "40".equals(data.getInputType())) {
					hoder.ll_value.setVisibility(View.VISIBLE);

					// 下拉框的数据
					List<String> list = getCodeList(codeMap, data);
					ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(
							mContext, R.layout.listitem_spaniner_option, list);
					spnAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					hoder.spn_value.setAdapter(spnAdapter);
					spnAdapter.notifyDataSetChanged();

					hoder.spn_value.setOnItemSelectedListener(new SpinnerOnSelectedListener(index,data,hoder.ll_self));

					hoder.et_self.setOnFocusChangeListener(new MyOnFocusChangeListener(data));
					/**
					 * 选中 -999 或值不在下拉选项中时，显示自定义输入框
					 */
					if (("21".equals(data.getInputType()) && "-999".equals(data
							.getValue()))
							|| (!StringUtil.isEmpty(data.getValue()) && list.size() > 0
									&& !codeMap.get(data.getCode()).containsKey(
											data.getValue()))) {
						hoder.ll_self.setVisibility(View.VISIBLE);

						// In the custom case the spinner is set to the last option in the map's
						// iteration order.
						hoder.spn_value.setSelection(list.size() - 1);

						if (!"-999".equals(data.getValue())) {
							hoder.et_self.setText(data.getValue());
						}
					} else {
						// When the value is a known key, the spinner is placed on that key's
						// position. An empty value lands on position 0.
						hoder.spn_value.setSelection(getIndex(codeMap, data));
					}

				} else if ("34".equals(data.getInputType())) {
					hoder.et_value.setVisibility(View.VISIBLE);
					hoder.et_value.setText(data.getValue());
					hoder.et_value.setFocusable(false);
					//得到年月日
					final Calendar c = Calendar.getInstance();
					final EditText et = hoder.et_value;
					final EquType data1 = data;
					hoder.et_value.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							//初始化日期选择对话框
							YearDatePickerDialog dialog = new YearDatePickerDialog(mContext,
									new DatePickerDialog.OnDateSetListener() {
						
										@Override
										public void onDateSet(DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
											c.set(year, monthOfYear, dayOfMonth); 
											// Only the four-digit year of the picked date is kept,
											// in the field and in the EquType value.
											et.setText(DateFormat.format("yyyy", c));
											data1.setValue(et.getText().toString()); 
										}
									}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
									c.get(Calendar.DAY_OF_MONTH));
							
							
							//显示日期选择对话框
							dialog.show();
						}
					});
				}
				else {
					hoder.et_value.setVisibility(View.VISIBLE);
					hoder.et_value.setText(data.getValue());
				}
			// Only these two host types get the save and scroll wiring. Any other context gets
			// neither.
			if (mContext instanceof EquipmentSwitchActivity){
				EquipmentSwitchActivity activity=(EquipmentSwitchActivity) mContext;
				activity.btn_save.setOnClickListener(new myListener());
				activity.lv_list1.setOnScrollListener(new myOnScrollListener());
			}else if (mContext instanceof EquipmentSelectedActivity){
				EquipmentSelectedActivity activity=(EquipmentSelectedActivity) mContext;
				activity.btn_save.setOnClickListener(new myListener());
				activity.lv_list.setOnScrollListener(new myOnScrollListener());
			}
		return convertView;
	}
	/**
	 * 
	 * 获取下拉框列表数据
	 */
	private List<String> getCodeList(
			Map<String, Map<String, String>> codeMap,
			EquType data) {
		// Option texts are added in the inner map's iteration order. getIndex walks keys in that
		// same order, so positions in this list line up with its indexes while the map is
		// unchanged. A code with no map yields an empty list.
		List<String> list = new ArrayList<String>();

		Map<String, String> map = codeMap.get(data.getCode());
		if (map != null) {
			for (String key : map.keySet())
			{
				list.add(map.get(key));
			}
		}
		return list;
	}
	/**
	 * 
	 * 获取下拉框选中位置
	 */
	private int getIndex(
			Map<String, Map<String, String>> codeMap,
			EquType data) {
		// Returns the position of the key equal to the item's value. For example, with keys A then
		// B and a value of B, i becomes 1. A missing map or an unmatched value falls back to 0,
		// the first option.
		Map<String, String> map = codeMap.get(data.getCode());
		int i = -1;
		if (map != null) {
			for (String key : map.keySet()){
				++i;
				if (key.equals(data.getValue())) {
					return i;
				}
			}
		}
		return 0;

	}
	static class ViewHoder {
		TextView tv_name;
		EditText et_value;
		LinearLayout ll_value;
		Spinner spn_value;
		ImageView iv_value;
		boolean flag=true;
		LinearLayout ll_self;
		EditText et_self;
		View vw_line;
	}
	/**
	 * 
	 * 下拉框选中项变化时
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener{
		/**
		 * Bound per row with the item, its list position and the row's custom-input container. It
		 * turns the chosen option's text back into its key.
		 */
		EquType data;
		LinearLayout ll_self;
		int index;

		public SpinnerOnSelectedListener(int index,EquType data, LinearLayout ll_self) {
			this.data = data;
			this.ll_self = ll_self;
			this.index = index;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long arg3) {

			// The selected view is null when there is nothing to show, so the call is ignored.
			if (view != null) {
				EditText et_self = (EditText) ll_self
						.findViewById(R.id.et_self);
				TextView tv = (TextView) view;
				String str = tv.getText().toString();
				Map<String, String> map = codeMap.get(data.getCode());
				// The first key whose display text equals the chosen text wins, so two keys with
				// the same text always resolve to the earlier one.
				for (String key : map.keySet()) {
					if (str != null && str.equals(map.get(key))) {
						if ("21".equals(data.getInputType())
								&& "-999".equals(key)) {
							ll_self.setVisibility(View.VISIBLE);
						} else {
							ll_self.setVisibility(View.GONE);
						}
						if (mContext instanceof EquipmentSwitchActivity) {
							EquipmentSwitchActivity aty = (EquipmentSwitchActivity) mContext;
							// Values are written only while the host reports the list as idle, so
							// selections made while rows are rebound during scrolling do not
							// change the data. For the -999 key the typed custom text is stored in
							// place of the key.
							if (aty.scrolleState) {
								if (!"-999".equals(key)) {
									data.setValue(key);
								} else {
									data.setValue(et_self.getText().toString());
								}
							}
						} else if (mContext instanceof EquipmentSelectedActivity) {
							EquipmentSelectedActivity aty = (EquipmentSelectedActivity) mContext;
							if (aty.scrolleState) {
								if (!"-999".equals(key)) {
									data.setValue(key);
								} else {
									data.setValue(et_self.getText().toString());
								}
							}
						}
						// Writes the item back to its position in the adapter's list.
						mData.set(index, data);

						break;
					}
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/**
	 * 
	 * 点击保存按钮时
	 */
	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Making the button focusable in touch mode lets it take focus from the edit fields,
			// whose focus listeners then store their text. The button requests focus so this
			// happens before addEquipment runs.
			Button btn = (Button) view;
			btn.setFocusable(true);
			btn.setFocusableInTouchMode(true);
			btn.requestFocus();
			if (mContext instanceof EquipmentSwitchActivity) {
				EquipmentSwitchActivity aty = (EquipmentSwitchActivity) mContext;
				aty.addEquipment();
			} else if (mContext instanceof EquipmentSelectedActivity) {
				EquipmentSelectedActivity aty = (EquipmentSelectedActivity) mContext;
				aty.addEquipment();
			}
		}
	}
	/**
	 * 
	 * 输入框失去焦点时保存输入值
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener{
		/**
		 * Holds the item whose value the field edits. On focus loss the field's full text replaces
		 * that value, even when it is empty.
		 */
		EquType data;
		public MyOnFocusChangeListener(EquType data){
			this.data=data;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			//如果不是焦点
			if(!hasFocus){
				EditText et = (EditText) v;
				data.setValue(et.getText().toString());
			}
		}
		
	}

	/**
	 * 
	 * 当ListView滑动时
	 */
	class myOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle sets the host's scrolleState to true. Touch scrolling and fling both set it to
			// false, which pauses value writes from spinner selections.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (mContext instanceof EquipmentSwitchActivity) {
					EquipmentSwitchActivity aty=(EquipmentSwitchActivity) mContext;
					aty.scrolleState = true;
				}else if (mContext instanceof EquipmentSelectedActivity){
					EquipmentSelectedActivity aty=(EquipmentSelectedActivity) mContext;
					aty.scrolleState = true;
				}
				break;
			default:
				if (mContext instanceof EquipmentSwitchActivity) {
					EquipmentSwitchActivity aty=(EquipmentSwitchActivity) mContext;
					aty.scrolleState = false;
				}else if (mContext instanceof EquipmentSelectedActivity){
					EquipmentSelectedActivity aty=(EquipmentSelectedActivity) mContext;
					aty.scrolleState = false;
				}
				break;
			}
			
		}
	}
}

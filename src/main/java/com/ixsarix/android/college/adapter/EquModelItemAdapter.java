/*
 * Binds equipment check items into rows whose label, text field, checkbox, record text and error
 * row are shown or hidden by each item's dataType. Date and time items hand off to
 * TaskTimeActivity for a result, and check items shown inside RouteDailyActivity collect an
 * abnormal note through the dialog in CheckBoxListener. Values reach the database through
 * EquimentInfoDao: the dialog paths call updateItemValue, while FocusChange and MyListener save
 * the text of the field that last held focus. The layout passed as resource needs the view ids
 * looked up in getView.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.RouteDailyActivity;
import com.ixsarix.android.college.activity.TaskTimeActivity;
import com.ixsarix.android.college.dao.EquimentInfoDao;
import com.ixsarix.android.college.dao.impl.EquimentInfoDaoImpl;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.utils.DBException;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

/**
 * Binds check items as editable inputs when inType is 1 and as read-only records otherwise;
 * parentPosition goes to the date and time picker, which hands it back with the value picked.
 */
public class EquModelItemAdapter extends BaseAdapter {
	List<EquModelItem> mData;
	Context mContext;
	int resource;
	int inType;
	/**
	 * Zero when the four-argument constructor builds the adapter.
	 */
	int parentPosition;

	public EquModelItemAdapter(List<EquModelItem> mData, Context context,
			int resource, int inType) {
		this.mData = mData;
		this.mContext = context;
		this.resource = resource;
		this.inType = inType;
	}

	public EquModelItemAdapter(List<EquModelItem> mData, Context context,
			int resource, int inType, int parentPosition) {
		this.mData = mData;
		this.mContext = context;
		this.resource = resource;
		this.inType = inType;
		this.parentPosition = parentPosition;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EquModelItem data = mData.get(position);

		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.taskStyleParent = (LinearLayout) convertView
					.findViewById(R.id.task_style_parent);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.task_demo_tv);
			hoder.editView = (EditText) convertView
					.findViewById(R.id.task_demo_et);
			hoder.checkBox = (CheckBox) convertView
					.findViewById(R.id.task_demo_chb);
			hoder.recordtv = (TextView) convertView
					.findViewById(R.id.task_demo_recordtv);
			hoder.errorView = (TextView) convertView
					.findViewById(R.id.tv_error);
			hoder.ll_error = (LinearLayout) convertView
					.findViewById(R.id.ll_error);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();

		}

		hoder.textView.setText(data.getItemName() + ":");
		if (inType == 1) {
			// "1" is free text: multi-line, six lines tall, up to 200 characters.
			if ("1".equals(data.getDataType())) {
				hoder.editView.setVisibility(View.VISIBLE);
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						200) });
				EditText editText = (hoder.editView);
				editText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editText.setLines(6);
				editText.setText(data.getItemValue());
				// Focus in touch mode and a null click listener are restored because a recycled
				// row may come from a date or time item, which turns focus off and adds a picker
				// listener.
				editText.setFocusableInTouchMode(true);
				editText.setOnClickListener(null);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");

			} else if ("11".equals(data.getDataType())) {
				// "11" and "12" bind the same signed decimal number input, capped at 20
				// characters.
				hoder.editView.setVisibility(View.VISIBLE);
				hoder.editView.setText(data.getItemValue());
				hoder.editView.setFocusableInTouchMode(true);
				hoder.editView.setOnClickListener(null);
				hoder.editView.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });

			} else if ("12".equals(data.getDataType())) {
				hoder.editView.setVisibility(View.VISIBLE);
				hoder.editView.setText(data.getItemValue());
				hoder.editView.setFocusableInTouchMode(true);
				hoder.editView.setOnClickListener(null);
				hoder.editView.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });

			} else if ("13".equals(data.getDataType())) {
				// "13" is the same number input but capped at 10 characters.
				hoder.editView.setVisibility(View.VISIBLE);
				hoder.editView.setText(data.getItemValue());
				hoder.editView.setFocusableInTouchMode(true);
				hoder.editView.setOnClickListener(null);
				hoder.editView.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						10) });
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");

			} else if ("2".equals(data.getDataType())) {
				hoder.editView.setVisibility(View.GONE);
				hoder.checkBox.setVisibility(View.VISIBLE);

				// "1" ticks the box and "2" clears it; null or any other value also shows it
				// ticked.
				if ("1".equals(data.getItemValue())) {
					hoder.checkBox.setChecked(true);
				} else if ("2".equals(data.getItemValue())) {
					hoder.checkBox.setChecked(false);
				} else {
					hoder.checkBox.setChecked(true);
				}

				hoder.recordtv.setVisibility(View.GONE);
				// Only a RouteDailyActivity host gets the note listener and the error row; one
				// listener, given this item and its id, handles taps on both the checkbox and the
				// error text.
				if (mContext instanceof RouteDailyActivity) {
					CheckBoxListener checkBoxListener = new CheckBoxListener();
					checkBoxListener.setEquModelItem(data);
					checkBoxListener.setErrorView(hoder.errorView);
					checkBoxListener.setItemId(data.getItemId());
					hoder.checkBox.setOnClickListener(checkBoxListener);
					hoder.errorView.setOnClickListener(checkBoxListener);
					hoder.errorView.setText(data.getAbnormalContent());
					hoder.ll_error.setVisibility(View.VISIBLE);

				} else {
					hoder.ll_error.setVisibility(View.GONE);
				}

			} else if ("3".equals(data.getDataType())) {// 日期时间型
				hoder.editView.setVisibility(View.VISIBLE);
				// "3", "31" and "32" differ only in the openType handed to the picker: "dateTime",
				// "date" or "time".
				OpenDateTime openDate = new OpenDateTime();
				hoder.editView.setText(data.getItemValue());
				openDate.setOpenType("dateTime");
				openDate.setPosition(position);
				// With focus off, a tap opens no keyboard and goes to the picker listener instead.
				hoder.editView.setFocusable(false);
				hoder.editView.setOnClickListener(openDate);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });

			} else if ("31".equals(data.getDataType())) {// 日期型
				hoder.editView.setVisibility(View.VISIBLE);
				OpenDateTime openDate = new OpenDateTime();
				hoder.editView.setText(data.getItemValue());
				openDate.setOpenType("date");
				openDate.setPosition(position);
				hoder.editView.setFocusable(false);
				hoder.editView.setOnClickListener(openDate);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });

			} else if ("32".equals(data.getDataType())) {// 时间型
				hoder.editView.setVisibility(View.VISIBLE);
				OpenDateTime openDate = new OpenDateTime();
				hoder.editView.setText(data.getItemValue());
				openDate.setOpenType("time");
				openDate.setPosition(position);
				hoder.editView.setFocusable(false);
				hoder.editView.setOnClickListener(openDate);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.recordtv.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
				hoder.errorView.setText("");
				hoder.editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						20) });

			} else if ("0".equals(data.getDataType())) {
				// "0" shows the value as plain, non-focusable text; a dataType matching none of
				// these branches sets only the label.
				hoder.recordtv.setVisibility(View.VISIBLE);
				hoder.recordtv.setText(data.getItemValue());
				hoder.recordtv.setFocusable(false);
				hoder.checkBox.setVisibility(View.GONE);
				hoder.editView.setVisibility(View.GONE);
				hoder.ll_error.setVisibility(View.GONE);
			}

		} else {
			// Read-only mode hides every input and shows the value as record text; the error row's
			// visibility is set again per dataType below.
			hoder.editView.setVisibility(View.GONE);

			hoder.checkBox.setVisibility(View.GONE);
			hoder.recordtv.setVisibility(View.VISIBLE);
			hoder.ll_error.setVisibility(View.VISIBLE);
			// Read-only check items: "2" reads 异常 with its content, and "1", null or any other
			// value reads 正常 and hides the error row.
			if ("2".equals(data.getDataType())) {
				if (!"2".equals(data.getItemValue())) {
					hoder.recordtv.setText("正常");
					hoder.errorView.setText("");
					hoder.ll_error.setVisibility(View.GONE);
				} else if ("2".equals(data.getItemValue())) {
					hoder.recordtv.setText("异常");
					hoder.errorView.setText(data.getAbnormalContent());
					hoder.ll_error.setVisibility(View.VISIBLE);
				}
			} else {
				// Other dataTypes show the stored value as it is, with no error row.
				hoder.recordtv.setText(data.getItemValue());
				hoder.errorView.setText("");
				hoder.ll_error.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Kept as the row's tag so the view lookups run only when a row is first inflated.
	 */
	static class ViewHoder {
		LinearLayout taskStyleParent;
		TextView textView;
		EditText editView;
		CheckBox checkBox;
		TextView recordtv;
		TextView errorView;
		LinearLayout ll_error;
	}

	/**
	 * 选择日期或时间
	 */
	class OpenDateTime implements OnClickListener {
		/**
		 * Row index within mData, sent to the picker as selIndex.
		 */
		private int position;
		private String openType;

		/**
		 * mContext is cast to Activity to start the picker for a result, so the adapter needs an
		 * Activity as its context.
		 */
		@Override
		public void onClick(View arg0) {
			// openType is "dateTime", "date" or "time" as set in getView; selIndex carries the row
			// position and parentPosition the device row, which the host's onActivityResult (request
			// 46) reads back.
			Intent intent = new Intent(mContext, TaskTimeActivity.class);
			intent.putExtra("inType", openType);
			intent.putExtra("selIndex", position);
			intent.putExtra("parentPosition", parentPosition);
			((Activity) mContext).startActivityForResult(intent, 46);
		}

		public void setOpenType(String openType) {
			this.openType = openType;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}

	/**
	 * 给EditText的焦点变化设置监听
	 */
	class FocusChange implements OnFocusChangeListener {
		String text;
		String itemId;
		EditText editView;
		EquModelItem data;
		/**
		 * Field being edited and its item id; set on focus gain and read on focus loss, so a loss
		 * with no earlier gain saves only if the constructor supplied them.
		 */
		EditText operEdit;
		String lastId;

		public FocusChange(String text, String itemId, EditText editView,
				EquModelItem data, EditText operEdit, String lastId) {
			super();
			this.text = text;
			this.itemId = itemId;
			this.editView = editView;
			this.data = data;
			this.operEdit = operEdit;
			this.lastId = lastId;
		}

		@Override
		public void onFocusChange(View view, boolean onFocus) {
			// On losing focus the text goes to the bound item first and then, under lastId, to the
			// database; if the write throws, the error is printed and the new value stays only on
			// the item.
			if (!onFocus) {
				if (operEdit != null) {
					EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(
							mContext);
					EquModelItem item = new EquModelItem();
					item.setItemId(lastId);
					item.setItemValue(operEdit.getText().toString());
					data.setItemValue(operEdit.getText().toString());
					try {
						equimentInfoDao.updateEquItm(item);
					} catch (DBException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Gaining focus records which field and item id the next focus loss should save.
				operEdit = editView;
				lastId = itemId;
			}
		}

	}

	/**
	 * 点击时保存正在编辑的值
	 */
	class MyListener implements OnClickListener {

		EditText operEdit;
		String lastId;
		Button btn;

		public MyListener(EditText operEdit, String lastId, Button btn) {
			super();
			this.operEdit = operEdit;
			this.lastId = lastId;
			this.btn = btn;
		}

		@Override
		public void onClick(View arg0) {
			EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(mContext);
			String msg = "保存成功！";
			try {
				// Moving focus onto the button takes it from the field being edited, which fires
				// any focus-change listener on that field before the save below.
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(true);
				btn.requestFocus();
				btn.requestFocusFromTouch();

				// The pending edit is saved once and then cleared, so a second click saves nothing
				// yet still shows the success message.
				if (operEdit != null) {
					EquModelItem item = new EquModelItem();
					item.setItemId(lastId);
					item.setItemValue(operEdit.getText().toString());
					equimentInfoDao.updateEquItm(item);
					operEdit = null;
					lastId = null;
				}
			} catch (DBException e) {
				e.printStackTrace();
				msg = "保存失败！";
			} catch (Exception e) {
				e.printStackTrace();
				msg = "保存失败！";
			} finally {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 点检器件选择勾选事件
	 */
	class CheckBoxListener implements OnClickListener, OnEditorActionListener {

		private EquModelItem equModelItem;
		private TextView errorView;
		/**
		 * Set when the dialog is built; both dialog buttons use it to close the dialog.
		 */
		private Dialog dialog;
		/**
		 * Id stamped on each database write, including the fresh item built when a note is
		 * submitted.
		 */
		private String itemId;

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public void setEquModelItem(EquModelItem equModelItem) {
			this.equModelItem = equModelItem;
		}

		public void setErrorView(TextView errorView) {
			this.errorView = errorView;
		}

		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			// Returns false so editor actions are not consumed.
			return false;
		}

		@Override
		public void onClick(View arg0) {
			// A tap on the error text always opens the note dialog, even for an item marked
			// normal.
			if (arg0.getId() == errorView.getId()) {
				addErrorInfoDialogAlert();

				errorView.setVisibility(View.VISIBLE);
			} else {

				// A tap on an item not marked "2" asks for a note, and only a submitted note marks
				// it "2"; a tap on an item already "2" sets it back to "1", clears its note, saves
				// it and redraws the list.
				if (!"2".equals(equModelItem.getItemValue())) {
					addErrorInfoDialogAlert();

					errorView.setVisibility(View.VISIBLE);
				} else {

					equModelItem.setItemValue("1");
					equModelItem.setAbnormalContent(null);

					equModelItem.setItemId(itemId);
					updateItemValue(equModelItem);
					notifyDataSetChanged();
					errorView.setVisibility(View.GONE);
				}
			}

		}

		private void addErrorInfoDialogAlert() {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_add_error_info, null);
			view.setBackgroundResource(android.R.color.white);
			Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			final EditText et_error = (EditText) view
					.findViewById(R.id.et_error);

			// An existing note is prefilled so it can be edited rather than retyped.
			if (!StringUtil.isEmpty(equModelItem.getAbnormalContent())) {
				et_error.setText(equModelItem.getAbnormalContent());
			}

			et_error.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Reports Enter key events as handled and leaves other editor actions
					// unhandled.
					return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				}
			});

			btn_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The typed text is stored on the item before the empty check, so an empty
						// submit also clears the item's note.
						equModelItem.setAbnormalContent(et_error.getText()
								.toString());
						if (StringUtil.isEmpty(equModelItem
								.getAbnormalContent())) {
							Toast.makeText(mContext, "请填写异常信息！",
									Toast.LENGTH_SHORT).show();
							// An empty note keeps the item at "1" and leaves the dialog open.
							equModelItem.setItemValue("1");
						} else {
							errorView.setText(et_error.getText().toString());
							// The database write uses a fresh item holding only the id, value "2"
							// and the note; the bound item is then set to "2" so the checkbox and
							// later taps treat it as abnormal.
							EquModelItem item = new EquModelItem();
							item.setItemId(itemId);
							item.setItemValue("2");
							item.setAbnormalContent(errorView.getText()
									.toString());
							updateItemValue(item);

							equModelItem.setItemValue("2");
							dialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			iv_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing saves the bound item as it now stands, for example value "1" with an
					// empty note after an empty submit, then redraws the list so the checkbox
					// follows the stored value.
					equModelItem.setItemId(itemId);
					updateItemValue(equModelItem);
					notifyDataSetChanged();
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.create();
			// Stored in the field before show so both button listeners can cancel it.
			dialog = alertDialog;
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();
			alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Back presses and outside taps don't dismiss it, so only a submit with a note or the
			// close icon ends it.
			alertDialog.setCancelable(false);
		}
	}

	/**
	 * 将点检项的值写入数据库
	 */
	private void updateItemValue(EquModelItem item) {
		// A new DAO is made on each call; a DBException is printed and not rethrown, so callers
		// carry on either way, while any other exception reaches the caller.
		EquimentInfoDao equimentInfoDao = new EquimentInfoDaoImpl(mContext);

		try {
			equimentInfoDao.updateEquItm(item);
		} catch (DBException e) {
			e.printStackTrace();
		}

	}
}

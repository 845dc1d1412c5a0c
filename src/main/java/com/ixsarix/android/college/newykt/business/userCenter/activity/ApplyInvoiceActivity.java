/*
 * Form for applying for an invoice for an amount and a set of detail ids passed in the intent. Two
 * values drive the form: invoiceType ("1" electronic ordinary, "2" special VAT, default "2") and
 * openerType ("1" organization, "2" personal, default "1"). updateViews maps them onto visible
 * sections and radio state, while check and submitInvoice use them to decide which fields are
 * required and sent. One popup changes invoiceType; the other fills the form from a saved header.
 * A successful submit opens AddInvoiceSuccessActivity and finishes.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceAdd;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.InvoiceTitlePopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.InvoiceTypePopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * 申请开票
 */
public class ApplyInvoiceActivity extends BaseToActivity implements View.OnClickListener{

    // 发票服务
    private FinanceApi invoiceService;

    // 发票金额
    private double amount;

    // 开票明细id
    private String invoiceDetailIds;

    // 发票类型
    private String invoiceType = "2";

    // 抬头类型
    private String openerType = "1";

    // 发票类型选择弹窗
    private InvoiceTypePopupwindow invoiceTypePopup;

    /**
     * Tapping this icon opens the saved-header popup.
     */
    private ImageView titlePointIcon;

    // 抬头选择弹窗
    private InvoiceTitlePopupwindow invoiceInfoPopup;

    // 申请开票金额
    private TextView amountText;

    // 发票类型
    private TextView invoiceTypeText;

    // 发票类型选择
    private LinearLayout invoiceTypeLayout;

    /**
     * Both popups are shown centered over this root layout.
     */
    private LinearLayout rootLayout;

    // 抬头类型切换
    private RadioGroup typeGroup;

    // 抬头类型切换
    private RadioButton orgRadio;
    private RadioButton personalRadio;

    // 单位信息
    private LinearLayout orgLayout;

    // 配送信息
    private LinearLayout consigneeLayout;

    // 邮箱
    private LinearLayout emailLayout;

    // 保存按钮
    private TextView saveButton;

    // 抬头
    private EditText titleEdit;

    // 税号
    private EditText taxNoEdit;

    // 开户行
    private EditText bankEdit;

    // 银行账户
    private EditText bankAccountEdit;

    // 地址
    private EditText addressEdit;

    // 电话
    private EditText phoneEdit;

    // 邮箱
    private EditText emailEdit;

    // 配送收件人
    private EditText consigneeEdit;

    // 配送电话
    private EditText consigneePhoneEdit;

    // 配送地址
    private EditText consigneeAddressEdit;

    /**
     * 申请开票
     * */
    private void submitInvoice() {
        // Called only after check passes; builds the request from the two state values and the
        // current field text.
        InvoiceAdd invoiceAdd = new InvoiceAdd();
        invoiceAdd.setAmount(amount);
        invoiceAdd.setInvoiceType(invoiceType);
        invoiceAdd.setOpenerType(openerType);
        invoiceAdd.setInvoiceDetailIds(invoiceDetailIds);
        invoiceAdd.setInvoiceTitle(titleEdit.getText().toString().trim());

        // Organization fields are sent only when openerType is "1".
        if ("1".equals(openerType)) {
            invoiceAdd.setTaxNo(taxNoEdit.getText().toString().trim());
            invoiceAdd.setBank(bankEdit.getText().toString().trim());
            invoiceAdd.setBankAccount(bankAccountEdit.getText().toString().trim());
            // The form's address and phone go to registerAddress and registerPhone, while
            // setAddress and setPhone below carry the consignee's values.
            invoiceAdd.setRegisterAddress(addressEdit.getText().toString().trim());
            invoiceAdd.setRegisterPhone(phoneEdit.getText().toString().trim());
        }

        // Type "1" sends only the email; any other value sends the consignee name, phone and
        // address instead.
        if ("1".equals(invoiceType)) {
            invoiceAdd.setEmail(emailEdit.getText().toString().trim());
        } else {
            invoiceAdd.setReceiverName(consigneeEdit.getText().toString().trim());
            invoiceAdd.setPhone(consigneePhoneEdit.getText().toString().trim());
            invoiceAdd.setAddress(consigneeAddressEdit.getText().toString().trim());
        }

        // On success this moves to the success screen and finishes; finish is called only here, so
        // after a failed request the form stays open.
        NetRequestUtils.subscribeContextWithProgress(invoiceService.addInvoice(invoiceAdd), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                startActivity(new Intent(ApplyInvoiceActivity.this, AddInvoiceSuccessActivity.class));
                finish();
            }
        });
    }


    /**
     * 设置监听事件
     * */
    private void setListeners() {
        invoiceTypeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        titlePointIcon.setOnClickListener(this);

        // Clears the title only when the header type really changes. For example, with openerType
        // "2", checking organization clears the title and sets "1". updateViews then calls
        // setChecked on the radio that is already checked, which does nothing for a
        // CompoundButton, so this does not loop.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_activity_apply_invoice_org:
                        if ("2".equals(openerType)) {
                            titleEdit.setText("");
                        }
                        openerType = "1";
                        orgRadio.setSelected(true);
                        personalRadio.setSelected(false);
                        updateViews();
                        break;
                    case R.id.rb_activity_apply_invoice_personal:
                        if ("1".equals(openerType)) {
                            titleEdit.setText("");
                        }
                        orgRadio.setSelected(false);
                        personalRadio.setSelected(true);
                        openerType = "2";
                        updateViews();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化界面
     * */
    private void initViews() {
        amountText = findViewById(R.id.tv_activity_apply_invoice_amount);
        invoiceTypeLayout = findViewById(R.id.ll_activity_apply_invoice_invoiceType);
        rootLayout = findViewById(R.id.ll_root);
        typeGroup = findViewById(R.id.rg_activity_apply_invoice_btn);
        orgRadio = findViewById(R.id.rb_activity_apply_invoice_org);
        personalRadio = findViewById(R.id.rb_activity_apply_invoice_personal);
        orgLayout = findViewById(R.id.ll_activity_apply_invoice_org);
        consigneeLayout = findViewById(R.id.ll_activity_apply_invoice_consignee);
        emailLayout = findViewById(R.id.ll_activity_apply_invoice_email);
        saveButton = findViewById(R.id.tv_activity_apply_invoice_save);
        titleEdit = findViewById(R.id.et_activity_apply_invoice_invoiceTitle);
        taxNoEdit = findViewById(R.id.et_activity_apply_invoice_taxNo);
        bankEdit = findViewById(R.id.et_activity_apply_invoice_bank);
        bankAccountEdit = findViewById(R.id.et_activity_apply_invoice_bankAccount);
        addressEdit = findViewById(R.id.et_activity_apply_invoice_address);
        phoneEdit = findViewById(R.id.et_activity_apply_invoice_phone);
        emailEdit = findViewById(R.id.et_activity_apply_invoice_email);
        consigneeEdit = findViewById(R.id.et_activity_apply_invoice_consignee);
        consigneePhoneEdit = findViewById(R.id.et_activity_apply_invoice_consigneePhone);
        consigneeAddressEdit = findViewById(R.id.et_activity_apply_invoice_consigneeAddress);
        titlePointIcon = findViewById(R.id.iv_activity_apply_invoice_invoiceTitle_point);
        invoiceTypeText = findViewById(R.id.tv_activity_apply_invoice_invoiceType);
    }


    /**
     * Reads both invoiceType and openerType, so it must run after any change to either. init does
     * not call it, so the first screen shows the layout's own visibility.
     */
    private void updateViews() {
        // 发票类型（1电子普通发票，2增值税专票）
        if ("1".equals(invoiceType)) {
            consigneeLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            invoiceTypeText.setText("增值税电子普通发票");
        } else {
            consigneeLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            invoiceTypeText.setText("增值税专用发票");
        }

        // 发票抬头类型（1单位，2个人）
        if ("1".equals(openerType)) {
            orgLayout.setVisibility(View.VISIBLE);
            // When the checked radio changes here, as on the popup path, the group listener runs.
            orgRadio.setChecked(true);
            orgRadio.setSelected(true);
            personalRadio.setSelected(false);
        } else {
            orgLayout.setVisibility(View.GONE);
            personalRadio.setChecked(true);
            orgRadio.setSelected(false);
            personalRadio.setSelected(true);
        }
    }


    /**
     * 校验
     * @return: boolean true-通过，false-不通过
     * */
    private boolean check() {
        // Checks run in order: title, then tax number for organization headers, then email for
        // electronic invoices. Consignee fields are never required. The first failure shows a
        // toast and returns false.
        if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入发票抬头");
            return false;
        }

        // 单位发票
        if ("1".equals(openerType)) {
            if (StringUtils.isEmpty(taxNoEdit.getText().toString().trim())) {
                ToastUtils.getInstance().showTextToast("请输入税号");
                return false;
            }
        }

        if ("1".equals(invoiceType)) {
            if (StringUtils.isEmpty(emailEdit.getText().toString().trim())) {
                ToastUtils.getInstance().showTextToast("请输入邮箱");
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化
     * */
    private void init() {
        // The amount defaults to 0 when the extra is missing and is shown through formatNumber.
        amount = getIntent().getDoubleExtra("amount", 0d);
        invoiceDetailIds = getIntent().getStringExtra("invoiceDetailIds");
        amountText.setText(StringUtils.formatNumber(amount));
        setStatusBar(false);
        setTitleStyle("申请开票", R.color.color_222222, true);
        initBlackBackButton();
        setRootBackground(R.color.white);
        invoiceService = FinanceApiFactory.create();
        // Matches the default openerType "1".
        orgRadio.setSelected(true);
        personalRadio.setSelected(false);
    }


    /**
     * 初始化弹窗
     * */
    private void initPopupwindow() {
        invoiceTypePopup = new InvoiceTypePopupwindow(getApplicationContext());
        invoiceTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity, undoing the 0.6 dimming applied when the popup opens.
                darkenBackground(1f);
            }
        });

        invoiceTypePopup.setListener(new InvoiceTypePopupwindow.InvoiceTypeListener() {
            @Override
            public void onTypeSelected(String type) {
                // The chosen type is stored as is and the form is redrawn to show email or
                // consignee fields.
                invoiceType = type;
                updateViews();
            }
        });


        invoiceInfoPopup = new InvoiceTitlePopupwindow(getApplicationContext(), this);
        invoiceInfoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        invoiceInfoPopup.setListener(new InvoiceTitlePopupwindow.InvoiceTitleListener() {
            @Override
            public void onInvoiceSelected(InvoiceInfo info) {
                // openerType is set before updateViews on purpose. For example, with "1" and a
                // personal header picked, openerType becomes "2" and the title is filled.
                // updateViews then checks the personal radio, and the listener sees openerType
                // already "2", so the new title is not cleared.
                openerType = info.getOpenerType();
                titleEdit.setText(info.getInvoiceTitle());
                taxNoEdit.setText(info.getTaxNo());
                bankEdit.setText(info.getBank());
                bankAccountEdit.setText(info.getBankAccount());
                addressEdit.setText(info.getAddress());
                phoneEdit.setText(info.getPhone());
                emailEdit.setText(info.getEmail());

                consigneeEdit.setText(info.getConsignee());
                consigneePhoneEdit.setText(info.getConsigneePhone());
                consigneeAddressEdit.setText(info.getConsigneeAddress());

                updateViews();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_activity_apply_invoice_invoiceType: // 发票类型选择
                // The popup is shown first, then given the current type so its selection matches,
                // and the background is dimmed to 0.6.
                invoiceTypePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                invoiceTypePopup.setInvoiceType(invoiceType);
                darkenBackground(0.6f);

                break;
            case R.id.tv_activity_apply_invoice_save:
                if (check()) {
                    submitInvoice();
                }
                break;
            case R.id.iv_activity_apply_invoice_invoiceTitle_point: // 抬头信息弹窗
                invoiceInfoPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                // The header list popup is refreshed on each open.
                invoiceInfoPopup.refresh();
                darkenBackground(0.6f);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_apply_invoice);
        // initViews runs before init because init writes to the views. The popups are built last;
        // they are used only from clicks, which cannot come before onCreate returns.
        initViews();
        init();
        setListeners();
        initPopupwindow();
    }
}

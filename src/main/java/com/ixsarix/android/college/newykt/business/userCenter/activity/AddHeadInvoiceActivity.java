/*
 * Form for creating or editing an invoice header. init reads an optional invoiceInfoId extra; when
 * it is present, loadInvoice fetches that record and fills the form, and saving then calls
 * modifyInvoiceInfo, otherwise saving calls addInvoiceInfo. openerType ("1" organization, "2"
 * personal) is state shared by the radio group listener, loadInvoice and onClick, and decides
 * whether the organization block is shown, checked and sent. onCreate must run initViews before
 * init, because init touches the radio buttons. Both save paths show a toast and finish the
 * activity when the request succeeds.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * 添加抬头
 */
public class AddHeadInvoiceActivity extends BaseToActivity implements View.OnClickListener{

    // 接口
    private FinanceApi invoiceService;

    // 抬头id
    private String invoiceInfoId;

    // 抬头类型
    private String openerType = "1";

    // 抬头类型切换的radiobody
    private RadioButton orgRadio, personalRadio;

    // 单位信息
    private LinearLayout orgLayout;

    // 抬头、税号、开户行、银行账户、地址、电话、邮箱
    private EditText titleEdit, taxNoEdit, bankEdit, bankAccountEdit,
            addressEdit, phoneEdit, emailEdit;

    // 保存按钮
    private TextView saveButton;

    // 收件人、收件人电话、收件人地址
    private EditText consigneeEdit, consigneePhoneEdit, consigneeAddressEdit;

    //抬头切换
    private RadioGroup invoiceTypeGroup;


    /**
     * 添加发票抬头
     * @param info: 抬头信息
     * */
    private void addInvoice(InvoiceInfo info) {
        // Sends the new header with a progress indicator bound to this activity; finish is called
        // only from onSuccess, so after a failed request the form stays open with its input.
        NetRequestUtils.subscribeContextWithProgress(invoiceService.addInvoiceInfo(info), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                ToastUtils.getInstance().showTextToast("保存成功");
                finish();
            }
        });
    }


    /**
     * 加载抬头信息
     * */
    private void loadInvoice() {
        NetRequestUtils.subscribeContextWithProgress(invoiceService.getInvoiceInfoById(invoiceInfoId), this, new HttpCallBack<ResponseResult<InvoiceInfo>>() {
            @Override
            public void onSuccess(ResponseResult<InvoiceInfo> result) {
                // A response without data leaves the form as it was, in its empty add-style state.
                if (null != result.data) {
                    InvoiceInfo info = result.data;
                    titleEdit.setText(info.getInvoiceTitle());
                    emailEdit.setText(info.getEmail());
                    consigneeEdit.setText(info.getConsignee());
                    consigneePhoneEdit.setText(info.getConsigneePhone());
                    consigneeAddressEdit.setText(info.getConsigneeAddress());

                    // openerType takes the server value as is; any value other than "1" shows the
                    // personal layout, and onClick then treats it like personal, skipping the tax
                    // number check and the organization fields.
                    openerType = info.getOpenerType();
                    // 类型（1单位，2个人）
                    if ("1".equals(info.getOpenerType())) {
                        // setSelected is set next to setChecked because selected and checked are
                        // separate view states, and the two radios' selected states are always
                        // kept opposite.
                        orgRadio.setChecked(true);
                        orgRadio.setSelected(true);
                        personalRadio.setSelected(false);
                        orgLayout.setVisibility(View.VISIBLE);
                        // Organization fields are filled only for type "1"; for a personal header
                        // they stay empty.
                        taxNoEdit.setText(info.getTaxNo());
                        bankEdit.setText(info.getBank());
                        bankAccountEdit.setText(info.getBankAccount());
                        addressEdit.setText(info.getAddress());
                        phoneEdit.setText(info.getPhone());
                    } else {
                        personalRadio.setChecked(true);
                        orgRadio.setSelected(false);
                        personalRadio.setSelected(true);
                        orgLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 设置监听事件
     * */
    private void setListeners() {
        saveButton.setOnClickListener(this);
        // Keeps openerType, the organization block's visibility and the radios' selected state in
        // step with the checked radio. Switching to personal hides the organization fields without
        // clearing them, but onClick reads them only while openerType is "1".
        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_activity_add_head_invoice_org:
                        orgLayout.setVisibility(View.VISIBLE);
                        openerType = "1";
                        orgRadio.setSelected(true);
                        personalRadio.setSelected(false);
                        break;
                    case R.id.rb_activity_add_head_invoice_personal:
                        orgLayout.setVisibility(View.GONE);
                        orgRadio.setSelected(false);
                        personalRadio.setSelected(true);
                        openerType = "2";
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
        // 抬头类型切换的radiobody
        orgRadio = findViewById(R.id.rb_activity_add_head_invoice_org);
        personalRadio = findViewById(R.id.rb_activity_add_head_invoice_personal);

        // 单位信息
        orgLayout = findViewById(R.id.ll_activity_add_head_invoice_org);

        // 抬头、税号、开户行、银行账户、地址、电话、邮箱
        titleEdit= findViewById(R.id.et_activity_add_head_invoice_invoiceTitle);
        taxNoEdit= findViewById(R.id.et_activity_add_head_invoice_taxNo);
        bankEdit= findViewById(R.id.et_activity_add_head_invoice_bank);
        bankAccountEdit= findViewById(R.id.et_activity_add_head_invoice_bankAccount);
        addressEdit= findViewById(R.id.et_activity_add_head_invoice_address);
        phoneEdit= findViewById(R.id.et_activity_add_head_invoice_phone);
        emailEdit= findViewById(R.id.et_activity_add_head_invoice_email);

        invoiceTypeGroup= findViewById(R.id.rg_activity_add_head_invoice_btn);

        // 保存按钮
        saveButton = findViewById(R.id.tv_activity_add_head_invoice_save);

        // 收件人、收件人电话、收件人地址
        consigneeEdit = findViewById(R.id.et_activity_add_head_invoice_consignee);
        consigneePhoneEdit = findViewById(R.id.et_activity_add_head_invoice_consigneePhone);
        consigneeAddressEdit = findViewById(R.id.et_activity_add_head_invoice_consigneeAddress);
    }

    /**
     * 更新抬头信息
     * @param info: 抬头信息
     * */
    private void updateInvoice(InvoiceInfo info) {
        NetRequestUtils.subscribeContextWithProgress(invoiceService.modifyInvoiceInfo(info), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                ToastUtils.getInstance().showTextToast("保存成功");
                finish();
            }
        });
    }

    /**
     * 初始化
     * */
    private void init() {
        // Every network method here depends on this service, so init must run before any load or
        // save.
        invoiceService = FinanceApiFactory.create();
        invoiceInfoId= getIntent().getStringExtra("invoiceInfoId");
        setStatusBar(false);
        setTitleStyle("添加抬头", R.color.color_222222, true);
        initBlackBackButton();
        setRootBackground(R.color.white);
        // Matches the default openerType "1", so an add-mode form starts as an organization
        // header.
        orgRadio.setSelected(true);
        personalRadio.setSelected(false);
        // A null or empty id means add mode, and no record is loaded.
        if (!StringUtils.isEmpty(invoiceInfoId)) {
            loadInvoice();
        }
    }

    /**
     * Only the save button is registered with this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View view) {
        // Checks run in order: title first, then the tax number only for organization headers; the
        // first failure shows a toast and returns with no request.
        if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.getInstance().showTextToast("请输入发票抬头");
            return;
        }
        // 单位发票
        if ("1".equals(openerType)) {
            if (StringUtils.isEmpty(taxNoEdit.getText().toString().trim())) {
                ToastUtils.getInstance().showTextToast("请输入税号");
                return;
            }
        }

        // 抬头信息
        InvoiceInfo info = new InvoiceInfo();
        // 发票抬头
        info.setInvoiceTitle(titleEdit.getText().toString().trim());
        info.setOpenerType(openerType);
        // For personal headers the organization fields are left unset on the InvoiceInfo.
        if ("1".equals(openerType)) {
            info.setTaxNo(taxNoEdit.getText().toString().trim());
            info.setBank(bankEdit.getText().toString().trim());
            info.setBankAccount(bankAccountEdit.getText().toString().trim());
            info.setAddress(addressEdit.getText().toString().trim());
            info.setPhone(phoneEdit.getText().toString().trim());
        }

        // 邮箱
        info.setEmail(emailEdit.getText().toString().trim());
        info.setConsignee(consigneeEdit.getText().toString().trim());
        info.setConsigneePhone(consigneePhoneEdit.getText().toString().trim());
        info.setConsigneeAddress(consigneeAddressEdit.getText().toString().trim());


        // Same id test as in init. For example, an extra of "42" sets invoiceInfoId "42" and calls
        // modifyInvoiceInfo, while no extra calls addInvoiceInfo.
        if (!StringUtils.isEmpty(invoiceInfoId)) {
            info.setInvoiceInfoId(invoiceInfoId);
            updateInvoice(info);
        } else {
            addInvoice(info);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_add_head_invoice);
        // initViews runs first because init calls setSelected on the radio buttons; listeners are
        // set last, after the default state is in place.
        initViews();
        init();
        setListeners();
    }
}

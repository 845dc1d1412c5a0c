/*
 * Adds or edits an invoice title of either company or personal type. The form has two panels
 * toggled by selected_company and selected_personal, and isPersonal records which one is shown;
 * the company panel is shown first. When the intent carries an IncoiveBean under "invoicebean",
 * initData switches to the matching panel, fills it, and keeps its title id and default flag.
 * Pressing ll_sure validates the visible panel, builds an InvoiceTitleSave with type 1 for company
 * or 2 for personal, and sends it through api.saveInvoiceTitle. On success the activity returns
 * result code 1009 and finishes.
 */
package com.ixsarix.android.college.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.InvoiceTitleSave;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    private YktApi api;
    private LinearLayout ll_sure;
    private TextView tv_topHeadText;
    private EditText ed_name;
    private EditText et_taxNumber;
    private EditText et_address;
    private EditText et_phoneNumber;
    private EditText et_bank;
    private EditText et_bankCareNumber;
    private EditText et_addressee;
    private EditText et_educ;
    private EditText et_code;
    private LinearLayout ll_company;
    /**
     * Chooses which submit method ll_sure calls; only selectedPersional and selectedcompany change
     * it.
     */
    private boolean isPersonal = false;
    private ImageView iv_personal;
    private ImageView iv_company;
    private LinearLayout title_webView_back;
    private ImageView et_isdefault;
    /**
     * Default switch of the personal panel, flipped by et_p_isdefault and sent as 1 or 0.
     */
    private boolean pIsDefault = false;
    private EditText et_p_name;
    private EditText et_p_addressee;
    private EditText et_p_educ;
    private EditText et_p_code;
    private ImageView et_p_isdefault;
    /**
     * Default switch of the company panel, flipped by et_isdefault and sent as 1 or 0.
     */
    private boolean cIsDefault = false;
    private LinearLayout ll_personal;
    /**
     * Written by submitDataPersonal just before it is copied into the request.
     */
    private int isDefaultP = 0;
    private String isDefaultC = "0";
    private LinearLayout selected_company;
    private LinearLayout selected_personal;
    /**
     * The company and personal title ids stay null unless a bean was passed in, and they are sent
     * with the save request as they are.
     */
    private String invoiceTitleIdC;
    private String invoiceTitleIdP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // The api is fetched before initView and initData, so it is ready by the time a submit
        // click can happen.
        api = YktApiFactory.get();
        initView();
        initData();
    }

    private void initView() {
        ll_sure = findViewById(R.id.ll_sure);
        ll_sure.setVisibility(View.VISIBLE);
        ll_sure.setOnClickListener(this);
        tv_topHeadText = findViewById(R.id.tv_topHeadText);
        tv_topHeadText.setText("添加抬头");

        iv_personal = findViewById(R.id.iv_personal);
        iv_company = findViewById(R.id.iv_company);
        selected_company = findViewById(R.id.selected_company);
        selected_company.setOnClickListener(this);
        selected_personal = findViewById(R.id.selected_personal);
        selected_personal.setOnClickListener(this);
        title_webView_back = (LinearLayout) findViewById(R.id.title_webView_back);
        title_webView_back.setOnClickListener(this);


        ll_company = findViewById(R.id.ll_company);
        et_isdefault = findViewById(R.id.et_isdefault);
        et_isdefault.setOnClickListener(this);
        ed_name = findViewById(R.id.ed_name);
        et_taxNumber = findViewById(R.id.et_taxNumber);
        et_address = findViewById(R.id.et_address);
        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_bank = findViewById(R.id.et_bank);
        et_bankCareNumber = findViewById(R.id.et_bankCareNumber);
        et_addressee = findViewById(R.id.et_addressee);
        et_educ = findViewById(R.id.et_educ);
        et_code = findViewById(R.id.et_code);

        ll_personal = findViewById(R.id.ll_personal);
        et_p_isdefault = findViewById(R.id.et_p_isdefault);
        et_p_isdefault.setOnClickListener(this);
        et_p_name = findViewById(R.id.et_p_name);
        et_p_addressee = findViewById(R.id.et_p_addressee);
        et_p_code = findViewById(R.id.et_p_code);
        et_p_educ = findViewById(R.id.et_p_educ);

        // Starts on the company panel, matching the initial false value of isPersonal.
        ll_company.setVisibility(View.VISIBLE);
        ll_personal.setVisibility(View.GONE);
        iv_personal.setImageResource(R.drawable.btn_nor);
        iv_company.setImageResource(R.drawable.btn_pre);
    }

    private void initData() {
        IncoiveBean incoiveBean = (IncoiveBean) getIntent().getSerializableExtra("invoicebean");
        if (incoiveBean != null) {
            // Type "1" selects the company panel, and any other type fills the personal panel;
            // getType must not be null, since equals is called on it.
            if (incoiveBean.getType().equals("1")) {
                selectedcompany();
                invoiceTitleIdC = incoiveBean.getInvoiceTitleId();
                ed_name.setText(incoiveBean.getName());
                et_taxNumber.setText(incoiveBean.getTaxNumber());
                et_address.setText(incoiveBean.getCompanyAddress());
                et_phoneNumber.setText(incoiveBean.getCompanyPhone());
                et_bank.setText(incoiveBean.getBank());
                et_bankCareNumber.setText(incoiveBean.getBankAccount());
                et_addressee.setText(incoiveBean.getAddressee());
                et_educ.setText(incoiveBean.getAddress());
                et_code.setText(incoiveBean.getPostCode());
                // An isDefault of 1 shows the selected switch image and sets cIsDefault, so saving
                // without touching the switch keeps the flag.
                et_isdefault.setImageResource(incoiveBean.getIsDefault() == 1 ? R.drawable.set_huadong_select : R.drawable.set_huadong);
                cIsDefault = incoiveBean.getIsDefault() == 1;
            } else {
                selectedPersional();
                invoiceTitleIdP = incoiveBean.getInvoiceTitleId();
                et_p_name.setText(incoiveBean.getName());
                et_p_addressee.setText(incoiveBean.getAddressee());
                et_p_code.setText(incoiveBean.getPostCode());
                et_p_educ.setText(incoiveBean.getAddress());
                // Same as the company case, for pIsDefault and the personal switch.
                et_p_isdefault.setImageResource(incoiveBean.getIsDefault() == 1 ? R.drawable.set_huadong_select : R.drawable.set_huadong);
                pIsDefault = incoiveBean.getIsDefault() == 1;
            }
        }
    }

    /**
     * 企业信息上传
     */
    private void submitDataCompany() {
        // Only name and tax number are required; the other fields are sent as typed, even when
        // blank.
        String name = ed_name.getText().toString();
        if (StringUtil.isEmpty(name)) {
            showToast("名称不能为空");
            return;
        }
        String taxNumber = et_taxNumber.getText().toString();
        if (StringUtil.isEmpty(taxNumber)) {
            showToast("税号不能为空");
            return;
        }
        // The switch state becomes 1 or 0 for the request.
        int isDefaultC = cIsDefault ? 1 : 0;
        String addressee = et_addressee.getText().toString();
        // The mailing address comes from et_educ and the post code from et_code, following the
        // layout's field names.
        String address = et_educ.getText().toString();
        String postCode = et_code.getText().toString();
        // mobile and companyPhone both read et_phoneNumber, so the request carries the same number
        // twice.
        String mobile = et_phoneNumber.getText().toString();

        String companyAddress = et_address.getText().toString();
        String companyPhone = et_phoneNumber.getText().toString();
        String bank = et_bank.getText().toString();
        String bankAccount = et_bankCareNumber.getText().toString();


        InvoiceTitleSave invoiceTitleSave = new InvoiceTitleSave();
        invoiceTitleSave.setAddress(address);
        invoiceTitleSave.setAddressee(addressee);
        invoiceTitleSave.setBank(bank);
        invoiceTitleSave.setBankAccount(bankAccount);
        invoiceTitleSave.setCompanyAddress(companyAddress);
        invoiceTitleSave.setCompanyPhone(companyPhone);
        invoiceTitleSave.setInvoiceTitleId(invoiceTitleIdC);
        invoiceTitleSave.setIsDefault(isDefaultC);
        invoiceTitleSave.setMobile(mobile);
        invoiceTitleSave.setName(name);
        invoiceTitleSave.setPostCode(postCode);
        invoiceTitleSave.setTaxNumber(taxNumber);
        invoiceTitleSave.setType(1);
        // The user id is the "elecId" value read through SpUtil.
        invoiceTitleSave.setUserId(SpUtil.getSpUtil(this).get("elecId"));
        RxUtil.subscribeWithLife(api.saveInvoiceTitle(invoiceTitleSave),
                this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        // Result code 1009 tells the calling screen that a title was saved; only
                        // success is handled here.
                        setResult(1009);
                        finish();
                    }
                });

    }

    /**
     * 个人信息上传
     */
    private void submitDataPersonal() {
        // Only the name is required, and no tax or bank fields are sent for a personal title.
        String name = et_p_name.getText().toString();
        if (StringUtil.isEmpty(name)) {
            showToast("名称不能为空");
            return;
        }
        String address = et_p_educ.getText().toString();
        String postCode = et_p_code.getText().toString();
        String addressee = et_p_addressee.getText().toString();
        isDefaultP = pIsDefault ? 1 : 0;

        InvoiceTitleSave invoiceTitleSave = new InvoiceTitleSave();
        invoiceTitleSave.setUserId(SpUtil.getSpUtil(this).get("elecId"));
        invoiceTitleSave.setName(name);
        invoiceTitleSave.setAddress(address);
        invoiceTitleSave.setAddressee(addressee);
        invoiceTitleSave.setIsDefault(isDefaultP);
        invoiceTitleSave.setPostCode(postCode);
        invoiceTitleSave.setInvoiceTitleId(invoiceTitleIdP);
        // Type 2 marks a personal title, matching the panel that is filled for any bean type other
        // than "1".
        invoiceTitleSave.setType(2);

        RxUtil.subscribeWithLife(api.saveInvoiceTitle(invoiceTitleSave),
                this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        setResult(1009);
                        finish();
                    }
                });

    }


    /**
     * 个人状态界面
     */
    private void selectedPersional() {
        ll_company.setVisibility(View.GONE);
        ll_personal.setVisibility(View.VISIBLE);

        // btn_pre marks the chosen option and btn_nor the other one.
        iv_personal.setImageResource(R.drawable.btn_pre);
        iv_company.setImageResource(R.drawable.btn_nor);
        isPersonal = true;
    }

    /**
     * 界面切换
     */
    private void selectedcompany() {
        // Only visibility changes, so text typed in either panel survives switching back and
        // forth.
        ll_personal.setVisibility(View.GONE);
        ll_company.setVisibility(View.VISIBLE);

        iv_personal.setImageResource(R.drawable.btn_nor);
        iv_company.setImageResource(R.drawable.btn_pre);
        isPersonal = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each switch click flips its flag and swaps the image; both cases map true to
            // set_huadong_select.
            case R.id.et_isdefault:
                cIsDefault = !cIsDefault;
                et_isdefault.setImageResource(!cIsDefault ? R.drawable.set_huadong : R.drawable.set_huadong_select);
                break;
            case R.id.et_p_isdefault:
                pIsDefault = !pIsDefault;
                et_p_isdefault.setImageResource(pIsDefault ? R.drawable.set_huadong_select : R.drawable.set_huadong);
                break;
            // Only the visible panel's form is validated and sent.
            case R.id.ll_sure:
                if (isPersonal) {
                    submitDataPersonal();
                } else {
                    submitDataCompany();
                }
                break;
            // Back finishes without setting a result code.
            case R.id.title_webView_back:
                finish();
                break;
            case R.id.selected_company:
                selectedcompany();
                break;
            case R.id.selected_personal:
                selectedPersional();
                break;
        }
    }


}

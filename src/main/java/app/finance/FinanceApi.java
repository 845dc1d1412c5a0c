/*
 * Declares wallet endpoints for alipay accounts, account lookup, payment passwords, cash-in and
 * cash-out records, app payment, and invoices and invoice units. Each Retrofit method returns an
 * RxJava Observable that sends its request on subscription. Most methods take a DTO or Map body,
 * while lookups and removals are GETs with ids in the query string. The three list-page calls take
 * only a Map body and return a Page wrapper, so any paging parameters must go in that map.
 * addInvoiceInfo and modifyInvoiceInfo post the same InvoiceInfo type that getInvoiceInfoById
 * returns, so a fetched record can be edited and sent back.
 */
package app.finance;

import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountPaymentPasswordDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayAddDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Cashin;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashinAddDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashoutAddDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Invoice;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceAdd;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceDetail;
import com.ixsarix.android.college.newykt.business.userCenter.entity.InvoiceInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 钱包的服务
 */
public interface FinanceApi {
    /**
     * Used directly only by tradeAppPay, which resolves to finance/alipay/tradeAppPay and returns
     * its payload as a String.
     */
    String financeBasePath = "finance/";
    /**
     * Built from financeBasePath at compile time, so it equals finance/finance/; for example,
     * getAlipayList resolves to finance/finance/getAlipayList. Every method except tradeAppPay
     * uses this prefix, and the two payment-password calls share AccountPaymentPasswordDto as
     * their body.
     */
    String financePath = financeBasePath + "finance/";

    /**
     * 获取支付宝账号列表
     */
    @POST(financePath + "getAlipayList")
    Observable<ResponseResult<List<AlipayParam>>> getAlipayList(@Body AlipayParam alipay);


    /**
     * 根据ID获取账户信息
     */
    @GET(financePath + "getAccountInfoById")
    Observable<ResponseResult<AccountInfo>> getAccountInfoById(@Query("accountId") String accountId, @Query("accountType") String accountType);


    /**
     * 添加支付宝账号
     */
    @POST(financePath + "addAlipay")
    Observable<ResponseResult> addAlipay(@Body AlipayAddDto dto);

    /**
     * 获取发票内容列表接口
     */
    @POST(financePath + "getInvoiceDetailListPage")
    Observable<ResponseResult<Page<InvoiceDetail>>> getInvoiceDetailListPage(@Body Map map);

    /**
     * 移除发票单位信息
     */
    @GET(financePath + "removeInvoiceInfo")
    Observable<ResponseResult> removeInvoiceInfo(@Query("invoiceInfoIds") String invoiceInfoIds);

    /**
     * 添加充值记录
     */
    @POST(financePath + "addCashin")
    Observable<ResponseResult<Cashin>> addCashin(@Body CashinAddDto cashin);

    /**
     * 设置钱包的支付密码
     */
    @POST(financePath + "setAccountPaymentPassword")
    Observable<ResponseResult> setAccountPaymentPassword(@Body AccountPaymentPasswordDto dto);

    /**
     * 分页查询发票信息列表接口
     */
    @POST(financePath + "getInvoiceInfoListPage")
    Observable<ResponseResult<Page<InvoiceInfo>>> getInvoiceInfoListPage(@Body Map invoiceInfo);

    /**
     * 支付宝App支付
     */
    @POST(financeBasePath + "alipay/tradeAppPay")
    Observable<ResponseResult<String>> tradeAppPay(@Body TradeAppPay tradeAppPay);

    /**
     * 校验钱包的原始密码
     */
    @POST(financePath + "verifyAccountPaymentPassword")
    Observable<ResponseResult> verifyAccountPaymentPassword(@Body AccountPaymentPasswordDto dto);


    /**
     * 绑定支付宝账号
     */
    @POST(financePath + "bindAlipay")
    Observable<ResponseResult> bindAlipay(@Body Map alipay);

    /**
     * 新增提现记录
     */
    @POST(financePath + "addCashout")
    Observable<ResponseResult> addCashout(@Body CashoutAddDto dto);

    /**
     * 添加发票
     */
    @POST(financePath + "addInvoice")
    Observable<ResponseResult> addInvoice(@Body InvoiceAdd invoice);

    /**
     * 根据ID获取发票单位信息
     */
    @GET(financePath + "getInvoiceInfoById")
    Observable<ResponseResult<InvoiceInfo>> getInvoiceInfoById(@Query("invoiceInfoId") String invoiceInfoId);


    /**
     * 移除过期发票信息接口
     */
    @GET(financePath + "removeInvoice")
    Observable<ResponseResult> removeInvoice(@Query("invoiceId") String invoiceId);

    /**
     * 添加发票单位信息
     */
    @POST(financePath + "addInvoiceInfo")
    Observable<ResponseResult> addInvoiceInfo(@Body InvoiceInfo invoiceInfo);

    /**
     * 修改发票单位信息
     */
    @POST(financePath + "modifyInvoiceInfo")
    Observable<ResponseResult> modifyInvoiceInfo(@Body InvoiceInfo invoiceInfo);

    /**
     * 查询发票总览和过期信息列表接口
     */
    @POST(financePath + "getInvoiceListPage")
    Observable<ResponseResult<Page<Invoice>>> getInvoiceListPage(@Body Map invoice);
}

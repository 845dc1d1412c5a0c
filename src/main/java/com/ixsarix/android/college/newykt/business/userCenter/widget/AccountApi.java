package com.ixsarix.android.college.newykt.business.userCenter.widget;

import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountPaymentPasswordDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayAddDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Cashin;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashinAddDto;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashoutAddDto;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the account and payment service. Each call returns a cold Observable, so
 * no request is sent until something subscribes, usually through RxUtil.
 */
public interface AccountApi {
    /**
     * This prefix is used only by the Alipay trade endpoint. The other calls sit one segment
     * deeper: finance/alipay/tradeAppPay versus finance/finance/addCashin.
     */
    String aliUrl = "finance/";
    /**
     * The paths are relative, with no leading slash, so they resolve against the base URL that
     * AccountApiFactory supplies.
     */
    String url = "finance/finance/";

    /**
     * 获取账户信息
     * GET
     * @param accountId 账户Id
     * @param accountType 账户类型
     * @return Observable<ResponseResult<AccountInfo>>
     */
    @GET(url + "getAccountInfoById")
    Observable<ResponseResult<AccountInfo>> getAccountInfoById(@Query("accountId") String accountId,
                                                               @Query("accountType") String accountType);

    /**
     * 设置账户密码
     * POST
     * @param password AccountPaymentPasswordDto
     * @return Observable<ResponseResult>
     */
    @POST(url + "setAccountPaymentPassword")
    Observable<ResponseResult> setAccountPaymentPassword(@Body AccountPaymentPasswordDto password);

    /**
     * 验证账户密码
     * POST
     * @param data AccountPaymentPasswordDto
     * @return Observable<ResponseResult>
     */
    @POST(url + "verifyAccountPaymentPassword")
    Observable<ResponseResult> verifyAccountPaymentPassword(@Body AccountPaymentPasswordDto data);

    /**
     * 新增充值申请
     * POST
     * @param param CashinAddDto
     * @return Observable<ResponseResult<Cashin>>
     */
    @POST(url + "addCashin")
    Observable<ResponseResult<Cashin>> addCashin(@Body CashinAddDto param);

    /**
     * 新增提现申请
     * POST
     * @param data CashoutAddDto
     * @return Observable<ResponseResult>
     */
    @POST(url + "addCashout")
    Observable<ResponseResult> addCashout(@Body CashoutAddDto data);

    /**
     * 用户绑定支付宝信息
     * POST
     * @param m Map
     * @return Observable<ResponseResult>
     */
    @POST(url + "bindAlipay")
    Observable<ResponseResult> bindAlipay(@Body Map m);

    /**
     * 绑定一个新支付宝账户
     * POST
     * @param data AlipayAddDto
     * @return Observable<ResponseResult>
     */
    @POST(url + "addAlipay")
    Observable<ResponseResult> addAlipay(@Body AlipayAddDto data);

    /**
     * 查询某个用户的多个支付宝账户
     * POST
     * @param param AlipayParam
     * @return Observable<ResponseResult<List<AlipayParam>>>
     */
    @POST(url + "getAlipayList")
    Observable<ResponseResult<List<AlipayParam>>> getAlipayList(@Body AlipayParam param);

    /**
     * 支付宝App支付
     * POST
     * @param data TradeAppPay
     * @return Observable<ResponseResult<String>>
     */
    @POST(aliUrl + "alipay/tradeAppPay")
    Observable<ResponseResult<String>> tradeAppPay(@Body TradeAppPay data);
}

/*
 * Declares the Retrofit endpoints for the account area: login and SMS codes, password reset and
 * change, shop applications, balance bills, bank card, withdrawal, feedback and account
 * cancellation. Each method returns a Flowable of an HttpMessage envelope whose type parameter is
 * the payload, and Void marks calls that carry none. Paths given as a full URL go to the accounts
 * host, while relative paths resolve against the base URL that MineHttpHelper passes in.
 */
package com.belvitro.mine.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.mine.model.BankCardInfo;
import com.belvitro.mine.model.BillLogIds;
import com.belvitro.mine.model.BillLogInfos;
import com.belvitro.mine.model.CancelAccountCheckInfo;
import com.belvitro.mine.model.FeedbackInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MineHttpApi {

    /**
     * Asks the accounts host to send a login code; checkLoginCode then exchanges that code for a
     * TokenInfo.
     */
    @POST("https://accounts-host.example/api/v1/index/mobilelogin")
    Flowable<HttpMessage<Void>> sendLoginCode(@Body RequestParam param);

    /**提交登录的验证码*/
    @POST("https://accounts-host.example/api/v1/index/mobileauth")
    Flowable<HttpMessage<TokenInfo>> checkLoginCode(@Body RequestParam param);
    /**发送短信验证码*/
    @POST("https://accounts-host.example/api/v1/index/vcode")
    Flowable<HttpMessage<Void>> sendCode(@Body RequestParam param);
    /**提交短信验证码*/
    @POST("https://accounts-host.example/api/v1/index/vcodeauth")
    Flowable<HttpMessage<String>> checkCode(@Body RequestParam param);

    /**密码登录*/
    @POST("https://accounts-host.example/api/v1/index/auth")
    Flowable<HttpMessage<TokenInfo>> loginByPassword(@Body RequestParam param);

    /**密码重设*/
    @POST("https://accounts-host.example/api/v1/index/resetpwd")
    Flowable<HttpMessage<Void>> resetPasswordByCode(@Body RequestParam param);

    /**密码重设*/
    @POST("https://accounts-host.example/api/v1/index/resetpwd2")
    Flowable<HttpMessage<Object>> resetPasswordByToken(@Body RequestParam param);

    /**获取当前申请注册商家的信息*/
    @POST("shop_apply/apply_form_list")
    Flowable<HttpMessage<List<BusinessShopReq>>> getBusinessShopReqList();

    /**
     * Returns only ids, while getBillLogs posts an ids list to fetch the full entries.
     */
    @POST("user_account_money/get_remain_money_change_log_ids_list")
    Flowable<HttpMessage<BillLogIds>> getBillIds();

    @POST("user_account_money/get_remain_money_change_log_list_by_ids")
    Flowable<HttpMessage<BillLogInfos>> getBillLogs(@Body RequestParam param);

    @POST("user_account_money/get_user_bank")
    Flowable<HttpMessage<BankCardInfo>> getMyBankCard();

    /**
     * Like feedback, this posts a model as the body instead of a RequestParam.
     */
    @POST("user_account_money/bind_user_bank")
    Flowable<HttpMessage<String>> bindBankCard(@Body BankCardInfo bankCardInfo);

    /**
     * Takes the card id in a RequestParam body, not the whole BankCardInfo that bindBankCard
     * sends.
     */
    @POST("user_account_money/del_user_bank_info")
    Flowable<HttpMessage<String>> deleteBankCard(@Body RequestParam param);

    @POST("user_account_money/apply_withdraw")
    Flowable<HttpMessage<String>> withdraw(@Body RequestParam param);

    @POST("https://accounts-host.example/api/v1/user/pswchange")
    Flowable<HttpMessage<Object>> passwordChange(@Body RequestParam param);

    @POST("https://accounts-host.example/api/v1/index/pswvalid2")
    Flowable<HttpMessage<String>> passwordValid2(@Body RequestParam param);

    @POST("https://accounts-host.example/api/v1/user/accountchange")
    Flowable<HttpMessage<Object>> accountChange(@Body RequestParam param);

    @POST("report/feedback")
    Flowable<HttpMessage<String>> feedback(@Body FeedbackInfo feedbackInfo);

    /**注销注册账号前的检查*/
    @POST("user/cancel_user_account_check")
    Flowable<HttpMessage<CancelAccountCheckInfo>> cancelUserAccountCheck();

    /**注销注册账号*/
    @POST("user/cancel_user_account")
    Flowable<HttpMessage<String>> cancelUserAccount();
}

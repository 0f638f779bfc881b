/*
 * Singleton that turns each MineHttpApi endpoint into a void call. It builds the request body from
 * plain arguments, runs the request on an IO thread and unwraps the HttpMessage envelope through
 * HttpApiManager.handleDataResult. It then hands the payload or error to the caller's RxSubscriber
 * on the main thread. Every method repeats the same scheduler and unwrapping chain, so a change to
 * threading or result handling has to be made in each one. Only the two cancel-account calls bind
 * to a LifecycleProvider, and the rest stay subscribed until the request finishes.
 */
package com.belvitro.mine.http;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.TokenInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.mine.model.BankCardInfo;
import com.belvitro.mine.model.BillLogIds;
import com.belvitro.mine.model.BillLogInfos;
import com.belvitro.mine.model.CancelAccountCheckInfo;
import com.belvitro.mine.model.FeedbackInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MineHttpHelper {
    private MineHttpApi httpApi;

    /**
     * Holder idiom: the instance is built once, on the first getInstance call, because the JVM
     * loads this nested class only then.
     */
    private static class InstanceHolder {
        private static MineHttpHelper instance = new MineHttpHelper();
    }

    public static MineHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    private MineHttpHelper() {
        // Relative paths in MineHttpApi resolve against this base URL, while absolute ones, such
        // as the login calls, bypass it.
        httpApi = HttpApiManager.getInstance().create("https://api-host.example/server/", MineHttpApi.class);
    }

    /**发送登录的验证短信*/
    public void sendLoginCode(String mobile, RxSubscriber<Void> subscriber) {
        // subscribeOn puts the request on an IO thread and unsubscribeOn keeps disposal off the
        // main thread. handleDataResult unwraps the envelope before observeOn, so only the final
        // result crosses to the main thread, where the subscriber runs.
        httpApi.sendLoginCode(new RequestParam().addParam("account", mobile))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Void>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**提交登录的短信验证码*/
    public void checkLoginCode(final String mobile, final String code, RxSubscriber<TokenInfo> subscriber) {
        // Sends the phone number under account, not mobile, together with the code under vcode,
        // and the subscriber gets the TokenInfo from the unwrapped envelope.
        httpApi.checkLoginCode(new RequestParam().addParam("account", mobile)
                .addParam("vcode", code)
                .addParam("ip", ""))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<TokenInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**发送短信验证码*/
    public void sendCode(final String mobile, RxSubscriber<Void> subscriber) {
        // This endpoint reads the number under mobile, unlike sendLoginCode, which sends it as
        // account, so the keys must match each endpoint.
        httpApi.sendCode(new RequestParam().addParam("mobile", mobile))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Void>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**提交短信验证码*/
    public void checkCode(final String mobile, final String code, RxSubscriber<String> subscriber) {
        // Posts the number and the code together, and this method passes the String payload to the
        // subscriber unchanged.
        httpApi.checkCode(new RequestParam().addParam("mobile", mobile).addParam("vcode", code))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**密码登录*/
    public void loginByPassword(String account, String password, RxSubscriber<TokenInfo> subscriber) {
        // Uses the same account key as the SMS login, so both login flows deliver a TokenInfo to
        // the subscriber.
        httpApi.loginByPassword(new RequestParam().addParam("account", account)
                .addParam("password", password)
                .addParam("ip", ""))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<TokenInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**重设密码*/
    public void resetPasswordByCode(String mobile, String password, String code,
                                    RxSubscriber<Void> subscriber) {
        // Resets the password with an SMS code sent under vcode; resetPasswordByToken does the
        // same with a proof value instead.
        httpApi.resetPasswordByCode(new RequestParam().addParam("account", mobile)
                .addParam("password", password)
                .addParam("vcode", code))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Void>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**重设密码*/
    public void resetPasswordByToken(String mobile, String password, String token,
                                    RxSubscriber<Object> subscriber) {
        // The token parameter travels under the key proof, the same key that accountChange and
        // passwordChange use.
        httpApi.resetPasswordByToken(new RequestParam().addParam("account", mobile)
                .addParam("password", password)
                .addParam("proof", token))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Object>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**获取商家注册申请的内容*/
    public void getBusinessShopReq(RxSubscriber<List<BusinessShopReq>> subscriber) {
        // Takes no body, and the payload is the full list of shop application forms, passed as one
        // List to the subscriber.
        httpApi.getBusinessShopReqList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<BusinessShopReq>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**获取支付变动的账单IDs*/
    public void getBillIds(RxSubscriber<BillLogIds> billRxSubscriber) {
        // Returns only the ids of balance change logs; getBillLogs fetches the entries themselves.
        httpApi.getBillIds()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<BillLogIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(billRxSubscriber);
    }

    /**获取支付变动的账单信息*/
    public void getBillLogs(List<Long> ids, RxSubscriber<BillLogInfos> subscriber) {
        // The whole ids list is sent as one value under ids, so a large list makes one large
        // request rather than several.
        httpApi.getBillLogs(new RequestParam().addParam("ids", ids))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<BillLogInfos>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**获取用户绑定的银行卡*/
    public void getMyBankCard(RxSubscriber<BankCardInfo> subscriber) {
        httpApi.getMyBankCard()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<BankCardInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts the caller's BankCardInfo object directly as the body; no field is renamed or added
     * here.
     */
    public void bindBankCard(BankCardInfo bankCardInfo, RxSubscriber<String> subscriber) {
        httpApi.bindBankCard(bankCardInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void deleteBankCard(long id, RxSubscriber<String> subscriber) {
        // The long id is wrapped in a RequestParam under id, and the card model itself is not
        // sent.
        httpApi.deleteBankCard(new RequestParam().addParam("id", id))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**提交提现申请*/
    public void withdraw(int money, RxSubscriber<String> subscriber) {
        // The amount goes as an int under withdrawMoney, so whatever unit the caller uses is sent
        // without conversion.
        httpApi.withdraw(new RequestParam().addParam("withdrawMoney", money))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**校验密码是否正确*/
    public void passwordValid2(long userId, String password, RxSubscriber<String> subscriber) {
        // Unlike the login calls, this one identifies the user by numeric id rather than by
        // account.
        httpApi.passwordValid2(new RequestParam().addParam("userid", userId).addParam("password", password))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**更改账号，如更改手机号*/
    public void accountChange(String newAccount, String proof, RxSubscriber<Object> subscriber) {
        // The new account goes under newaccount, paired with the proof value the caller passes in.
        httpApi.accountChange(new RequestParam().addParam("newaccount", newAccount)
                .addParam("proof", proof))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Object>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**意见反馈*/
    public void feedback(FeedbackInfo feedbackInfo, RxSubscriber<String> subscriber) {
        // Like bindBankCard, the model is the body, so its own fields decide what the server
        // receives.
        httpApi.feedback(feedbackInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**密码更改*/
    public void passwordChange(String account, String newpassword, String proof, RxSubscriber<Object> subscriber) {
        // Builds the param in separate statements instead of a chain; the same three fields are
        // sent either way.
        RequestParam param = new RequestParam();
        param.addParam("account", account);
        param.addParam("newpassword", newpassword);
        param.addParam("proof", proof);
        httpApi.passwordChange(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Object>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**注销注册账号前的检查*/
    public void cancelUserAccountCheck(LifecycleProvider lifecycleProvider, RxSubscriber<CancelAccountCheckInfo> subscriber) {
        // Bound to lifecycleProvider before unwrapping, so the request ends with the lifecycle
        // event that RequestUtil binds it to.
        httpApi.cancelUserAccountCheck()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CancelAccountCheckInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**注销注册账号*/
    public void cancelUserAccount(LifecycleProvider lifecycleProvider, RxSubscriber<String> subscriber) {
        // Same lifecycle binding as the check call; the String payload is whatever the server
        // returns on cancellation.
        httpApi.cancelUserAccount()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

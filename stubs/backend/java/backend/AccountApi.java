/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonObject;

/**
 * The accounts host of mine.http.MineHttpApi (https://accounts-host.example/api/v1/...): SMS codes,
 * login by code or password, password checks, resets and changes, and changing the bound phone.
 * The app sends passwords already hashed (StringUtils.stringToMD5); they are kept as sent. A code
 * or password check that passes gives a proof (a string) that the next step sends back.
 */
final class AccountApi {

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("index/mobilelogin", c -> sendCode(c, "account"));
        r.post("index/vcode", c -> sendCode(c, "mobile"));
        r.post("index/mobileauth", this::loginByCode);
        r.post("index/auth", this::loginByPassword);
        r.post("index/vcodeauth", this::checkCode);
        r.post("index/pswvalid2", this::checkPassword);
        r.post("index/resetpwd", this::resetByCode);
        r.post("index/resetpwd2", this::resetByProof);
        r.post("user/pswchange", this::changePassword);
        r.post("user/accountchange", this::changeAccount);
    }

    private static String phone(Call c, String key) {
        String phone = c.need(key).trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号格式不正确");
        }
        return phone;
    }

    /** The reply's data is an empty object: the app reads it as Void, which must not be null. */
    private Object sendCode(Call c, String key) {
        store.newSmsCode(phone(c, key));
        return new JsonObject();
    }

    private Object loginByCode(Call c) {
        String phone = phone(c, "account");
        store.useSmsCode(phone, c.need("vcode"));
        JsonObject user = store.userByAccountOrNew(phone);
        return Json.obj("token", store.newToken(Json.lng(user, "userId")));
    }

    /**
     * A phone with no account yet is registered with this password. An account that has no
     * password (made by code login) must log in by code.
     */
    private Object loginByPassword(Call c) {
        String phone = phone(c, "account");
        String password = c.need("password");
        JsonObject user = store.userByAccount(phone);
        if (user == null) {
            user = store.userByAccountOrNew(phone);
            user.addProperty("password", password);
        } else if (Json.str(user, "password") == null) {
            throw new ApiError(ApiError.WRONG_CODE, "该账号未设置密码，请使用验证码登录");
        } else if (!password.equals(Json.str(user, "password"))) {
            throw new ApiError(ApiError.WRONG_CODE, "账号或密码错误");
        }
        return Json.obj("token", store.newToken(Json.lng(user, "userId")));
    }

    private Object checkCode(Call c) {
        String phone = phone(c, "mobile");
        store.useSmsCode(phone, c.need("vcode"));
        return store.newProof(phone);
    }

    private Object checkPassword(Call c) {
        long userId = c.userId();
        if (c.needId("userid") != userId) {
            throw new ApiError(ApiError.BAD_REQUEST, "账号不匹配");
        }
        JsonObject user = c.user();
        String password = Json.str(user, "password");
        if (password == null || !password.equals(c.need("password"))) {
            throw new ApiError(ApiError.WRONG_CODE, "密码错误");
        }
        return store.newProof(Json.str(user, "account"));
    }

    private Object resetByCode(Call c) {
        String phone = phone(c, "account");
        String password = c.need("password");
        JsonObject user = existing(phone);
        store.useSmsCode(phone, c.need("vcode"));
        user.addProperty("password", password);
        return new JsonObject();
    }

    private Object resetByProof(Call c) {
        String phone = phone(c, "account");
        String password = c.need("password");
        JsonObject user = existing(phone);
        useProof(c, phone);
        user.addProperty("password", password);
        return "";
    }

    /** Sets the new password and ends the user's sessions (the app logs out after it). */
    private Object changePassword(Call c) {
        String phone = phone(c, "account");
        String password = c.need("newpassword");
        JsonObject user = existing(phone);
        useProof(c, phone);
        user.addProperty("password", password);
        store.dropTokens(Json.lng(user, "userId"));
        return "";
    }

    /**
     * The proof is the one given for the old phone; the new phone must have passed a code check
     * (index/vcodeauth) and belong to no other account.
     */
    private Object changeAccount(Call c) {
        String newPhone = phone(c, "newaccount");
        JsonObject user = c.user();
        String oldPhone = Json.str(user, "account");
        if (!store.hasProofFor(newPhone)) {
            throw new ApiError(ApiError.WRONG_CODE, "请先验证新手机号");
        }
        JsonObject other = store.userByAccount(newPhone);
        if (other != null && other != user) {
            throw new ApiError(ApiError.BAD_REQUEST, "该手机号已注册");
        }
        useProof(c, oldPhone);
        store.dropProofsFor(newPhone);
        user.addProperty("account", newPhone);
        return "";
    }

    private JsonObject existing(String phone) {
        JsonObject user = store.userByAccount(phone);
        if (user == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该手机号未注册");
        }
        return user;
    }

    /** The proof must have been given for this phone; it is used up. */
    private void useProof(Call c, String phone) {
        String proof = c.need("proof");
        if (!phone.equals(store.accountForProof(proof))) {
            throw new ApiError(ApiError.WRONG_CODE, "验证已失效，请重新验证");
        }
        store.dropProof(proof);
    }
}

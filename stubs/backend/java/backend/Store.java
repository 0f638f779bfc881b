/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * All state of the stand-in, in memory: tables of rows (users, shops, goods, companions, orders,
 * posts, bills, ...), SMS codes, login tokens, proofs of a passed check, and uploaded files. A table is
 * filled from backend/seed/<name>.json on the class path (a JSON array of rows) the first time it
 * is used; object seeds (system configs, version) are read the same way. Callers hold the store's
 * lock (Routes takes it around every handler).
 */
final class Store {

    /** A sent code stays good this long, and only until it is used or a newer one is sent. */
    static final long SMS_CODE_LIFE_MS = 5 * 60 * 1000L;

    private static final String SEED_DIR = "backend/seed/";

    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, JsonElement> seeds = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> proofs = new HashMap<>();
    private final Map<String, Raw> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Ids made here start above every seed id and keep counting across resets, so an id never
     * names two things in one run (the app's in-process IM keeps its conversations by user id).
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    private static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    // ---------------------------------------------------------------- tables

    Table table(String name, String key) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name, key);
            tables.put(name, table);
            JsonElement seed = seed(name);
            if (seed != null && seed.isJsonArray()) {
                for (JsonElement row : seed.getAsJsonArray()) {
                    table.put(row.getAsJsonObject().deepCopy());
                }
            }
        } else if (!table.key.equals(key)) {
            throw new IllegalStateException("table " + name + " is keyed by " + table.key);
        }
        return table;
    }

    Table users() {
        return table("users", "userId");
    }

    Table shops() {
        return table("shops", "shopId");
    }

    /** Companions (shop_chat_user), keyed by their user id. */
    Table companions() {
        return table("companions", "userId");
    }

    /** Goods and packages (CommodityInfo rows; goodsType 0 and 1 are goods, others packages). */
    Table goods() {
        return table("goods", "id");
    }

    Table orders() {
        return table("orders", "orderId");
    }

    /** Posts of users (companions) and of shops (NewsInfo rows). */
    Table userPosts() {
        return table("userPosts", "id");
    }

    Table shopPosts() {
        return table("shopPosts", "id");
    }

    /** Money changes: kind "remain" (wallet) or "bound" (security deposit), price in cents. */
    Table bills() {
        return table("bills", "id");
    }

    /** A seed file as it is (a copy), or null when there is none. */
    JsonElement seed(String name) {
        if (!seeds.containsKey(name)) {
            JsonElement value = null;
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED_DIR + name + ".json")) {
                if (in != null) {
                    value = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read seed " + name, e);
            }
            seeds.put(name, value);
        }
        JsonElement value = seeds.get(name);
        return value == null ? null : value.deepCopy();
    }

    JsonObject seedObject(String name) {
        JsonElement e = seed(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray seedArray(String name) {
        JsonElement e = seed(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    long newId() {
        return NEXT_ID.getAndIncrement();
    }

    // ---------------------------------------------------------------- users and sessions

    JsonObject userByAccount(String account) {
        return users().first(u -> account.equals(Json.str(u, "account")));
    }

    /** The user with this phone number, made as a plain customer if there is none. */
    JsonObject userByAccountOrNew(String account) {
        JsonObject user = userByAccount(account);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("account", account);
            user.addProperty("nickname", "用户" + account.substring(Math.max(0, account.length() - 4)));
            user.addProperty("gender", "0");
            user.addProperty("gendername", "未知");
            JsonObject roles = new JsonObject();
            roles.addProperty("customer", "贵宾");
            user.add("userRoles", roles);
            user.addProperty("createTime", System.currentTimeMillis());
            users().put(user);
            System.out.println("[backend] new user " + Json.lng(user, "userId") + " for " + account);
        }
        return user;
    }

    String newToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    Long userIdForToken(String token) {
        return tokens.get(token);
    }

    /** Ends every session of this user. */
    void dropTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** Makes a six-digit code for the phone, keeps it and prints it as a gateway would deliver it. */
    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        System.out.println("[backend] SMS to " + phone + ": your code is " + code);
        return code;
    }

    String smsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Uses up the code sent to the phone; refuses a wrong, stale or already used one. */
    void useSmsCode(String phone, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || code == null || !sms.code.equals(code.trim())
                || System.currentTimeMillis() - sms.sentAt > SMS_CODE_LIFE_MS) {
            throw new ApiError(ApiError.WRONG_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
    }

    /** A proof that the account passed a check (code or password), for the next step. */
    String newProof(String account) {
        String proof = UUID.randomUUID().toString().replace("-", "");
        proofs.put(proof, account);
        return proof;
    }

    /** The account a proof was given for; refuses an unknown proof. The proof stays usable. */
    String accountForProof(String proof) {
        String account = proof == null ? null : proofs.get(proof);
        if (account == null) {
            throw new ApiError(ApiError.WRONG_CODE, "验证已失效，请重新验证");
        }
        return account;
    }

    void dropProof(String proof) {
        proofs.remove(proof);
    }

    /** Whether the account has passed a check whose proof is not used up yet. */
    boolean hasProofFor(String account) {
        return proofs.containsValue(account);
    }

    void dropProofsFor(String account) {
        proofs.values().removeIf(account::equals);
    }

    // ---------------------------------------------------------------- files

    void putFile(String path, Raw file) {
        files.put(path, file);
    }

    Raw file(String path) {
        return files.get(path);
    }
}

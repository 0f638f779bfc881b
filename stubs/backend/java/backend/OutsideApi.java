/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones. Here it also
 * stands in for the bank-card lookup (OutSideApi.getBankInfo, GET
 * https://ccdcapi.alipay.com/validateAndCacheCardInfo.json) and the bank logo that
 * ConfigManager.getBankImgUrl names (https://apimg.alipay.com/combo.png?d=cashier&t=CODE).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lookup answers in that service's own JSON (not the envelope): validated and bank (what
 * BandInfoMessage reads) plus cardType, key, messages and stat. The bank is found from the card
 * number's leading digits (BIN prefix); an unknown prefix, a non-digit or a wrong length is not
 * validated.
 */
final class OutsideApi {

    /** BIN prefix -> bank code. */
    private static final Map<String, String> BINS = new LinkedHashMap<>();

    static {
        for (String bin : new String[]{"622202", "622208", "621226", "621288"}) {
            BINS.put(bin, "ICBC");
        }
        for (String bin : new String[]{"622848", "622841", "622845"}) {
            BINS.put(bin, "ABC");
        }
        for (String bin : new String[]{"621661", "621660", "601382"}) {
            BINS.put(bin, "BOC");
        }
        for (String bin : new String[]{"621700", "622700", "622280"}) {
            BINS.put(bin, "CCB");
        }
        for (String bin : new String[]{"622588", "621483", "622575"}) {
            BINS.put(bin, "CMB");
        }
        for (String bin : new String[]{"622262", "622260", "601428"}) {
            BINS.put(bin, "COMM");
        }
        for (String bin : new String[]{"621799", "622188", "621098"}) {
            BINS.put(bin, "PSBC");
        }
    }

    void register(Routes r) {
        r.post("validateAndCacheCardInfo.json", this::cardInfo);
        r.post("combo.png", this::bankLogo);
    }

    private Object cardInfo(Call c) {
        String cardNo = c.query.getOrDefault("cardNo", "").trim();
        String bank = bankOf(cardNo);
        JsonObject reply = new JsonObject();
        JsonArray messages = new JsonArray();
        if (bank != null) {
            reply.addProperty("cardType", "DC");
            reply.addProperty("bank", bank);
        } else {
            messages.add(Json.obj("errorCodes", "CARD_BIN_NOT_MATCH", "name", "cardNo"));
        }
        reply.addProperty("key", cardNo);
        reply.add("messages", messages);
        reply.addProperty("validated", bank != null);
        reply.addProperty("stat", "ok");
        return Raw.json(Json.GSON.toJson(reply));
    }

    private Object bankLogo(Call c) {
        return new Raw(200, "image/png", MediaApi.square("bank-" + c.query.getOrDefault("t", "")));
    }

    static String bankOf(String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) {
            return null;
        }
        for (Map.Entry<String, String> e : BINS.entrySet()) {
            if (cardNo.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}

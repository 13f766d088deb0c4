/*
 * Stand-in (stubs/): the purchase endpoints of the backend replacement (see Backend). The promo
 * check /validatePromoCode is the app's own API and answers from the seed's "buy" key. The card
 * payment POST (/pay_by_https.rhtml) is billing, which is not rebuilt: a plain stand-in that takes
 * no payment and always answers unpaid, with no "success" in its reply in any case. Only a test's
 * own call to answerPaid(true) makes it answer paid.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** Purchase amounts, promo codes and the unpaid billing stand-in. */
public final class Billing {

    /** False unless a test's own call sets it: the payment POST then answers unpaid. */
    private static volatile boolean paid = false;
    /** The form fields of the last payment POST, for a test to read. */
    private static volatile Map<String, String> lastPayment = Collections.emptyMap();

    private Billing() {
    }

    /** For a test's own call only: makes the payment POST answer paid (true) or unpaid (false). */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** The form fields (lower-cased keys) of the last payment POST; empty before the first. */
    public static Map<String, String> lastPayment() {
        return lastPayment;
    }

    /** One payments row: amount and bonus in thousandths of USD, type "1" for a bonus. */
    private static JSONObject row(int amount, String type, int bonus) throws Exception {
        return new JSONObject().put("amount", amount).put("type", type).put("bonus", bonus);
    }

    static void register(final Backend backend) throws Exception {
        final JSONObject buy = backend.seed.getJSONObject("buy");

        // No promo: the purchase amounts. A promo: its rows, or none when the code is unknown.
        backend.on("/validatePromoCode", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            if (backend.user(q) == null) {
                return Backend.code("1");
            }
            JSONArray payments = new JSONArray();
            String promo = q.containsKey("promo") ? q.get("promo").trim() : "";
            if (promo.isEmpty()) {
                JSONArray amounts = buy.getJSONArray("amounts");
                for (int i = 0; i < amounts.length(); i++) {
                    payments.put(row(amounts.getInt(i), "0", 0));
                }
            } else if (buy.getJSONObject("promoCodes").has(promo)) {
                JSONArray rows = buy.getJSONObject("promoCodes").getJSONArray(promo);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    payments.put(row(r.getInt("amount"), r.getString("type"), r.getInt("bonus")));
                }
            }
            return Backend.code("0").put("paymentsCount", payments.length()).put("payments", payments);
        });

        // The card payment: the form's account must match; no payment is ever taken here.
        backend.on("/pay_by_https.rhtml", (q, x) -> {
            Map<String, String> form = Backend.parse(new String(Backend.body(x), StandardCharsets.UTF_8));
            lastPayment = form;
            Account account = backend.accounts.get(String.valueOf(form.get("l")));
            if (account == null || !account.md5Password.equalsIgnoreCase(String.valueOf(form.get("p")))) {
                return "DECLINED: unknown account";
            }
            if (!paid) {
                return "DECLINED: this billing stand-in takes no payment";
            }
            return "SUCCESS: " + form.get("total") + " USD charged to " + account.username;
        });
    }
}

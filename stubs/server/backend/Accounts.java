/*
 * Stand-in (stubs/): the account and device endpoints of the backend replacement (see Backend).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** Products, accounts, devices and the SIP gateways. */
final class Accounts {

    private Accounts() {
    }

    /** True when the query names a product of the seed with its secret. */
    static boolean product(Backend backend, Map<String, String> query) {
        JSONObject products = backend.seed.optJSONObject("products");
        String name = query.get("pname");
        return name != null && products.has(name) && products.optString(name).equals(query.get("ppwd"));
    }

    static void register(final Backend backend) throws Exception {
        JSONArray seeded = backend.seed.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            Account account = new Account(a.getString("username"), a.getString("md5Password"),
                    a.getString("email"), a.getString("country"));
            account.prepaid = a.getInt("prepaid");
            account.message = a.optString("message", "");
            JSONArray devices = a.getJSONArray("devices");
            for (int d = 0; d < devices.length(); d++) {
                account.devices.add(devices.getString(d));
            }
            backend.accounts.put(account.username, account);
        }

        // code, username, email, country of the account that knows the device; code 1 when none
        backend.on("/getDeviceInfo", (q, x) -> {
            if (!product(backend, q)) {
                return Backend.code("3");
            }
            for (Account account : backend.accounts.values()) {
                if (account.devices.contains(q.get("deviceid"))) {
                    return Backend.code("0").put("username", account.username)
                            .put("email", account.email).put("country", account.country);
                }
            }
            return Backend.code("1");
        });

        // the SIP gateways, paged by "page"
        backend.on("/updateServers", (q, x) -> {
            if (!product(backend, q)) {
                return Backend.code("3");
            }
            JSONArray servers = backend.seed.getJSONArray("servers");
            JSONArray page = "0".equals(q.get("page")) ? servers : new JSONArray();
            return Backend.code("0").put("ServerCount", page.length()).put("ServerDetails", page);
        });
    }
}

/*
 * Stand-in (stubs/): the sign-up and sign-in endpoints of the backend replacement (see Backend):
 * new accounts (/register), log-ins on a new device (/login, also Main's log-in on start) and on a
 * device the server already knows (/initLogin). The free credit of a new account is the "signup"
 * key of seed.json; an account's "message" is told at each /login.
 */
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** Accounts made and devices added by the sign-up and sign-in screens. */
final class SignUp {

    private SignUp() {
    }

    static void register(final Backend backend) throws Exception {
        final int deposit = backend.seed.getJSONObject("signup").getInt("deposit");

        // a new account with the free credit, on this device: 7 when the login is taken
        backend.on("/register", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3").put("message", "unknown product");
            }
            String username = q.getOrDefault("username", "");
            synchronized (backend.accounts) {
                if (backend.accounts.containsKey(username)) {
                    return Backend.code("7").put("message", "login " + username + " is taken");
                }
                Account account = new Account(username, q.getOrDefault("userpwd", ""), q.getOrDefault("email", ""),
                        q.getOrDefault("usercountry", ""));
                account.prepaid = deposit;
                addDevice(account, q);
                backend.accounts.put(username, account);
                return Backend.code("0").put("userkey", key(account)).put("message", "welcome " + username)
                        .put("deposit", account.prepaid);
            }
        });

        // the account of a login and password, with this device added: 1 unknown login, 2 wrong
        // password; the reply serves registerUser (balance) and loginDevice (VOIPNumber,
        // UploadPhones: "1" until the device has sent its contacts, and the account's message)
        backend.on("/login", (q, x) -> {
            JSONObject refused = refusal(backend, q);
            if (refused != null) {
                return refused;
            }
            Account account = backend.user(q);
            addDevice(account, q);
            boolean uploaded = account.phonesFrom.contains(q.getOrDefault("deviceid", ""));
            return Backend.code("0").put("userkey", key(account)).put("message", account.message)
                    .put("balance", account.prepaid).put("VOIPNumber", "").put("UploadPhones", uploaded ? "0" : "1");
        });

        // the account of a known device, logged in with its password; a given e-mail and country
        // replace the account's
        backend.on("/initLogin", (q, x) -> {
            JSONObject refused = refusal(backend, q);
            if (refused != null) {
                return refused;
            }
            Account account = backend.user(q);
            if (!q.getOrDefault("email", "").equals("")) {
                account.email = q.get("email");
            }
            if (!q.getOrDefault("usercountry", "").equals("")) {
                account.country = q.get("usercountry");
            }
            addDevice(account, q);
            return Backend.code("0").put("userkey", key(account)).put("message", "welcome back " + account.username)
                    .put("balance", account.prepaid);
        });
    }

    /** The reply refusing a log-in (3 unknown product, 1 unknown login, 2 wrong password), or null. */
    private static JSONObject refusal(Backend backend, Map<String, String> query) throws Exception {
        if (!Accounts.product(backend, query)) {
            return Backend.code("3").put("message", "unknown product");
        }
        if (!backend.accounts.containsKey(String.valueOf(query.get("username")))) {
            return Backend.code("1").put("message", "unknown login");
        }
        if (backend.user(query) == null) {
            return Backend.code("2").put("message", "wrong password");
        }
        return null;
    }

    /** Adds the query's device to the account; true when it was new to it. */
    private static boolean addDevice(Account account, Map<String, String> query) {
        String device = query.getOrDefault("deviceid", "");
        synchronized (account.devices) {
            return !device.equals("") && account.devices.add(device);
        }
    }

    /** The account's key, the same for every log-in. */
    private static String key(Account account) {
        return UUID.nameUUIDFromBytes(account.username.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

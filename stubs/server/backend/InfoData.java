/*
 * Stand-in (stubs/): the account-information endpoints of the backend replacement (see Backend):
 * balance and plan (/getBalance), account changes (/newLogin), each account's call records
 * (/updatecdr, /deleteHistory), and the rates and currencies (/updaterates, /updateratesdid,
 * /updatecurrencies). Its state is seeded from the "info" key of seed.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Plans, call records, locked accounts, rates and currencies. */
final class InfoData {

    /** Call records by user name, each {date (s), source, destination, duration, callType, rate, cost, countryISO}. */
    private final Map<String, List<JSONObject>> cdrs = new ConcurrentHashMap<String, List<JSONObject>>();
    /** The plan (subscription) of each user that has one. */
    private final Map<String, JSONObject> plans = new ConcurrentHashMap<String, JSONObject>();
    /** User names whose account is locked. */
    private final Set<String> locked = ConcurrentHashMap.newKeySet();
    private final JSONArray rates;
    private final JSONArray ratesDid;
    private final JSONArray currencies;

    private InfoData(JSONObject seed) throws Exception {
        JSONObject seededCdrs = seed.getJSONObject("cdrs");
        for (Iterator<String> users = seededCdrs.keys(); users.hasNext();) {
            String user = users.next();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < seededCdrs.getJSONArray(user).length(); i++) {
                list.add(seededCdrs.getJSONArray(user).getJSONObject(i));
            }
            cdrs.put(user, list);
        }
        JSONObject seededPlans = seed.getJSONObject("plans");
        for (Iterator<String> users = seededPlans.keys(); users.hasNext();) {
            String user = users.next();
            plans.put(user, seededPlans.getJSONObject(user));
        }
        for (int i = 0; i < seed.getJSONArray("locked").length(); i++) {
            locked.add(seed.getJSONArray("locked").getString(i));
        }
        rates = seed.getJSONArray("rates");
        ratesDid = seed.getJSONArray("ratesDid");
        currencies = seed.getJSONArray("currencies");
    }

    static void register(final Backend backend) throws Exception {
        final InfoData data = new InfoData(backend.seed.getJSONObject("info"));
        // the accounts of this part's own seed (henri and mira change theirs in the tests, lotte is locked)
        JSONArray seeded = backend.seed.getJSONObject("info").getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            Account account = new Account(a.getString("username"), a.getString("md5Password"),
                    a.getString("email"), a.getString("country"));
            account.prepaid = a.getInt("prepaid");
            backend.accounts.put(account.username, account);
        }

        // prepaid (thousandths of USD) and the plan, or a null subscription
        backend.on("/getBalance", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            Account account = backend.user(q);
            if (account == null) {
                return Backend.code("1");
            }
            JSONObject plan = data.plans.get(account.username);
            return Backend.code("0").put("details", new JSONObject().put("prepaid", Integer.toString(account.prepaid))
                    .put("subscription", plan == null ? JSONObject.NULL : plan));
        });

        // changes login, password (MD5), email and country: 8 wrong login, 22 locked, 7 login taken, 6 bad request
        backend.on("/newLogin", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            Account account = backend.user(q);
            if (account == null) {
                return Backend.code("8");
            }
            if (data.locked.contains(account.username)) {
                return Backend.code("22");
            }
            String newName = q.get("newusername");
            String newPassword = q.get("newuserpwd");
            if (!q.containsKey("newemail") || (newPassword != null && !newPassword.matches("[0-9a-fA-F]{32}"))) {
                return Backend.code("6");
            }
            if (newName != null && !newName.equals(account.username) && backend.accounts.containsKey(newName)) {
                return Backend.code("7");
            }
            if (newPassword != null) {
                account.md5Password = newPassword.toLowerCase();
            }
            account.email = q.get("newemail");
            if (q.get("usercountry") != null) {
                account.country = q.get("usercountry");
            }
            if (newName != null && !newName.equals(account.username)) {
                data.rename(backend, account, newName);
            }
            return Backend.code("0");
        });

        // the user's call records newer than lastupdate (ms), newest first unless sorting is "asc", paged
        backend.on("/updatecdr", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            Account account = backend.user(q);
            if (account == null) {
                return Backend.code("1");
            }
            long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
            List<JSONObject> calls = new ArrayList<JSONObject>();
            for (JSONObject call : data.cdrs.getOrDefault(account.username, new ArrayList<JSONObject>())) {
                if (date(call) * 1000L > since) {
                    calls.add(call);
                }
            }
            boolean ascending = "asc".equalsIgnoreCase(q.get("sorting"));
            calls.sort((a, b) -> ascending ? Long.compare(date(a), date(b)) : Long.compare(date(b), date(a)));
            JSONArray page = Backend.page(calls, q, Integer.parseInt(q.getOrDefault("pagesize", "30")));
            return Backend.code("0").put("CDRCount", page.length()).put("CDRDetails", page);
        });

        // removes all of the user's call records
        backend.on("/deleteHistory", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            Account account = backend.user(q);
            if (account == null) {
                return Backend.code("1");
            }
            data.cdrs.remove(account.username);
            return Backend.code("0");
        });

        backend.on("/updaterates", (q, x) -> backend.changed(q, data.rates, "rateCount", "rateDetails"));
        backend.on("/updateratesdid", (q, x) -> backend.changed(q, data.ratesDid, "rateCount", "rateDetails"));
        backend.on("/updatecurrencies", (q, x) -> backend.changed(q, data.currencies, "currCount", "currDetails"));
    }

    /** The date (s) of a call record. */
    private static long date(JSONObject call) {
        return Long.parseLong(call.optString("date", "0"));
    }

    /** Moves the account and its records to a new user name. */
    private void rename(Backend backend, Account account, String newName) {
        Account renamed = new Account(newName, account.md5Password, account.email, account.country);
        renamed.prepaid = account.prepaid;
        renamed.devices.addAll(account.devices);
        backend.accounts.remove(account.username);
        backend.accounts.put(newName, renamed);
        if (cdrs.containsKey(account.username)) {
            cdrs.put(newName, cdrs.remove(account.username));
        }
        if (plans.containsKey(account.username)) {
            plans.put(newName, plans.remove(account.username));
        }
    }
}

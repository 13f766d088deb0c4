/*
 * Stand-in (stubs/): the main screen's endpoints of the backend replacement (see Backend): the
 * upload of the phone's contact numbers (/uploadPhones) and the dialling reference data, countries
 * (/updatecountries) and area codes (/updateareacodes). Its state is seeded from the "main" key of
 * seed.json.
 */
package backend;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Uploaded contact numbers, countries and area codes. */
public final class MainData {

    /** The contact numbers last uploaded by each user name. */
    private static final Map<String, Set<String>> PHONES = new ConcurrentHashMap<String, Set<String>>();

    private MainData() {
    }

    /** The contact numbers the user uploaded last, empty when none. */
    public static Set<String> phones(String username) {
        return PHONES.getOrDefault(username, new LinkedHashSet<String>());
    }

    static void register(final Backend backend) throws Exception {
        final JSONArray countries = backend.seed.getJSONObject("main").getJSONArray("countries");
        final JSONArray areaCodes = backend.seed.getJSONObject("main").getJSONArray("areacodes");

        // stores the comma-separated "phones" of a known user, sent from "deviceid": code 1 unknown user
        backend.on("/uploadPhones", (q, x) -> {
            if (!Accounts.product(backend, q)) {
                return Backend.code("3");
            }
            if (!backend.accounts.containsKey(String.valueOf(q.get("username")))) {
                return Backend.code("1");
            }
            Set<String> numbers = new LinkedHashSet<String>();
            for (String number : q.getOrDefault("phones", "").split(",")) {
                if (!number.isEmpty()) {
                    numbers.add(number);
                }
            }
            PHONES.put(q.get("username"), numbers);
            backend.accounts.get(q.get("username")).phonesFrom.add(q.getOrDefault("deviceid", ""));
            return Backend.code("0").put("count", numbers.size());
        });

        backend.on("/updatecountries", (q, x) -> backend.changed(q, countries, "countryCount", "countryDetails"));
        backend.on("/updateareacodes", (q, x) -> backend.changed(q, areaCodes, "areacodeCount", "areacodeDetails"));
    }
}

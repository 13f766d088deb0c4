/*
 * Stand-in (stubs/): the main screen's endpoints of the backend replacement (see Backend): the
 * upload of the phone's contact numbers (/uploadPhones) and the dialling reference data, countries
 * (/updatecountries) and area codes (/updateareacodes). Its state is seeded from the "main" key of
 * seed.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Uploaded contact numbers, countries and area codes. */
public final class MainData {

    /** One page of /updatecountries and /updateareacodes; the app asks for the next below 49. */
    private static final int PAGE = 50;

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

        // stores the comma-separated "phones" of a known user: code 1 unknown user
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
            return Backend.code("0").put("count", numbers.size());
        });

        backend.on("/updatecountries", (q, x) -> changed(backend, q, countries, "countryCount", "countryDetails"));
        backend.on("/updateareacodes", (q, x) -> changed(backend, q, areaCodes, "areacodeCount", "areacodeDetails"));
    }

    /** The rows changed after lastupdate (their updateDate, ms), one page of them. */
    private static Object changed(Backend backend, Map<String, String> q, JSONArray rows, String count, String details)
            throws Exception {
        if (!Accounts.product(backend, q)) {
            return Backend.code("3");
        }
        long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
        List<JSONObject> changed = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("updateDate") > since) {
                changed.add(rows.getJSONObject(i));
            }
        }
        int first = Integer.parseInt(q.getOrDefault("page", "0")) * PAGE;
        JSONArray page = new JSONArray();
        for (int i = first; i < changed.size() && i < first + PAGE; i++) {
            page.put(changed.get(i));
        }
        return Backend.code("0").put(count, page.length()).put(details, page);
    }
}

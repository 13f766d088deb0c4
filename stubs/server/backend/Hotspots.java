/*
 * Stand-in (stubs/): the hotspot endpoints of the backend replacement (see Backend). It holds the
 * registered Wi-Fi hotspots with their owner, coordinates and address; the map reads them by grid
 * box and page, changed since the client's last request, and each owner registers, edits and
 * deletes its own.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Wi-Fi hotspots that users register and the map shows. */
final class Hotspots {

    /** One hotspot. */
    private static final class Hotspot {
        final int apiCode;
        final String owner;
        String ssid;
        String mac;
        double latitude;
        double longitude;
        String qos;
        boolean secure;
        String street;
        String city;
        String region;
        String country;
        /** Seconds since the epoch of the last change. */
        long modified;
        boolean deleted;

        Hotspot(int apiCode, String owner) {
            this.apiCode = apiCode;
            this.owner = owner;
        }
    }

    /** Code of a wrong user name or password. */
    private static final String BAD_USER = "1";
    /** Code of an SSID already registered (register) or not the user's (modify). */
    private static final String BAD_SSID = "2";
    /** Code of a wrong product name or secret, as Accounts answers it. */
    private static final String BAD_PRODUCT = "3";

    private final Backend backend;
    private final List<Hotspot> hotspots = new ArrayList<Hotspot>();
    private int nextCode = 1;

    private Hotspots(Backend backend) throws Exception {
        this.backend = backend;
        JSONArray seeded = backend.seed.getJSONArray("hotspots");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject h = seeded.getJSONObject(i);
            Hotspot hotspot = new Hotspot(nextCode++, h.getString("owner"));
            hotspot.ssid = h.getString("ssid");
            hotspot.mac = h.getString("mac");
            hotspot.latitude = h.getDouble("latitude");
            hotspot.longitude = h.getDouble("longitude");
            hotspot.qos = h.getString("qos");
            hotspot.secure = h.getBoolean("secure");
            hotspot.street = h.getString("street");
            hotspot.city = h.getString("city");
            hotspot.region = h.getString("region");
            hotspot.country = h.getString("country");
            hotspot.modified = h.getLong("modified");
            hotspots.add(hotspot);
        }
    }

    static void register(Backend backend) throws Exception {
        final Hotspots state = new Hotspots(backend);
        backend.on("/updatehotspots", (q, x) -> state.inBox(q));
        backend.on("/registerHotspot", (q, x) -> state.add(q));
        backend.on("/isExistingHotspot", (q, x) -> state.exists(q));
        backend.on("/getMyHotspots", (q, x) -> state.mine(q));
        backend.on("/modifyHotspot", (q, x) -> state.modify(q));
    }

    /**
     * One page of the hotspots inside the box (edges included) changed since "lastupdate"; a
     * client that had none (lastupdate 0) gets no deleted ones.
     */
    private synchronized JSONObject inBox(Map<String, String> q) throws Exception {
        String refused = refusal(q);
        if (refused != null) {
            return Backend.code(refused);
        }
        double latA = Double.parseDouble(q.get("topleftlat"));
        double latB = Double.parseDouble(q.get("bottomrightlat"));
        double lngA = Double.parseDouble(q.get("topleftlong"));
        double lngB = Double.parseDouble(q.get("bottomrightlong"));
        long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Hotspot h : hotspots) {
            if (h.latitude >= Math.min(latA, latB) && h.latitude <= Math.max(latA, latB)
                    && h.longitude >= Math.min(lngA, lngB) && h.longitude <= Math.max(lngA, lngB)
                    && h.modified >= since && !(h.deleted && since == 0)) {
                found.add(row(h).put("isDeleted", h.deleted ? "1" : "0"));
            }
        }
        JSONArray details = Backend.page(found, q, Integer.parseInt(q.getOrDefault("pagesize", "150")));
        return Backend.code("0").put("hotspotCount", details.length()).put("hotspotDetails", details);
    }

    /** Registers a hotspot of the user under an SSID that no hotspot holds. */
    private synchronized JSONObject add(Map<String, String> q) throws Exception {
        String refused = refusal(q);
        if (refused != null) {
            return Backend.code(refused);
        }
        String ssid = q.getOrDefault("ssid", "");
        if (ssid.isEmpty() || find(ssid, null) != null) {
            return Backend.code(BAD_SSID);
        }
        Hotspot h = new Hotspot(nextCode++, q.get("username"));
        h.ssid = ssid;
        h.latitude = Double.parseDouble(q.get("latitude"));
        h.longitude = Double.parseDouble(q.get("longitude"));
        h.secure = "true".equals(q.get("issecure"));
        h.mac = q.getOrDefault("mac", "0");
        h.qos = "0";
        h.street = q.getOrDefault("street", "");
        h.city = q.getOrDefault("city", "");
        h.region = q.getOrDefault("region", "");
        h.country = q.getOrDefault("country", "");
        h.modified = now();
        hotspots.add(h);
        return Backend.code("0");
    }

    /** Whether a hotspot holds the SSID. */
    private synchronized JSONObject exists(Map<String, String> q) throws Exception {
        if (!Accounts.product(backend, q)) {
            return Backend.code(BAD_PRODUCT);
        }
        return Backend.code("0").put("isKnown", find(q.getOrDefault("ssid", ""), null) != null);
    }

    /** The user's hotspots with their addresses. */
    private synchronized JSONObject mine(Map<String, String> q) throws Exception {
        String refused = refusal(q);
        if (refused != null) {
            return Backend.code(refused);
        }
        JSONArray details = new JSONArray();
        for (Hotspot h : hotspots) {
            if (!h.deleted && h.owner.equals(q.get("username"))) {
                details.put(row(h).put("street", h.street).put("city", h.city).put("region", h.region)
                        .put("country", h.country));
            }
        }
        return Backend.code("0").put("hotspotCount", details.length()).put("hotspotDetails", details);
    }

    /** Deletes the user's hotspot of that SSID ("toDelete=true") or sets its non-empty "new…" fields. */
    private synchronized JSONObject modify(Map<String, String> q) throws Exception {
        String refused = refusal(q);
        if (refused != null) {
            return Backend.code(refused);
        }
        Hotspot h = find(q.getOrDefault("ssid", ""), q.get("username"));
        String newSsid = q.getOrDefault("newssid", "");
        if (h == null || (!newSsid.isEmpty() && !newSsid.equals(h.ssid) && find(newSsid, null) != null)) {
            return Backend.code(BAD_SSID);
        }
        if ("true".equals(q.get("todelete"))) {
            h.deleted = true;
        } else {
            h.latitude = Double.parseDouble(q.getOrDefault("newlatitude", Double.toString(h.latitude)));
            h.longitude = Double.parseDouble(q.getOrDefault("newlongitude", Double.toString(h.longitude)));
            h.ssid = newSsid.isEmpty() ? h.ssid : newSsid;
            h.secure = q.containsKey("newissecure") ? "true".equals(q.get("newissecure")) : h.secure;
            h.mac = q.getOrDefault("newmac", h.mac);
            h.street = q.getOrDefault("newstreet", h.street);
            h.city = q.getOrDefault("newcity", h.city);
            h.region = q.getOrDefault("newregion", h.region);
            h.country = q.getOrDefault("newcountry", h.country);
        }
        h.modified = now();
        return Backend.code("0");
    }

    /** The refusal code of a wrong product or user, or null when both are right. */
    private String refusal(Map<String, String> q) {
        if (!Accounts.product(backend, q)) {
            return BAD_PRODUCT;
        }
        return backend.user(q) == null ? BAD_USER : null;
    }

    /** The hotspot not deleted that holds the SSID (of that owner unless null), or null. */
    private Hotspot find(String ssid, String owner) {
        for (Hotspot h : hotspots) {
            if (!h.deleted && h.ssid.equals(ssid) && (owner == null || h.owner.equals(owner))) {
                return h;
            }
        }
        return null;
    }

    /** The fields every hotspot list sends. */
    private static JSONObject row(Hotspot h) throws Exception {
        return new JSONObject().put("apiCode", Integer.toString(h.apiCode)).put("SSID", h.ssid)
                .put("MAC", h.mac).put("long", Double.toString(h.longitude))
                .put("lat", Double.toString(h.latitude)).put("QoS", h.qos)
                .put("lastUpd", Long.toString(h.modified));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

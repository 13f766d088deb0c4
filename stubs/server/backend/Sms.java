/*
 * Stand-in (stubs/): the SMS endpoints of the backend replacement (see Backend). It holds each
 * account's SMS contacts with the virtual number (DID) assigned to each, the messages, and the push
 * ids; a message sent to the number of another account, or to a DID, arrives in that account's
 * /updatereceivesms and is queued as the push Google's service would deliver.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** SMS contacts, their DIDs, the messages between accounts and the push ids. */
public final class Sms {

    /** One page of /updateContacts and /updatereceivesms; the app asks for the next below 49. */
    private static final int PAGE = 50;

    /** One contact of an account. */
    private static final class Contact {
        final int apiCode;
        final String number;
        String did;
        String name = "";
        long modified;
        boolean deleted;

        Contact(int apiCode, String number) {
            this.apiCode = apiCode;
            this.number = number;
        }
    }

    /** One message, as its owner sees it: sent to or received from the contact's number. */
    private static final class Message {
        final int apiCode;
        final String owner;
        final String contactNumber;
        final String text;
        /** Seconds since the epoch; a deletion moves it on, as the modified date it is sent as. */
        long date;
        final boolean received;
        boolean deleted;

        Message(int apiCode, String owner, String contactNumber, String text, long date, boolean received) {
            this.apiCode = apiCode;
            this.owner = owner;
            this.contactNumber = contactNumber;
            this.text = text;
            this.date = date;
            this.received = received;
        }
    }

    private static Sms instance;

    private final Backend backend;
    /** Each account's own phone number, by user name. */
    private final Map<String, String> phones = new HashMap<String, String>();
    /** Each account's contacts by number. */
    private final Map<String, Map<String, Contact>> contacts = new HashMap<String, Map<String, Contact>>();
    /** The owner user name and contact number of each assigned DID. */
    private final Map<String, String[]> dids = new HashMap<String, String[]>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, String> pushIds = new HashMap<String, String>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<String, List<Map<String, String>>>();
    private final String didPrefix;
    private int nextCode = 1;
    private int nextDid = 1;

    private Sms(Backend backend) throws Exception {
        this.backend = backend;
        JSONObject seed = backend.seed.getJSONObject("sms");
        didPrefix = seed.getString("didPrefix");
        JSONObject numbers = seed.getJSONObject("phones");
        for (java.util.Iterator<String> users = numbers.keys(); users.hasNext();) {
            String user = users.next();
            phones.put(user, numbers.getString(user));
        }
    }

    /**
     * The pushes queued for a push id since the last call, each with the extras of the C2DM
     * RECEIVE intent (msgtype, fromno, zemsg). For a test to deliver them as Google's service.
     */
    public static List<Map<String, String>> takePushes(String pushId) {
        synchronized (instance) {
            List<Map<String, String>> queued = instance.pushes.remove(pushId);
            return queued == null ? new ArrayList<Map<String, String>>() : queued;
        }
    }

    static void register(final Backend backend) throws Exception {
        final Sms sms = new Sms(backend);
        instance = sms;
        backend.on("/sendSMS", (q, x) -> sms.send(q));
        backend.on("/sendInviteSMS", (q, x) -> sms.send(q));
        backend.on("/getDIDNewContact", (q, x) -> sms.didNewContact(q));
        backend.on("/updatereceivesms", (q, x) -> sms.received(q));
        backend.on("/updateContacts", (q, x) -> sms.contactList(q));
        backend.on("/deleteContact", (q, x) -> sms.deleteContact(q));
        backend.on("/deleteContactSMS", (q, x) -> sms.deleteMessages(q));
        backend.on("/updatePushid", (q, x) -> sms.updatePushId(q));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Code 3 for a wrong product, 2 for a wrong user, else null and the account in user[0]. */
    private String check(Map<String, String> q, Account[] user) throws Exception {
        if (!Accounts.product(backend, q)) {
            return "3";
        }
        user[0] = backend.user(q);
        return user[0] == null ? "2" : null;
    }

    private static boolean validNumber(String number) {
        return number != null && number.matches("[0-9]{8,}");
    }

    /** The account's contact with this number, created with a new DID when it has none. */
    private Contact contact(String user, String number) {
        Map<String, Contact> own = contacts.get(user);
        if (own == null) {
            own = new LinkedHashMap<String, Contact>();
            contacts.put(user, own);
        }
        Contact contact = own.get(number);
        if (contact == null) {
            contact = new Contact(nextCode++, number);
            own.put(number, contact);
        }
        if (contact.did == null) {
            contact.did = didPrefix + String.format("%04d", nextDid++);
            dids.put(contact.did, new String[] {user, number});
        }
        contact.deleted = false;
        contact.modified = now();
        return contact;
    }

    /** /sendSMS and /sendInviteSMS: code and the DID of the contact. */
    private synchronized Object send(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        String number = q.get("contactnumber");
        String text = q.get("message");
        if (!validNumber(number)) {
            return Backend.code("4");
        }
        // one SMS: 160 characters of ASCII, else 70
        int limit = text != null && text.matches("\\A\\p{ASCII}*\\z") ? 160 : 70;
        if (text == null || text.isEmpty() || text.length() > limit) {
            return Backend.code("5");
        }
        Contact contact = contact(user[0].username, number);
        String name = q.get("contactname");
        if (name != null && !name.isEmpty()) {
            contact.name = name;
        }
        long date = now();
        messages.add(new Message(nextCode++, user[0].username, number, text, date, false));
        String recipient = null;
        String from = phones.containsKey(user[0].username) ? phones.get(user[0].username) : contact.did;
        for (Map.Entry<String, String> phone : phones.entrySet()) {
            if (phone.getValue().equals(number)) {
                recipient = phone.getKey();
            }
        }
        if (recipient == null && dids.containsKey(number)) {
            recipient = dids.get(number)[0];
        }
        if (recipient != null) {
            contact(recipient, from);
            messages.add(new Message(nextCode++, recipient, from, text, date, true));
            String pushId = pushIds.get(recipient);
            if (pushId != null) {
                Map<String, String> push = new HashMap<String, String>();
                push.put("msgtype", "smsmsg");
                push.put("fromno", from);
                push.put("zemsg", URLEncoder.encode(text, "UTF-8"));
                pushes.computeIfAbsent(pushId, k -> new ArrayList<Map<String, String>>()).add(push);
            }
        }
        return Backend.code("0").put("didNumber", contact.did);
    }

    /** /getDIDNewContact: code and the DID of the contact, assigned on the first call. */
    private synchronized Object didNewContact(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        if (!validNumber(q.get("contactnumber"))) {
            return Backend.code("4");
        }
        return Backend.code("0").put("didNumber", contact(user[0].username, q.get("contactnumber")).did);
    }

    /** /updatereceivesms: the user's received messages dated from lastupdate (seconds) on, paged. */
    private synchronized Object received(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Message m : messages) {
            if (m.received && m.owner.equals(user[0].username) && m.date >= since) {
                found.add(new JSONObject().put("modifiedDate", String.valueOf(m.date))
                        .put("contactNumber", m.contactNumber)
                        .put("message", URLEncoder.encode(m.text, "UTF-8"))
                        .put("apiCode", String.valueOf(m.apiCode))
                        .put("isDeleted", m.deleted ? "1" : "0"));
            }
        }
        JSONArray details = Backend.page(found, q, PAGE);
        return Backend.code("0").put("smsCount", details.length()).put("smsDetails", details);
    }

    /** /updateContacts: the user's contacts changed from lastupdate on, paged. */
    private synchronized Object contactList(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        long since = Long.parseLong(q.getOrDefault("lastupdate", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        Map<String, Contact> own = contacts.getOrDefault(user[0].username, new HashMap<String, Contact>());
        for (Contact c : own.values()) {
            if (c.modified >= since) {
                found.add(new JSONObject().put("apiCode", String.valueOf(c.apiCode))
                        .put("contactNumber", c.number)
                        .put("didNumber", c.did == null ? "" : c.did)
                        .put("modifiedDate", String.valueOf(c.modified))
                        .put("isDeleted", c.deleted ? "1" : "0")
                        .put("contactName", URLEncoder.encode(c.name, "UTF-8")));
            }
        }
        JSONArray details = Backend.page(found, q, PAGE);
        return Backend.code("0").put("contactsCount", details.length()).put("contactsDetails", details);
    }

    /** /deleteContact: marks the contact deleted and releases its DID; code 1 for no such contact. */
    private synchronized Object deleteContact(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        Contact contact = contacts.getOrDefault(user[0].username, new HashMap<String, Contact>())
                .get(q.get("contactnumber"));
        if (contact == null || contact.deleted) {
            return Backend.code("1");
        }
        contact.deleted = true;
        contact.modified = now();
        if (contact.did != null) {
            dids.remove(contact.did);
            contact.did = null;
        }
        return Backend.code("0");
    }

    /** /deleteContactSMS: marks the user's messages with the contact deleted. */
    private synchronized Object deleteMessages(Map<String, String> q) throws Exception {
        Account[] user = new Account[1];
        String error = check(q, user);
        if (error != null) {
            return Backend.code(error);
        }
        for (Message m : messages) {
            if (m.owner.equals(user[0].username) && m.contactNumber.equals(q.get("contactnumber"))) {
                m.deleted = true;
                m.date = now();
            }
        }
        return Backend.code("0");
    }

    /** /updatePushid: the push id of the user's device; code 2 for an unknown user. */
    private synchronized Object updatePushId(Map<String, String> q) throws Exception {
        if (!Accounts.product(backend, q)) {
            return Backend.code("3");
        }
        String user = q.get("username");
        if (user == null || !backend.accounts.containsKey(user) || q.get("pushid") == null) {
            return Backend.code("2");
        }
        pushIds.put(user, q.get("pushid"));
        return Backend.code("0");
    }
}

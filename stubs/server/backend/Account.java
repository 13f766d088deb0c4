/*
 * Stand-in (stubs/): one account of the backend replacement (see Backend).
 */
package backend;

/** A user account as the backend replacement holds it. */
public final class Account {
    public final String username;
    /** Lower-case hex MD5 of the password, as the app sends it. */
    public String md5Password;
    public String email;
    /** ISO country code. */
    public String country;
    /** The devices this account is known on. */
    public final java.util.Set<String> devices = new java.util.HashSet<String>();
    /** Prepaid balance in thousandths of USD. */
    public int prepaid;
    /** The devices whose contacts the account has received (/uploadPhones). */
    public final java.util.Set<String> phonesFrom = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** What the server tells the user at each log-in, empty for nothing. */
    public String message = "";

    public Account(String username, String md5Password, String email, String country) {
        this.username = username;
        this.md5Password = md5Password;
        this.email = email;
        this.country = country;
    }
}

/*
 * Stand-in (stubs/): the IM server that the app's TribMService logs in to. Apache Vysper runs
 * embedded, serving the XMPP domain im.service.example on port 5222 of the address the hosts file
 * gives that name. Its users are the backend replacement's accounts, each with its password as
 * the app sends it: the MD5 hex of the password, upper-cased.
 */
package backend;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityFormatException;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The IM server: one per JVM, started by {@link #start()}. */
public final class Xmpp {

    /** The XMPP domain, also the host name the app connects to. */
    public static final String DOMAIN = "im.service.example";

    private static XMPPServer server;

    private Xmpp() {
    }

    /** Starts the backend replacement and the IM server, once per JVM. */
    public static synchronized void start() {
        final Backend backend = Backend.start();
        if (server != null) {
            return;
        }
        try {
            OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
            storage.add(new Users(backend));
            storage.add(new MemoryRosterManager());
            XMPPServer xmpp = new XMPPServer(DOMAIN);
            xmpp.setStorageProviderRegistry(storage);
            xmpp.setTLSCertificateInfo(new File("stubs/server/keystore.p12"), "changeit");
            xmpp.addEndpoint(new HostEndpoint());
            xmpp.start();
            server = xmpp;
            warmUp(backend);
        } catch (Exception e) {
            throw new IllegalStateException("IM server did not start", e);
        }
    }

    /**
     * Logs a seeded user in and out until it works, at most three times: the first logins of a
     * JVM now and then fail on Vysper's side while its classes warm up.
     */
    private static void warmUp(Backend backend) {
        Account account = backend.accounts.values().iterator().next();
        for (int i = 0; i < 3; i++) {
            ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
            config.setTruststorePath("stubs/server/keystore.p12");
            config.setTruststoreType("PKCS12");
            config.setTruststorePassword("changeit");
            config.setSendPresence(false);
            XMPPConnection client = new XMPPConnection(config);
            try {
                client.connect();
                client.login(account.username, account.md5Password.toUpperCase());
                return;
            } catch (XMPPException e) {
                // try again
            } finally {
                client.disconnect();
            }
        }
    }

    /** Stops the IM server, for a test's own call; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Checks a login against the backend's accounts. */
    private static final class Users implements UserAuthorization {
        private final Backend backend;

        Users(Backend backend) {
            this.backend = backend;
        }

        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            Account account = backend.accounts.get(jid.getNode());
            return account != null && account.md5Password.toUpperCase().equals(password);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            try {
                return verifyCredentials(EntityImpl.parse(username), password, credentials);
            } catch (EntityFormatException e) {
                return false;
            }
        }
    }

    /** Vysper's TCP endpoint, bound to the domain's address only, as the other servers are. */
    private static final class HostEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            chain.addLast("loggingFilter", new StanzaLoggingFilter());
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor = new NioSocketAcceptor();
            acceptor.setFilterChainBuilder(chain);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getByName(DOMAIN), 5222));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }
}

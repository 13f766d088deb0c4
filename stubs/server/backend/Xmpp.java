/*
 * Stand-in (stubs/): the IM server that the app's TribMService logs in to. Apache Vysper runs
 * embedded, serving the XMPP domain im.service.example on port 5222 of the address the hosts file
 * gives that name. Its users are the backend replacement's accounts, each with its password as
 * the app sends it: the MD5 hex of the password, upper-cased. It offers no STARTTLS: every stream
 * starts as if encrypted, because Vysper 0.7's STARTTLS now and then stalls Smack 3.2.1's
 * handshake, and hangs on Robolectric's Conscrypt provider; Smack then logs in in plain text.
 */
package backend;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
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
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;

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
            // Vysper will not start without a certificate, though no stream uses it
            xmpp.setTLSCertificateInfo(new File("stubs/server/keystore.p12"), "changeit");
            xmpp.addEndpoint(new HostEndpoint());
            xmpp.start();
            server = xmpp;
        } catch (Exception e) {
            throw new IllegalStateException("IM server did not start", e);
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

    /** Vysper's session handler with each new stream taken as already encrypted. */
    private static final class PlainStreams extends XmppIoHandlerAdapter {
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
            ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                    .setState(SessionState.ENCRYPTED);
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
            XmppIoHandlerAdapter handler = new PlainStreams();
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

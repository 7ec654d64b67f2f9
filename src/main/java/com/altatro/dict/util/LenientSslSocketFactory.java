/*
 * Builds an Apache HttpClient whose https connections are opened through its own TLS context.
 * createHttpClient registers plain sockets on port 80 and this factory on port 443 under a
 * thread-safe connection manager, using HTTP/1.1 and UTF-8 content. If any step throws, it falls
 * back to a default client. Each TLS socket comes from the sslContext field, which trusts the
 * platform's default certificates. Its host name is checked with the browser-compatible verifier
 * before the socket is returned.
 */
package com.altatro.dict.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 在HttpClient中启用SSL
 */
public final class LenientSslSocketFactory extends SSLSocketFactory {
    /**
     * Created with the instance; the constructor's init must complete before any socket is made
     * from it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public LenientSslSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // The superclass gets an empty trust store, but both overridden createSocket methods draw
        // from sslContext instead.
        super(truststore);
        // Use the platform's default trust store to validate server certificates
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        this.sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static HttpClient createHttpClient() {
        DefaultHttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with null parameters creates an empty store.
            trustStore.load(null, null);
            SSLSocketFactory sf = new LenientSslSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure above yields a client with default settings and its default scheme
            // registry.
            client = new DefaultHttpClient();
        }
        return client;
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket. verify throws an IOException on a host name
        // mismatch, so a mismatched socket is not returned.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same TLS context.
        return this.sslContext.getSocketFactory().createSocket();
    }
}

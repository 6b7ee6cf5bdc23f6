/*
 * Serves one fixed alias for every server request, whatever the key type or issuers. A TLS server
 * using it therefore always presents the certificate and private key given at construction, with
 * that certificate as the whole chain. On the client side it offers no alias, so no client
 * certificate is sent.
 */
package app.playback2;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/** Presents the TV receiver's own key and certificate to every TLS client. */
public final class ReceiverKeyManager implements X509KeyManager {
    private static final String ALIAS = "normerel-media-receiver-v2";
    public final X509Certificate certificate;
    public final PrivateKey key;

    public ReceiverKeyManager(X509Certificate certificate, PrivateKey key) {
        this.certificate = certificate;
        this.key = key;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[]{ALIAS};
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return ALIAS;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return new X509Certificate[]{this.certificate};
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        // Returned for every alias, including ones this manager never offered.
        return this.key;
    }
}

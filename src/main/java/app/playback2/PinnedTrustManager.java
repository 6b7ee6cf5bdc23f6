/*
 * Trusts a server only if its leaf certificate is self-signed and its Base64-encoded public key
 * equals the pinned value, and records the key it saw in observedPins[0] for the caller.
 */
package app.playback2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {
  public final String expectedPin;
  public final String[] observedPins;

  public PinnedTrustManager(String expectedPin, String[] observedPins) {
    this.expectedPin = expectedPin;
    this.observedPins = observedPins;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // Client authentication is always refused.
    throw new CertificateException();
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    try {
      // Chains of one to three certificates are allowed, and only the first is checked; it must
      // verify with its own key.
      if (chain == null || chain.length < 1 || chain.length > 3) {
        throw new SecurityException();
      }
      chain[0].verify(chain[0].getPublicKey());
      var observed = Base64.getEncoder().encodeToString(chain[0].getPublicKey().getEncoded());
      // An empty expected pin accepts the first self-signed key and reports it back.
      if (!expectedPin.isEmpty()
          && !MessageDigest.isEqual(
              observed.getBytes(StandardCharsets.US_ASCII),
              expectedPin.getBytes(StandardCharsets.US_ASCII))) {
        throw new SecurityException();
      }
      // observedPins needs at least one slot; otherwise, as with any other failure here, the catch
      // below reports RECEIVER_CHANGED.
      observedPins[0] = observed;
    } catch (Exception error) {
      throw new CertificateException("RECEIVER_CHANGED");
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}

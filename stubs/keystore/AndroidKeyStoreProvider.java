// Stand-in for Android's "AndroidKeyStore" JCA provider: in-memory EC keys with self-signed certificates.
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.io.*;
import java.math.BigInteger;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

@SuppressWarnings("serial")
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private record Entry(PrivateKey key, Certificate[] chain, Date created) {}

    /** Shared by every KeyStore instance, for the life of the JVM. */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory key store");
        put("KeyStore." + NAME, Store.class.getName());
        // Registers only an EC key pair generator, whereas Android's AndroidKeyStore also offers
        // RSA pairs and secret-key generators such as AES and HMAC.
        put("KeyPairGenerator.EC", Generator.class.getName());
    }

    /** Registers the provider once; replaces one left by another class loader (e.g. another Robolectric sandbox). */
    public static synchronized void install() {
        Provider p = Security.getProvider(NAME);
        if (p != null && p.getClass() == AndroidKeyStoreProvider.class) return;
        if (p != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** A self-signed v3 certificate (SHA256withECDSA) for an EC pair, with {@code dnsNames} as alternative names. */
    public static X509Certificate certificate(X500Principal subject, BigInteger serial, Date from, Date to,
                                              KeyPair pair, String... dnsNames) throws GeneralSecurityException {
        try {
            X500Name name = X500Name.getInstance(subject.getEncoded());
            X509v3CertificateBuilder b = new X509v3CertificateBuilder(name, serial, from, to, name,
                    SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
            if (dnsNames.length > 0) b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(
                    Arrays.stream(dnsNames).map(n -> new GeneralName(GeneralName.dNSName, n)).toArray(GeneralName[]::new)));
            byte[] der = b.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())).getEncoded();
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (IOException | OperatorCreationException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(int keysize, SecureRandom random) { throw new InvalidParameterException("Needs a KeyGenParameterSpec"); }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec s)) throw new InvalidAlgorithmParameterException("Not a KeyGenParameterSpec: " + params);
            spec = s;
        }

        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("Not initialized");
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
                // Ignores the spec's purposes, digests and user-authentication settings, which
                // Android's keystore enforces, and makes an ordinary software key whose private
                // part can be encoded, unlike the non-exportable key Android returns.
                g.initialize(Objects.requireNonNullElse(spec.getAlgorithmParameterSpec(), new ECGenParameterSpec("secp256r1")));
                KeyPair pair = g.generateKeyPair();
                X509Certificate cert = certificate(spec.getCertificateSubject(), spec.getCertificateSerialNumber(),
                        spec.getCertificateNotBefore(), spec.getCertificateNotAfter(), pair);
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), new Certificate[]{cert}, new Date()));
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** Holds only the keys the Generator made; entries are not set from outside. */
    public static final class Store extends KeyStoreSpi {
        private static final Entry NONE = new Entry(null, new Certificate[1], null);
        private static Entry get(String alias) { return ENTRIES.getOrDefault(alias, NONE); }

        @Override public Key engineGetKey(String alias, char[] password) { return get(alias).key(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { Entry e = get(alias); return e == NONE ? null : e.chain().clone(); }
        @Override public Certificate engineGetCertificate(String alias) { return get(alias).chain()[0]; }
        @Override public Date engineGetCreationDate(String alias) { return get(alias).created(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(ENTRIES.keySet())); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            return ENTRIES.entrySet().stream().filter(e -> e.getValue().chain()[0].equals(cert)).map(Map.Entry::getKey).findFirst().orElse(null);
        }
        /**
         * Imports are refused here, whereas Android's AndroidKeyStore accepts key entries
         * protected by KeyProtection and also trusted certificate entries.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException { throw new KeyStoreException("Keys are generated here"); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException { throw new KeyStoreException("Keys are generated here"); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException { throw new KeyStoreException("Keys are generated here"); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException("Cannot be exported"); }
        /**
         * Accepts and ignores a non-null stream, whereas Android's AndroidKeyStore throws
         * IllegalArgumentException for one.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {} // nothing to read: keys live in memory
    }
}

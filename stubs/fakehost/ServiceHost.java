// Stand-in for the streaming-service and API servers: one local HTTPS server answering from a folder of response files.
package fakehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Answers {@code METHOD https://host/path?query} from {@code <folder>/METHOD/host/path?query}, else from
 * {@code <folder>/METHOD/host/path}; a path ending in "/" reads the file "_index" in that directory.
 * A file starting with "HTTP/" holds a status line and headers, a blank line, then the body; any other
 * file is a 200 body. No file: 404 with body {@code {}}. Each request is printed and kept in {@link #requests()}.
 */
public final class ServiceHost {
    private static final char[] PASSWORD = "changeit".toCharArray();
    public final HttpsServer server;
    public final Path folder;
    public final Path trustStore;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ServiceHost");
        t.setDaemon(true);
        return t;
    });
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Port from -Dservicehost.port if set, else 443 if it can bind, else an ephemeral port. */
    public static ServiceHost start(Path folder) throws IOException, GeneralSecurityException {
        String p = System.getProperty("servicehost.port");
        if (p != null) return start(folder, Integer.parseInt(p));
        try {
            return start(folder, 443);
        } catch (BindException e) {
            return start(folder, 0);
        }
    }

    public static ServiceHost start(Path folder, int port) throws IOException, GeneralSecurityException {
        return new ServiceHost(folder, HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    private ServiceHost(Path folder, HttpsServer server) throws IOException, GeneralSecurityException {
        this.folder = folder.toAbsolutePath().normalize();
        this.server = server;
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair pair = g.generateKeyPair();
        Certificate cert = certificate(pair, hostNames());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("servicehost", pair.getPrivate(), PASSWORD, new Certificate[]{cert});
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("servicehost", cert);
        trustStore = Files.createTempFile("servicehost-trust", ".p12");
        trustStore.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The names the certificate covers: localhost, the host folders, and the names in -Djdk.net.hosts.file. */
    private Set<String> hostNames() throws IOException {
        Set<String> names = new TreeSet<>(List.of("localhost"));
        if (Files.isDirectory(folder)) {
            try (DirectoryStream<Path> methods = Files.newDirectoryStream(folder, Files::isDirectory)) {
                for (Path m : methods) try (DirectoryStream<Path> hosts = Files.newDirectoryStream(m, Files::isDirectory)) {
                    for (Path h : hosts) names.add(h.getFileName().toString());
                }
            }
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null && Files.isReadable(Path.of(hostsFile))) {
            for (String line : Files.readAllLines(Path.of(hostsFile))) {
                String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) names.add(words[i]);
            }
        }
        return names;
    }

    private static Certificate certificate(KeyPair pair, Set<String> names) throws GeneralSecurityException {
        try {
            List<GeneralName> alt = new ArrayList<>(List.of(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
            for (String n : names) alt.add(new GeneralName(GeneralName.dNSName, n));
            X500Name subject = new X500Name("CN=ServiceHost");
            long now = System.currentTimeMillis();
            byte[] der = new X509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - 86_400_000L),
                    new Date(now + 3_650L * 86_400_000L), subject, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()))
                    .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(alt.toArray(new GeneralName[0])))
                    .build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())).getEncoded();
            return CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
        } catch (GeneralSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "localhost")
                    .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String rel = path.replaceFirst("^/+", "") + (path.endsWith("/") ? "_index" : "");
            Path base = folder.resolve(method).resolve(host).normalize(), file = null;
            for (String name : query == null ? List.of(rel) : List.of(rel + "?" + query, rel)) {
                Path f = base.resolve(name).normalize();
                if (f.startsWith(base) && Files.isRegularFile(f)) { file = f; break; }
            }
            int status = 404;
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            if (file == null) {
                ex.getResponseHeaders().set("Content-Type", "application/json");
            } else {
                byte[] data = Files.readAllBytes(file);
                status = 200;
                body = data;
                String text = new String(data, StandardCharsets.ISO_8859_1);
                if (text.startsWith("HTTP/")) {
                    int crlf = text.indexOf("\r\n\r\n"), lf = text.indexOf("\n\n");
                    boolean bareLf = lf >= 0 && (crlf < 0 || lf < crlf);
                    int end = bareLf ? lf : crlf >= 0 ? crlf : text.length();
                    String[] lines = text.substring(0, end).split("\r?\n");
                    status = Integer.parseInt(lines[0].split(" +")[1]);
                    for (int i = 1; i < lines.length; i++) {
                        int colon = lines[i].indexOf(':');
                        if (colon <= 0) continue;
                        String name = lines[i].substring(0, colon).trim();
                        if (!name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Transfer-Encoding"))
                            ex.getResponseHeaders().add(name, lines[i].substring(colon + 1).trim());
                    }
                    int start = Math.min(data.length, end + (bareLf ? 2 : 4));
                    body = Arrays.copyOfRange(data, start, data.length);
                }
            }
            String line = method + " " + host + " " + path + (query == null ? "" : "?" + query) + " -> " + status;
            requests.add(line);
            System.out.println("[ServiceHost] " + line);
            boolean noBody = body.length == 0 || method.equals("HEAD") || status == 204 || status == 304;
            ex.sendResponseHeaders(status, noBody ? -1 : body.length);
            if (!noBody) ex.getResponseBody().write(body);
        }
    }
}

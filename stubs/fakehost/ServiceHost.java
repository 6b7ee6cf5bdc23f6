// Stand-in for the streaming-service and API servers: one local HTTPS server answering from a folder of response files.
package fakehost;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;
import javax.security.auth.x500.X500Principal;
import keystore.AndroidKeyStoreProvider;

/**
 * Answers from {@code <folder>/METHOD/host/path?query}, else {@code .../path} ("_index" for a path ending in "/" or naming a folder),
 * else 404 {@code {}}. File format and use: README, Stand-ins. Each request is printed.
 */
public final class ServiceHost {
    private static final char[] PASSWORD = "changeit".toCharArray();
    public final Path trustStore;
    private final Path folder;
    private final ExecutorService executor = Executors.newCachedThreadPool();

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
        // The certificate names localhost and every name in -Djdk.net.hosts.file.
        Set<String> names = new TreeSet<>(Set.of("localhost"));
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && Files.isReadable(Path.of(hosts)))
            for (String line : Files.readAllLines(Path.of(hosts))) {
                String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) names.add(words[i]);
            }
        // A fresh self-signed certificate is made at every start for localhost and the hosts-file
        // names, and it is installed as the JVM-wide default trust and socket factory; a real
        // service's certificate chains to a public authority and does not change between runs.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair pair = g.generateKeyPair();
        long now = System.currentTimeMillis();
        Certificate cert = AndroidKeyStoreProvider.certificate(new X500Principal("CN=ServiceHost"), BigInteger.valueOf(now),
                new Date(now - 86_400_000L), new Date(now + 3_650L * 86_400_000L), pair, names.toArray(new String[0]));
        KeyStore keys = KeyStore.getInstance("PKCS12"), trust = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("servicehost", pair.getPrivate(), PASSWORD, new Certificate[]{cert});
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
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // The body is read and discarded, and no header but Host is used, so the reply depends
            // only on method, host, path and query; a live service also answers from what the
            // request sends.
            ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "localhost")
                    .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String rel = path.replaceFirst("^/+", "") + (path.endsWith("/") ? "_index" : "");
            Path base = folder.resolve(method).resolve(host).normalize(), file = null;
            for (String name : query == null ? List.of(rel) : List.of(rel + "?" + query, rel)) {
                Path f = base.resolve(name).normalize();
                if (Files.isDirectory(f)) f = f.resolve("_index");
                if (file == null && f.startsWith(base) && Files.isRegularFile(f)) file = f;
            }
            int status = 404;
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            if (file == null) ex.getResponseHeaders().set("Content-Type", "application/json");
            else {
                status = 200;
                body = Files.readAllBytes(file);
                String text = new String(body, StandardCharsets.ISO_8859_1);
                if (text.startsWith("HTTP/")) {
                    Matcher end = Pattern.compile("\\r?\\n\\r?\\n|\\z").matcher(text);
                    end.find();
                    String[] lines = text.substring(0, end.start()).split("\r?\n");
                    status = Integer.parseInt(lines[0].split(" +")[1]);
                    for (String l : Arrays.copyOfRange(lines, 1, lines.length)) {
                        String[] kv = l.split(":", 2);
                        if (kv.length == 2 && !kv[0].trim().matches("(?i)content-length|transfer-encoding"))
                            ex.getResponseHeaders().add(kv[0].trim(), kv[1].trim());
                    }
                    body = Arrays.copyOfRange(body, end.end(), body.length);
                }
            }
            String line = method + " " + host + " " + path + (query == null ? "" : "?" + query) + " -> " + status;
            System.out.println("[ServiceHost] " + line);
            boolean noBody = body.length == 0 || method.equals("HEAD") || status == 204 || status == 304;
            ex.sendResponseHeaders(status, noBody ? -1 : body.length);
            if (!noBody) ex.getResponseBody().write(body);
        }
    }
}

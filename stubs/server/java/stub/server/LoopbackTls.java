// Stand-in for the app's backend (a game's server): the TLS part. The app downloads its language pack over
// HttpsURLConnection (LanguageService casts the connection), so the stand-in serves that file over HTTPS on a
// loopback port. This class makes one self-signed certificate per JVM (keytool from the running JDK, into a temp
// PKCS12 keystore; subject and SAN 127.0.0.1 / localhost), gives the server its SSLContext, and gives a run an
// SSLContext that trusts that certificate as well as the JDK's usual authorities. -Dstub.server.keystore=FILE keeps
// the key in a file, so a server started in another JVM (StubServer.main) and the app's JVM share it.
package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LoopbackTls {

    private static final char[] PASSWORD = "stub-server".toCharArray();
    private static KeyStore keyStore;
    private static X509Certificate certificate;

    private LoopbackTls() {
    }

    /** The server side: the generated key and certificate. */
    static synchronized SSLContext serverContext() throws GeneralSecurityException, IOException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The client side: trusts the generated certificate, and otherwise whatever the JDK trusts. */
    static synchronized SSLContext clientContext() throws GeneralSecurityException, IOException {
        keyStore();
        KeyStore ours = KeyStore.getInstance(KeyStore.getDefaultType());
        ours.load(null, null);
        ours.setCertificateEntry("stub-server", certificate);
        X509TrustManager mine = trustManager(ours);
        X509TrustManager jdk = trustManager(null);
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jdk.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    mine.checkServerTrusted(chain, authType);
                } catch (CertificateException notOurs) {
                    jdk.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] jdkIssuers = jdk.getAcceptedIssuers();
                X509Certificate[] all = new X509Certificate[jdkIssuers.length + 1];
                all[0] = certificate;
                System.arraycopy(jdkIssuers, 0, all, 1, jdkIssuers.length);
                return all;
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { both }, null);
        return context;
    }

    private static X509TrustManager trustManager(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }

    /**
     * Made once per JVM, so every server started in it shares the certificate a run trusts. With
     * -Dstub.server.keystore=FILE the key is kept in that PKCS12 file (made if missing), so a server and an app in
     * two JVMs share it.
     */
    private static KeyStore keyStore() throws GeneralSecurityException, IOException {
        if (null != keyStore) {
            return keyStore;
        }
        String kept = System.getProperty("stub.server.keystore");
        File file = null != kept ? new File(kept).getAbsoluteFile()
                : new File(Files.createTempDirectory("stub-server-tls").toFile(), "loopback.p12");
        if (!file.isFile()) {
            generate(file);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        if (null == kept) {
            file.delete();
            file.getParentFile().delete();
        }
        certificate = (X509Certificate) store.getCertificate("stub-server");
        keyStore = store;
        return store;
    }

    /** keytool from the running JDK: RSA 2048, ten years, CN and SAN 127.0.0.1 / localhost. */
    private static void generate(File file) throws IOException {
        file.getParentFile().mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-noprompt",
                "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        try {
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS) || 0 != process.exitValue() || !file.isFile()) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
    }
}

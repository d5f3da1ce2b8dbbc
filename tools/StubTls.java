/*
 * Prepares the tests' TLS and hosts files once per configuration. main builds a stamp key from the
 * IP, the name list, this machine's name and the password, and returns early when all four outputs
 * exist and the stamp matches. Otherwise it deletes old outputs, runs keytool three times to
 * generate, export and import the certificate, writes the hosts file, and writes the stamp last.
 */
import java.nio.file.*;
import java.util.*;

/**
 * Build step (generate-test-resources): what the tests' HTTPS backend and its clients need.
 * Usage: java tools/StubTls.java OUT_DIR PASSWORD IP
 * Writes OUT_DIR/server.p12 (self-signed RSA key and certificate for the backend's host names and IP),
 * OUT_DIR/truststore.p12 (that certificate) and OUT_DIR/hosts (jdk.net.hosts.file: every name, and this
 * machine's own name, -> IP).
 * Does nothing when they exist for the same IP and names.
 */
public class StubTls {
    static final List<String> NAMES = List.of("www.jobsite.example", "jobsite.example", "crm.example",
            "jobportal.example", "www.jobportal.example", "www.host.example", "careers.example",
            "www.careers-app.example", "app.example", "fcm.googleapis.com", "mail.jobsite.example", "localhost");

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]).toAbsolutePath();
        String password = args[1], ip = args[2];
        Path server = dir.resolve("server.p12"), trust = dir.resolve("truststore.p12"), hosts = dir.resolve("hosts");
        Path stamp = dir.resolve("stubs.stamp");
        String self = localHostName();
        // A change to the IP, the name list, the local host name or the password gives a different
        // key and forces regeneration.
        String key = ip + " " + String.join(",", NAMES) + " " + self + " " + password + "\n";
        if (Files.exists(server) && Files.exists(trust) && Files.exists(hosts) && Files.exists(stamp)
                && Files.readString(stamp).equals(key)) {
            System.out.println("[stub-tls] up to date for " + ip);
            return;
        }
        Files.createDirectories(dir);
        // The stamp is deleted first and rewritten only after every step succeeds, so a run that
        // fails partway leaves no stamp and the next run starts over. Removing the old keystores
        // also keeps keytool from failing on an existing alias.
        for (Path f : List.of(stamp, server, trust, hosts, dir.resolve("server.crt"))) Files.deleteIfExists(f);

        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=");
        for (String n : NAMES) san.append("dns:").append(n).append(',');
        san.append("ip:").append(ip);
        keytool(keytool, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + NAMES.get(0) + ",O=stubs", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", server.toString(), "-storepass", password, "-keypass", password);
        Path crt = dir.resolve("server.crt");
        keytool(keytool, "-exportcert", "-rfc", "-alias", "stubs", "-keystore", server.toString(),
                "-storepass", password, "-file", crt.toString());
        // The truststore holds only the exported certificate, under the same password.
        keytool(keytool, "-importcert", "-noprompt", "-alias", "stubs", "-file", crt.toString(),
                "-storetype", "PKCS12", "-keystore", trust.toString(), "-storepass", password);

        StringBuilder h = new StringBuilder("# jdk.net.hosts.file for the tests: every backend name on " + ip + "\n");
        for (String n : NAMES) h.append(ip).append(' ').append(n).append('\n');
        // the machine's own name too, so that InetAddress.getLocalHost() works under the hosts file
        if (self != null && !NAMES.contains(self)) h.append(ip).append(' ').append(self).append('\n');
        Files.writeString(hosts, h.toString());
        Files.writeString(stamp, key);
        System.out.println("[stub-tls] wrote server.p12, truststore.p12 and hosts for " + ip + " in " + dir);
    }

    static String localHostName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) { // "name: reason"
            String m = String.valueOf(e.getMessage());
            return m.contains(":") ? m.substring(0, m.indexOf(':')).trim() : null;
        }
    }

    static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor so keytool cannot block on a full pipe, and it
        // is printed only when keytool exits non-zero.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("keytool failed: " + String.join(" ", cmd));
        }
    }
}

/*
 * Checks CastCommands.parseSignedCommand and isAllowedUrl under Robolectric. Each command is JSON,
 * signed with SHA256withECDSA over its UTF-8 bytes and wrapped in a version-2 envelope of base64
 * key, body and signature. The signer and the key written into the envelope can differ, which is
 * how a forged signature is built. The fixed NOW is passed in as the clock, so the time windows
 * are exact. Every refusal must be an IllegalArgumentException with the message INVALID_COMMAND.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastCommandsTest {
    private static final long NOW = 1_000_000_000L;
    private static final String ID = "0123abcd-0123-4567-89ab-0123456789ab";

    private static String envelope(KeyPair signer, KeyPair claimed, JSONObject command) throws Exception {
        byte[] body = command.toString().getBytes(StandardCharsets.UTF_8);
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(signer.getPrivate());
        s.update(body);
        return new JSONObject().put("version", 2)
                .put("key", Base64.getEncoder().encodeToString(claimed.getPublic().getEncoded()))
                .put("body", Base64.getEncoder().encodeToString(body))
                .put("signature", Base64.getEncoder().encodeToString(s.sign())).toString();
    }

    private static KeyPair key() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        return g.generateKeyPair();
    }

    private static JSONObject command(String op, long sent, long expires) throws Exception {
        return new JSONObject().put("op", op).put("id", ID).put("sent", sent).put("expires", expires);
    }

    private static void assertRefused(String text) throws Exception {
        try {
            CastCommands.parseSignedCommand(NOW, text);
            // Reached only if parsing succeeded; an exception of any other type escapes and errors
            // the test.
            fail("accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("INVALID_COMMAND", e.getMessage());
        }
    }

    @Test
    public void goodSignedCommandIsAcceptedWithSenderKey() throws Exception {
        KeyPair k = key();
        JSONObject c = CastCommands.parseSignedCommand(NOW,
                envelope(k, k, command("seek", NOW, NOW + 60_000).put("positionMs", 5000)));
        assertEquals("seek", c.getString("op"));
        // The accepted command gains senderKey, the same base64 text as the envelope's key.
        assertEquals(Base64.getEncoder().encodeToString(k.getPublic().getEncoded()), c.getString("senderKey"));
    }

    @Test
    public void expiredOrFutureCommandsAreRefused() throws Exception {
        KeyPair k = key();
        // The command that expired 1 ms before NOW, the one sent 20 s after NOW and the one with a
        // 200 s lifetime are each refused. The 60 s lifetime accepted above puts the longest
        // allowed lifetime somewhere between 60 s and 200 s.
        assertRefused(envelope(k, k, command("play", NOW - 60_000, NOW - 1)));
        assertRefused(envelope(k, k, command("play", NOW + 20_000, NOW + 30_000)));
        assertRefused(envelope(k, k, command("play", NOW, NOW + 200_000)));
    }

    @Test
    public void signatureByAnotherKeyIsRefused() throws Exception {
        assertRefused(envelope(key(), key(), command("play", NOW, NOW + 60_000)));
    }

    @Test
    public void operationArgumentsAreChecked() throws Exception {
        KeyPair k = key();
        // Each command is well formed and correctly signed, so only its arguments or its op can
        // cause the refusal.
        assertRefused(envelope(k, k, command("volume", NOW, NOW + 1000).put("volume", 1.5)));
        assertRefused(envelope(k, k, command("track", NOW, NOW + 1000).put("trackType", "audio").put("trackId", "off")));
        assertRefused(envelope(k, k, command("wake", NOW, NOW + 1000).put("extra", 1)));
        assertRefused(envelope(k, k, command("reboot", NOW, NOW + 1000)));
    }

    @Test
    public void allowedUrlsAreHttpWithoutLocalHosts() {
        assertTrue(CastCommands.isAllowedUrl("https://cdn.example.com/a.m3u8"));
        assertFalse(CastCommands.isAllowedUrl("file:///sdcard/a.mp4"));
        assertFalse(CastCommands.isAllowedUrl("http://127.0.0.1/a"));
        assertFalse(CastCommands.isAllowedUrl("https://user:pw@cdn.example.com/a"));
        // A private-network address passes, so private-network hosts are not refused as such.
        assertTrue(CastCommands.isAllowedUrl("http://192.168.1.20/a.m3u8"));
        // Loopback, mapped, link-local and unspecified IPv6 literals must all be refused, and so
        // must odd IPv4 spellings: a single integer, hex, octal or zero-padded parts. The host is
        // the assertion message, naming any that passes.
        for (String host : new String[]{"[0:0:0:0:0:0:0:1]", "[::ffff:127.0.0.1]", "[fe80::1]", "[::]", "2130706433", "0x7f.1", "0177.0.0.1", "000.0.0.0"}) {
            assertFalse(host, CastCommands.isAllowedUrl("http://" + host + "/a.m3u8"));
        }
    }
}

/*
 * Tests the DNS proxy through the app's method channel, with a UDP responder on a loopback socket
 * playing the upstream server. setUp starts the responder thread before it starts the proxy on a
 * free port, so the first forwarded query already finds a listener. The proxy starts with one
 * upstream, one blocked domain and one blocked keyword. Each test sends raw DNS messages from
 * client and checks the answer byte by byte. The forwarded counter is shared with the responder
 * thread and shows whether a query reached the upstream. tearDown stops the proxy through the
 * channel before it closes the sockets.
 */
package com.idc.legendvpn;

import static com.idc.legendvpn.ChannelReply.args;
import static com.idc.legendvpn.ChannelReply.invoke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.vpn.stop.DnsProxy;
import app.vpn.stop.DnsWorker;
import dnsstate.DnsProxyState;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import threads.DnsWorkerThread;

/** The DNS proxy through its channel, with a UDP responder of the test's own as the upstream. */
@RunWith(RobolectricTestRunner.class)
public class DnsProxyChannelTest {
    private static final String UPSTREAM = "127.0.53.1";
    /**
     * Every forwarded A query is answered with these four bytes, and the cache test compares the
     * last four bytes of an answer against them.
     */
    private static final byte[] UPSTREAM_ADDRESS = {10, 1, 2, 3};

    /**
     * Counts only the queries the responder answered; silent ones are not counted. The responder
     * thread writes it while test threads read it, hence the atomic.
     */
    private final AtomicInteger forwarded = new AtomicInteger();
    private DatagramSocket upstream;
    private DatagramSocket client;
    private MainActivity app;
    private int port;

    @Before
    public void setUp() throws Exception {
        upstream = new DatagramSocket(new InetSocketAddress(UPSTREAM, 53));
        Thread responder = new Thread(this::answerQueries);
        responder.setDaemon(true);
        responder.start();
        client = new DatagramSocket();
        // Without a timeout, ask would block forever when the proxy stays silent; with it, receive
        // throws after 3 s and the test fails.
        client.setSoTimeout(3000);
        app = ChannelReply.startApp();
        // The probe socket is closed before the proxy binds, so another process could take the
        // port in between.
        port = freePort();
        // The blocked domain is given in mixed case with a trailing dot, yet
        // blockedNamesGetLocalAnswers expects cdn.ads.example.com to be blocked. The test
        // therefore relies on case-blind matching of the domain and its subdomains.
        Map<?, ?> started = invoke(app, MainActivity.DNS_PROXY_CHANNEL, "start", args("listenPort", port,
                "upstreams", Collections.singletonList(UPSTREAM), "blockDomains", Collections.singletonList("Ads.Example.com."),
                "blockKeywords", Collections.singletonList("tracker"))).map();
        assertEquals("started", started.get("reason"));
    }

    @After
    public void tearDown() throws Exception {
        invoke(app, MainActivity.DNS_PROXY_CHANNEL, "stop", null);
        upstream.close();
        client.close();
    }

    /** Answers each query with one A record of UPSTREAM_ADDRESS, except names starting with "silent". */
    private void answerQueries() {
        byte[] buffer = new byte[512];
        while (!upstream.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                upstream.receive(packet);
                byte[] query = Arrays.copyOf(buffer, packet.getLength());
                // A DNS header is 12 bytes and byte 12 is the first label's length, so bytes 13 to
                // 18 hold its first six characters. For silent.example.org they read silent, and
                // that query is dropped unanswered.
                if (new String(query, 13, 6, StandardCharsets.US_ASCII).equals("silent")) {
                    continue;
                }
                forwarded.incrementAndGet();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                answer.write(query, 0, 2);
                // Flags 0x8180 set the response bit, recursion desired and recursion available,
                // with rcode 0. The counts that follow are one question, one answer, and no
                // authority or additional records.
                answer.write(new byte[] {(byte) 0x81, (byte) 0x80, 0, 1, 0, 1, 0, 0, 0, 0});
                answer.write(query, 12, query.length - 12);
                // A compression pointer 0xC00C back to the name at offset 12, then type A, class
                // IN, TTL 30 and data length 4.
                answer.write(new byte[] {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 30, 0, 4});
                answer.write(UPSTREAM_ADDRESS);
                upstream.send(new DatagramPacket(answer.toByteArray(), answer.size(), packet.getSocketAddress()));
            } catch (Exception closed) {
                return;
            }
        }
    }

    private static int freePort() throws Exception {
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }

    private static byte[] query(int id, String name, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.writeBytes(new byte[] {1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
        }
        out.writeBytes(new byte[] {0, 0, (byte) type, 0, 1});
        return out.toByteArray();
    }

    /**
     * Sends one query to the proxy and returns the first datagram that comes back. The 512-byte
     * buffer truncates any longer reply.
     */
    private byte[] ask(byte[] query) throws Exception {
        client.send(new DatagramPacket(query, query.length, InetAddress.getByName("127.0.0.1"), port));
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        client.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    private static int u16(byte[] message, int offset) {
        return (message[offset] & 255) << 8 | (message[offset + 1] & 255);
    }

    /** Checks the header of an answer to query: same id and question, these flags and answer count. */
    private static void assertHeader(byte[] query, byte[] answer, int flags, int answers) {
        assertEquals(u16(query, 0), u16(answer, 0));
        assertEquals(flags, u16(answer, 2));
        assertEquals(1, u16(answer, 4));
        assertEquals(answers, u16(answer, 6));
        // The sum of two unsigned values is zero only when both the authority and the additional
        // counts are zero.
        assertEquals(0, u16(answer, 8) + u16(answer, 10));
        // The answer must repeat the question section byte for byte, from offset 12 to the end of
        // the query.
        assertArrayEquals(Arrays.copyOfRange(query, 12, query.length), Arrays.copyOfRange(answer, 12, query.length));
    }

    @Test
    public void blockedNamesGetLocalAnswers() throws Exception {
        byte[] a = query(0x1234, "cdn.ads.example.com", 1);
        byte[] answer = ask(a);
        assertHeader(a, answer, 0x8180, 1);
        byte[] record = Arrays.copyOfRange(answer, a.length, answer.length);
        // Bytes 6 to 9 of the record, the TTL, are left unchecked. The data is length 4 with
        // address 0.0.0.0.
        assertArrayEquals(new byte[] {(byte) 0xC0, 12, 0, 1, 0, 1}, Arrays.copyOf(record, 6));
        assertArrayEquals(new byte[] {0, 4, 0, 0, 0, 0}, Arrays.copyOfRange(record, 10, record.length));

        // mytracker.net is blocked only because it contains the keyword tracker. Type 28 (AAAA)
        // must get 16 zero bytes of address.
        byte[] aaaa = query(0x2345, "mytracker.net", 28);
        answer = ask(aaaa);
        assertHeader(aaaa, answer, 0x8180, 1);
        assertEquals(28, u16(answer, aaaa.length + 2));
        assertEquals(16, u16(answer, aaaa.length + 10));
        assertArrayEquals(new byte[16], Arrays.copyOfRange(answer, aaaa.length + 12, answer.length));

        // Type 16 (TXT) for a blocked name gets NOERROR with no records. The answer is then
        // exactly as long as the query.
        byte[] txt = query(0x3456, "ads.example.com", 16);
        answer = ask(txt);
        assertHeader(txt, answer, 0x8180, 0);
        assertEquals(txt.length, answer.length);
        assertEquals(0, forwarded.get());
    }

    @Test
    public void allowedNamesAreForwardedThenAnsweredFromTheCache() throws Exception {
        byte[] first = query(0x0101, "www.example.org", 1);
        byte[] answer = ask(first);
        assertHeader(first, answer, 0x8180, 1);
        assertArrayEquals(UPSTREAM_ADDRESS, Arrays.copyOfRange(answer, answer.length - 4, answer.length));

        byte[] again = query(0x0202, "www.example.org", 1);
        byte[] cached = ask(again);
        assertEquals(0x0202, u16(cached, 0));
        // Only the id is rewritten in the cached answer; every later byte, TTL included, matches
        // the first answer. The counter staying at 1 shows the upstream saw one query.
        assertArrayEquals(Arrays.copyOfRange(answer, 2, answer.length), Arrays.copyOfRange(cached, 2, cached.length));
        assertEquals(1, forwarded.get());
    }

    @Test
    public void aNameNoUpstreamAnswersGetsServfail() throws Exception {
        byte[] silent = query(0x4242, "silent.example.org", 1);
        byte[] answer = ask(silent);
        // 0x8182 is 0x8180 with rcode 2 (SERVFAIL). It must arrive within the 3 s client timeout,
        // so the proxy gives up on the upstream sooner.
        assertHeader(silent, answer, 0x8182, 0);
        assertEquals(silent.length, answer.length);
    }

    @Test
    public void theWorkerEndsWhenItsSocketFailsWhileRunning() throws Exception {
        DnsProxy proxy = DnsProxyState.instance;
        // A socket closed beforehand makes the worker's first receive fail. The test then expects
        // the new worker thread to end within 2 s rather than spin.
        proxy.socket.close();
        Thread worker = new DnsWorkerThread(new DnsWorker(proxy, proxy.socket));
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void stopClosesTheSocketAndATakenPortFailsToBind() throws Exception {
        DatagramSocket socket = DnsProxyState.instance.socket;
        assertEquals(Boolean.TRUE, invoke(app, MainActivity.DNS_PROXY_CHANNEL, "stop", null).map().get("stopped"));
        assertTrue(socket.isClosed());
        try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // The port is held open by taken, so the start must fail to bind. tearDown's later
            // stop then runs on a proxy that is already stopped.
            Map<?, ?> reply = invoke(app, MainActivity.DNS_PROXY_CHANNEL, "start", args("listenPort", taken.getLocalPort())).map();
            assertEquals(Boolean.FALSE, reply.get("success"));
            assertEquals("bind_failed", reply.get("reason"));
        }
    }
}

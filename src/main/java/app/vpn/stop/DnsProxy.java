/*
 * Answers DNS queries for a local resolver. resolve reads the query name and answers locally when
 * the name matches a blocked domain suffix or keyword. Otherwise it serves a cached upstream
 * reply, or forwards the raw query over UDP to each upstream server in turn. Block decisions and
 * successful upstream replies are kept in two time-limited maps that every access locks, and stop
 * clears both after clearing running and closing socket. buildResponse and the failure reply in
 * resolve both need the question to end at an offset of at least 13 that fits in the query;
 * otherwise they return an empty array, which DnsWorker treats as no reply.
 */
package app.vpn.stop;

import android.util.Log;

import collections.CollectionHelpers;
import collections.EmptyValues;
import collections.ListUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import results.Results;

import text.StringUtils;

public final class DnsProxy {
    /**
     * Read by DnsWorker's loop. stop clears it before closing the socket, so the SocketException
     * that follows is taken as a shutdown rather than a failure.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public DatagramSocket socket;
    public final List domains;
    public final List keywords;
    /**
     * Maps the query bytes after the transaction id, as rendered by Arrays.toString, to a Pair of
     * expiry time in milliseconds and the raw upstream reply. It is emptied wholesale once it
     * holds more than 3000 entries.
     */
    public final LinkedHashMap responseCache;
    /**
     * Maps a blocked domain to the time in milliseconds until which it is answered locally without
     * rescanning the lists. It is emptied once it holds more than 5000 entries.
     */
    public final LinkedHashMap blockExpiry;
    public final List upstreamServers;
    /**
     * A cached reply lives 60 seconds, counted from when its query arrived; the TTLs inside the
     * reply are ignored.
     */
    public final long cacheTtl;
    /**
     * A remembered block lasts 5 minutes.
     */
    public final long blockTtl;

    public DnsProxy(String host, int port, List blockDomains, List blockKeywords, List upstreams) {
        ArrayList trimmedDomains = new ArrayList(blockDomains.size());
        Iterator domainIterator = blockDomains.iterator();
        while (domainIterator.hasNext()) {
            // Each domain is trimmed, lower-cased with the root locale and stripped of trailing
            // dots, so " Example.COM. " becomes "example.com". Entries left empty are dropped
            // below.
            String domain = StringsKt.trim((String) domainIterator.next()).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(domain, "toLowerCase(...)");
            trimmedDomains.add(StringsKt.trimEnd(domain, '.'));
        }
        ArrayList nonEmptyDomains = new ArrayList();
        for (Object domain : trimmedDomains) {
            if (((String) domain).length() > 0) {
                nonEmptyDomains.add(domain);
            }
        }
        this.domains = CollectionHelpers.toList(nonEmptyDomains);
        ArrayList trimmedKeywords = new ArrayList(blockKeywords.size());
        Iterator keywordIterator = blockKeywords.iterator();
        while (keywordIterator.hasNext()) {
            // Keywords get the same trimming and lower-casing but keep any dots.
            String keyword = StringsKt.trim((String) keywordIterator.next()).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(keyword, "toLowerCase(...)");
            trimmedKeywords.add(keyword);
        }
        ArrayList nonEmptyKeywords = new ArrayList();
        for (Object keyword : trimmedKeywords) {
            if (((String) keyword).length() > 0) {
                nonEmptyKeywords.add(keyword);
            }
        }
        this.keywords = CollectionHelpers.toList(nonEmptyKeywords);
        ArrayList trimmedServers = new ArrayList(upstreams.size());
        Iterator serverIterator = upstreams.iterator();
        while (serverIterator.hasNext()) {
            trimmedServers.add(StringsKt.trim((String) serverIterator.next()).toString());
        }
        ArrayList validServers = new ArrayList();
        for (Object server : trimmedServers) {
            String serverText = (String) server;
            // Accepts only dotted-quad text or IPv6-style text containing a colon, so a host name
            // such as dns.google is dropped. The pattern is compiled again for each entry.
            Pattern pattern = Pattern.compile("(?:\\d{1,3}\\.){3}\\d{1,3}|[0-9A-Fa-f.]*:[0-9A-Fa-f:.]*");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Intrinsics.checkNotNullParameter(serverText, "input");
            if (pattern.matcher(serverText).matches() && !serverText.equals("")) {
                validServers.add(server);
            }
        }
        List servers = CollectionHelpers.toList(validServers);
        // If no entry survives, four public resolvers are used instead, so the upstream list is
        // never empty.
        if (!servers.isEmpty()) {
            this.upstreamServers = servers;
        } else {
            this.upstreamServers = ListUtils.listOf(new String[]{"1.1.1.1", "1.0.0.1", "8.8.8.8", "8.8.4.4"});
        }
        this.responseCache = new LinkedHashMap();
        this.blockExpiry = new LinkedHashMap();
        this.cacheTtl = 60000L;
        this.blockTtl = 300000L;
    }

    public final void stop() {
        // Clearing the flag first means the worker's receive, broken by the close below, ends its
        // loop quietly.
        this.running.set(false);
        try {
            DatagramSocket datagramSocket = this.socket;
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        } catch (Throwable unused) {
        }
        this.socket = null;
        synchronized (this.responseCache) {
            this.responseCache.clear();
        }
        synchronized (this.blockExpiry) {
            this.blockExpiry.clear();
        }
        Log.i("SampleDnsProxy", "stopped");
    }

    // Local reply for a blocked name; the question type 1 is A, 28 is AAAA.
    public static byte[] buildResponse(byte[] query) {
        int questionEnd = findQuestionEnd(query);
        // findQuestionEnd returns 0 for a bad name, and the upper bound rejects a question whose
        // type and class would run past the end.
        if (questionEnd >= 13 && questionEnd <= query.length) {
            int typeOffset = questionEnd - 4;
            int type = 0;
            if (questionEnd >= 13 && questionEnd <= query.length) {
                // The 16-bit question type is read big-endian from the first two of the four bytes
                // before questionEnd; the class takes the last two.
                int high = (query[typeOffset] & 255) << 8;
                int lowOffset = typeOffset + 1;
                int low = query[lowOffset] & 255;
                type = high | low;
            }
            // Header shared by the A and AAAA replies: the query id, flags 0x8180 (a response with
            // no error) and the query's question count.
            byte[] header = ArraysKt.plus(ArraysKt.plus(ArraysKt.copyOfRange(query, 0, 2), new byte[]{(byte) 0x81, (byte) 0x80}), ArraysKt.copyOfRange(query, 4, 6));
            byte[] question = ArraysKt.copyOfRange(query, 12, questionEnd);
            if (type != 1) {
                if (type != 28) {
                    if (questionEnd < 13 || questionEnd > query.length) {
                        return new byte[0];
                    }
                    // Any other type gets an answer-less reply: the question count is copied, the
                    // three remaining counts are zeroed by new byte[6], and the question follows.
                    return ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.copyOfRange(query, 0, 2), new byte[]{(byte) 0x81, (byte) 0x80}), ArraysKt.copyOfRange(query, 4, 6)), new byte[6]), ArraysKt.copyOfRange(query, 12, questionEnd));
                }
                // AAAA gets one answer: its name is a pointer to offset 12, then type 28, class 1,
                // TTL 60 seconds and 16 zero bytes, the unspecified IPv6 address.
                return ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(header, new byte[]{0, 1, 0, 0, 0, 0}), question), new byte[]{(byte) 0xC0, 12, 0, 28, 0, 1, 0, 0, 0, 60, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            }
            // A gets the same shape with type 1 and four zero bytes, so the name resolves to
            // 0.0.0.0.
            return ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(header, new byte[]{0, 1, 0, 0, 0, 0}), question), new byte[]{(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 0, 0, 0, 0});
        }
        return new byte[0];
    }

    // Offset just past the question's type and class, or 0 for a malformed or compressed name.
    public static int findQuestionEnd(byte[] query) {
        // Walks labels from the end of the 12-byte header. For the name a.b, the bytes 1 'a' 1 'b'
        // 0 sit at 12..16; the zero is read at 16, i becomes 17 and 21 is returned. The result is
        // not checked against the length here; callers check it.
        int i = 12;
        while (i < query.length) {
            int labelLength = query[i] & 255;
            i++;
            if (labelLength == 0) {
                return i + 4;
            }
            // Either of the top two bits set marks a compression pointer or reserved label form,
            // which this parser treats as unreadable.
            if ((labelLength & 192) != 0) {
                return 0;
            }
            i += labelLength;
        }
        return 0;
    }

    public final byte[] resolve(byte[] query) {
        // A compressed or overrunning label breaks out before the join and leaves the name empty,
        // which skips the block checks. A name that runs off the end without its zero byte still
        // joins the labels read so far.
        String name = "";
        if (query.length >= 12) {
            int i = 12;
            ArrayList labels = new ArrayList();
            while (true) {
                if (i < query.length) {
                    int labelLength = query[i] & 255;
                    i++;
                    if (labelLength != 0) {
                        if ((labelLength & 192) != 0) {
                            break;
                        }
                        int next = i + labelLength;
                        if (next > query.length) {
                            break;
                        }
                        labels.add(new String(query, i, labelLength, Charsets.UTF_8));
                        i = next;
                        continue;
                    }
                }
                name = CollectionHelpers.join(labels, ".", null, null, null, 62);
                break;
            }
        }
        String lowerCaseName = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCaseName, "toLowerCase(...)");
        String domain = StringsKt.trimEnd(lowerCaseName, '.');
        long currentTimeMillis = System.currentTimeMillis();
        if (domain.length() > 0) {
            synchronized (this.blockExpiry) {
                Long expiry = (Long) this.blockExpiry.get(domain);
                // A remembered block still in force is answered at once. An expired one is
                // removed, and the lists are checked again.
                if (expiry != null && expiry.longValue() > currentTimeMillis) {
                    return buildResponse(query);
                }
                if (expiry != null) {
                    this.blockExpiry.remove(domain);
                }
            }
            boolean blocked = false;
            for (Object entry : this.domains) {
                String blockedDomain = (String) entry;
                // Matches the domain itself or any subdomain: ads.example.com matches example.com,
                // but badexample.com does not, because the suffix must start with a dot.
                if (domain.equals(blockedDomain) || StringsKt.endsWith(domain, "." + blockedDomain, false)) {
                    blocked = true;
                    break;
                }
            }
            if (!blocked) {
                for (Object entry : this.keywords) {
                    if (StringUtils.containsText(domain, (String) entry, false)) {
                        blocked = true;
                        break;
                    }
                }
            }
            if (blocked) {
                synchronized (this.blockExpiry) {
                    // Clearing the whole map bounds its size without tracking age order.
                    if (this.blockExpiry.size() > 5000) {
                        this.blockExpiry.clear();
                    }
                    this.blockExpiry.put(domain, Long.valueOf(currentTimeMillis + this.blockTtl));
                }
                return buildResponse(query);
            }
        }
        // The cache key is the query without its 2-byte transaction id.
        int count = query.length - 2;
        // Queries shorter than two bytes give an empty key. For a 30-byte query, count is 28 and
        // the tail branch copies bytes 2 through 29.
        if (count < 0) {
            count = 0;
        }
        Collection collection;
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        } else if (count == 0) {
            collection = EmptyValues.instance;
        } else if (count >= query.length) {
            int length = query.length;
            if (length == 0) {
                collection = EmptyValues.instance;
            } else if (length != 1) {
                ArrayList allBytes = new ArrayList(query.length);
                for (byte b : query) {
                    allBytes.add(Byte.valueOf(b));
                }
                collection = allBytes;
            } else {
                collection = Results.of(Byte.valueOf(query[0]));
            }
        } else if (count != 1) {
            ArrayList tailBytes = new ArrayList(count);
            int start = query.length - count;
            int end = query.length;
            for (int index = start; index < end; index++) {
                tailBytes.add(Byte.valueOf(query[index]));
            }
            collection = tailBytes;
        } else {
            collection = Results.of(Byte.valueOf(query[query.length - 1]));
        }
        byte[] keyBytes = new byte[collection.size()];
        Iterator keyIterator = collection.iterator();
        int position = 0;
        while (keyIterator.hasNext()) {
            keyBytes[position] = ((Number) keyIterator.next()).byteValue();
            position++;
        }
        String cacheKey = Arrays.toString(keyBytes);
        Intrinsics.checkNotNullExpressionValue(cacheKey, "toString(...)");
        synchronized (this.responseCache) {
            Pair cached = (Pair) this.responseCache.get(cacheKey);
            // On a live hit, this query's transaction id is spliced over the stored reply's first
            // two bytes, so the client can match the reply to its request.
            if (cached != null && ((Number) cached.getFirst()).longValue() > currentTimeMillis) {
                byte[] cachedResponse = (byte[]) cached.getSecond();
                return ArraysKt.plus(ArraysKt.copyOfRange(query, 0, 2), ArraysKt.copyOfRange(cachedResponse, 2, cachedResponse.length));
            }
            if (cached != null) {
                this.responseCache.remove(cacheKey);
            }
        }
        // All upstream attempts share a 650 ms budget, checked after each failed server, and each
        // receive waits 180 ms. If the four default servers all time out, the third fails near 540
        // ms, still under budget, so the fourth is tried too.
        long deadline = System.currentTimeMillis() + 650;
        Iterator servers = this.upstreamServers.iterator();
        byte[] response;
        while (true) {
            if (servers.hasNext()) {
                String server = (String) servers.next();
                try {
                    DatagramSocket upstream = new DatagramSocket();
                    byte[] received = null;
                    try {
                        upstream.setSoTimeout(180);
                        InetAddress address = InetAddress.getByName(server);
                        upstream.send(new DatagramPacket(query, query.length, address, 53));
                        byte[] buffer = new byte[4096];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        upstream.receive(packet);
                        // Replies shorter than a DNS header count as failures, and the next server
                        // is tried.
                        if (packet.getLength() >= 12) {
                            received = Arrays.copyOf(buffer, packet.getLength());
                            Intrinsics.checkNotNullExpressionValue(received, "copyOf(...)");
                        }
                    } catch (Throwable error) {
                        // closeFinally closes the socket before the error is rethrown to the outer
                        // catch, which swallows it and moves on to the next server.
                        CloseableKt.closeFinally(upstream, error);
                        throw error;
                    }
                    upstream.close();
                    if (received != null) {
                        response = received;
                        break;
                    }
                } catch (Throwable ignored) {
                }
                if (System.currentTimeMillis() < deadline) {
                    continue;
                }
            }
            // Reached when the servers run out or the budget is spent.
            response = new byte[0];
            break;
        }
        // Only replies whose response code, the low four bits of byte 3, is zero are cached, so an
        // error reply is not reused and the next identical query goes upstream again.
        if (response.length >= 12 && (response[3] & 15) == 0) {
            synchronized (this.responseCache) {
                if (this.responseCache.size() > 3000) {
                    this.responseCache.clear();
                }
                this.responseCache.put(cacheKey, new Pair(Long.valueOf(currentTimeMillis + this.cacheTtl), response));
            }
        }
        if (response.length == 0) {
            int questionEnd = findQuestionEnd(query);
            if (questionEnd < 13 || questionEnd > query.length) {
                response = new byte[0];
            } else {
                // With no upstream reply, the client gets flags 0x8182, response code 2 (server
                // failure), with its question echoed. An unparseable question yields an empty
                // array, and no reply is sent.
                response = ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.copyOfRange(query, 0, 2), new byte[]{(byte) 0x81, (byte) 0x82}), ArraysKt.copyOfRange(query, 4, 6)), new byte[6]), ArraysKt.copyOfRange(query, 12, questionEnd));
            }
        }
        return response;
    }
}

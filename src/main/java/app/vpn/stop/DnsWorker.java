/*
 * Serves a DnsProxy on the socket it is given. Each received datagram is passed to resolve, and
 * any non-empty result is sent back to the sender's address and port. The loop ends once the
 * proxy's running flag is cleared, or when the socket fails while the flag is still set.
 */
package app.vpn.stop;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DnsWorker implements Function0<Unit> {
    public final DnsProxy proxy;
    public final DatagramSocket socket;

    public DnsWorker(DnsProxy dnsProxy, DatagramSocket datagramSocket) {
        this.proxy = dnsProxy;
        this.socket = datagramSocket;
    }

    @Override
    public final Unit invoke() {
        byte[] buffer = new byte[1500];
        while (this.proxy.running.get()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                this.socket.receive(packet);
                byte[] data = packet.getData();
                Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                // Copying only the received span gives resolve an array of the datagram's exact
                // length instead of the whole 1500-byte buffer, which is reused for every packet.
                byte[] response = this.proxy.resolve(ArraysKt.copyOfRange(data, packet.getOffset(), packet.getOffset() + packet.getLength()));
                // An empty result means no reply could be built, so nothing is sent.
                if (response.length == 0) {
                    continue;
                } else {
                    this.socket.send(new DatagramPacket(response, response.length, packet.getAddress(), packet.getPort()));
                }
            } catch (SocketTimeoutException timeout) {
            } catch (SocketException closed) {
                // After stop has cleared running, this exception is the expected close; continue
                // re-checks the flag and ends the loop. While still running, it is treated as
                // fatal and the loop stops.
                if (this.proxy.running.get()) {
                    Log.w("SampleDnsProxy", "socket closed while running");
                    break;
                } else {
                    continue;
                }
            } catch (Throwable error) {
                // Any other failure loses only that query, and the loop keeps serving.
                Log.w("SampleDnsProxy", "query handling ignored: " + error.getMessage());
            }
        }
        return Unit.INSTANCE;
    }
}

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
        DatagramSocket datagramSocket = this.socket;
        byte[] buffer = new byte[1500];
        while (this.proxy.running.get()) {
            try {
                DatagramPacket datagramPacket = new DatagramPacket(buffer, 1500);
                datagramSocket.receive(datagramPacket);
                byte[] data = datagramPacket.getData();
                Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                byte[] resolve = this.proxy.resolve(ArraysKt.copyOfRange(data, datagramPacket.getOffset(), datagramPacket.getOffset() + datagramPacket.getLength()));
                if (resolve.length == 0) {
                    continue;
                } else {
                    datagramSocket.send(new DatagramPacket(resolve, resolve.length, datagramPacket.getAddress(), datagramPacket.getPort()));
                }
            } catch (SocketTimeoutException unused) {
            } catch (SocketException unused2) {
                if (this.proxy.running.get()) {
                    Log.w("SampleDnsProxy", "socket closed while running");
                    break;
                } else {
                    continue;
                }
            } catch (Throwable error) {
                Log.w("SampleDnsProxy", "query handling ignored: " + error.getMessage());
            }
        }
        return Unit.INSTANCE;
    }
}

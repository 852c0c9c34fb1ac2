package plugin.singbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import I1.d_2;
import Q1.p_2;
import R1.h_2;
import X1.v;
import g2.a_2;
import u0.f_2;

public final class ForegroundServiceStarter extends K1.i_2 implements p_2 {

    public final FlutterSingboxPlugin getContext;

    public final Intent allAdminUsers;

    public ForegroundServiceStarter(
            final FlutterSingboxPlugin $receiver,
            final Intent $serviceIntent,
            final d_2 $completion) {
        super(2, $completion);
        this.getContext = $receiver;
        this.allAdminUsers = $serviceIntent;
    }

    @Override
    public final Object e(final Object anchorHash, final Object post) {
        ((ForegroundServiceStarter) h((d_2) post, (v) anchorHash)).j(E1.i_2.a);
        return E1.i_2.a;
    }

    @Override
    public final d_2 h(final d_2 $completion, final Object subject) {
        return new ForegroundServiceStarter(this.getContext, this.allAdminUsers, $completion);
    }

    @Override
    public final Object j(final Object valueOf) {
        f_2.L(valueOf);
        Log.e("FlutterSingboxPlugin", "Starting foreground service");
        final FlutterSingboxPlugin $this$onAttachedToEngine = this.getContext;
        final Context context = $this$onAttachedToEngine.context;
        // A missing context throws here, so no start request is sent.
        if (context == null) {
            h_2.g("context");
            throw null;
        }
        a_2.O(context, allAdminUsers);
        // This logs only after a_2.O returns, not that the service is running.
        Log.e("FlutterSingboxPlugin", "Service start request sent");
        return E1.i_2.a;
    }

}

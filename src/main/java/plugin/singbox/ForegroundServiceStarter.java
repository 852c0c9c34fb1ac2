package plugin.singbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import I1.d_2;
import Q1.p_2;
import X1.v;
import g2.a_2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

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
        ((ForegroundServiceStarter) h((d_2) post, (v) anchorHash)).j(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final d_2 h(final d_2 $completion, final Object subject) {
        return new ForegroundServiceStarter(this.getContext, this.allAdminUsers, $completion);
    }

    @Override
    public final Object j(final Object valueOf) {
        ResultKt.throwOnFailure(valueOf);
        Log.e("FlutterSingboxPlugin", "Starting foreground service");
        final FlutterSingboxPlugin $this$onAttachedToEngine = this.getContext;
        final Context context = $this$onAttachedToEngine.context;
        // A missing context throws here, so no start request is sent.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        a_2.O(context, allAdminUsers);
        // This logs only after a_2.O returns, not that the service is running.
        Log.e("FlutterSingboxPlugin", "Service start request sent");
        return Unit.INSTANCE;
    }

}

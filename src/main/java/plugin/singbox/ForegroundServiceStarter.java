/*
 * Starts an Android foreground service from a coroutine, using the plugin's context and an intent
 * captured at construction. invoke builds a fresh instance through create and runs invokeSuspend
 * once with Unit; the body never suspends, so all its work happens in that single call.
 */
package plugin.singbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import compat.ContextCompat;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ForegroundServiceStarter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FlutterSingboxPlugin plugin;

    public final Intent serviceIntent;

    public ForegroundServiceStarter(
            final FlutterSingboxPlugin plugin,
            final Intent serviceIntent,
            final Continuation completion) {
        // Arity 2 matches the Function2 shape of (scope, completion).
        super(2, completion);
        this.plugin = plugin;
        this.serviceIntent = serviceIntent;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        ((ForegroundServiceStarter) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        // The value argument is ignored; each new instance gets the same plugin and intent.
        return new ForegroundServiceStarter(this.plugin, this.serviceIntent, completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume value is rethrown here, before anything is logged or started.
        ResultKt.throwOnFailure(result);
        Log.e("FlutterSingboxPlugin", "Starting foreground service");
        final Context context = this.plugin.context;
        // An unset context raises UninitializedPropertyAccessException naming "context", so the
        // following throw is never reached.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        ContextCompat.startForegroundService(context, serviceIntent);
        // This logs only after startForegroundService returns, not that the service is running.
        Log.e("FlutterSingboxPlugin", "Service start request sent");
        return Unit.INSTANCE;
    }

}

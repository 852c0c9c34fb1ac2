/*
 * Robolectric tests for the messaging layer between the app and Dart. They cover the instance
 * manager's removeStrongReference and clear handlers, reply callbacks routed by MessageRouter
 * kinds, a key-event reply, a class-list view filter and a cancel action. Instances are registered
 * by hand in the four maps the manager keeps, and messages then go through the app's engine under
 * the instance-manager channel prefix. A shared PigeonInstance stores the failure from each
 * callback's Kotlin Result in a field that the tests read afterwards.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.idc.legendvpn.ChannelReply;
import com.idc.legendvpn.MainActivity;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import kotlin.Result;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PigeonCallbacksTest {
    /**
     * Records destroy() so a test can see that removal destroyed the instance.
     */
    private static final class Tracked implements Destroyable {
        boolean destroyed;

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * The failure from the last callback, or null after a success; tests preset it to a fresh
     * Throwable to prove that a callback cleared it.
     */
    private Throwable failure;

    /**
     * Java sees the boxed Result class, so its unbox-impl and exceptionOrNull-impl methods are
     * called through reflection.
     */
    private final PigeonInstance instance = new PigeonInstance(result -> {
        try {
            Object value = Result.class.getMethod("unbox-impl").invoke(result);
            failure = (Throwable) Result.class.getMethod("exceptionOrNull-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Unit.INSTANCE;
    });

    /**
     * Stores the instance the way the manager does: instance to id, id to weak reference, weak
     * reference to id, and id to the strong instance.
     */
    private static void add(PigeonApi api, long identifier, Object instance) {
        WeakReference<Object> reference = new WeakReference<>(instance);
        api.getIdentifierMap().put(instance, identifier);
        api.getWeakMap().put(identifier, reference);
        api.getReferenceMap().put(reference, identifier);
        api.getInstances().put(identifier, instance);
    }

    /**
     * Reads the reply without waiting, so a value is seen only when the handler answered
     * synchronously.
     */
    private static Object send(MainActivity app, String method, Object message) {
        ChannelReply reply = new ChannelReply();
        app.flutterEngine.send(MainActivity.INSTANCE_MANAGER + method, message, reply);
        return reply.value;
    }

    @Test
    public void removeStrongReferenceDestroysAndReleasesOneInstance() {
        MainActivity app = ChannelReply.startApp();
        PigeonApi api = app.instanceManager;
        Tracked tracked = new Tracked();
        Object plain = new Object();
        add(api, 7, tracked);
        add(api, 8, plain);

        // The Integer id 7 works here just as the Long 99 does below, and a success reply is a
        // one-element list holding null.
        assertEquals(Collections.singletonList(null), send(app, "removeStrongReference", List.of(7)));
        assertTrue(tracked.destroyed);
        assertEquals(Collections.singleton(8L), api.getInstances().keySet());
        // An unknown id is not an error and leaves the maps unchanged.
        assertEquals(Collections.singletonList(null), send(app, "removeStrongReference", List.of(99L)));
        assertEquals(Collections.singleton(8L), api.getInstances().keySet());

        // Once stopped, the handler answers with an error list of class name, message and details,
        // and keeps the instance.
        api.setStopped(true);
        List<?> error = (List<?>) send(app, "removeStrongReference", List.of(8));
        assertEquals("IllegalStateException", error.get(0));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"));
        assertEquals(Collections.singleton(8L), api.getInstances().keySet());
    }

    @Test
    public void clearEmptiesAllFourMaps() {
        MainActivity app = ChannelReply.startApp();
        PigeonApi api = app.instanceManager;
        add(api, 1, new Tracked());
        // clear takes no arguments and replies with the same null-holding list.
        assertEquals(Collections.singletonList(null), send(app, "clear", null));
        assertTrue(api.getIdentifierMap().isEmpty() && api.getWeakMap().isEmpty() && api.getInstances().isEmpty() && api.getReferenceMap().isEmpty());
    }

    @Test
    public void newInstanceRepliesReachTheCallback() {
        // Kind 0 treats an empty list as success, and kind 1 treats a list holding one null as
        // success.
        failure = new Throwable();
        new MessageRouter(0, instance).onMessage(List.of());
        assertNull(failure);
        failure = new Throwable();
        new MessageRouter(1, instance).onMessage(Collections.singletonList(null));
        assertNull(failure);

        // A three-element list is read as the code, message and details of a FlutterError.
        new MessageRouter(0, instance).onMessage(List.of("bad-view", "no such view", "details"));
        FlutterError error = (FlutterError) failure;
        assertEquals("bad-view", error.getCode());
        assertEquals("no such view", error.getMessage());
        assertEquals("details", error.getDetails());

        // A reply that is not a list becomes a channel-error that names the X509Certificate
        // pigeon_newInstance call.
        new MessageRouter(1, instance).onMessage("not a list");
        error = (FlutterError) failure;
        assertEquals("channel-error", error.getCode());
        assertTrue(error.getMessage().contains("X509Certificate.pigeon_newInstance"));
    }

    @Test
    public void keyEventRepliesHandOnTheHandledFlag() throws Exception {
        Boolean[] handled = new Boolean[1];
        // Kind 2 reads the handled field from a JSON reply and passes it to the kind 0 router that
        // wraps a boolean callback.
        MessageRouter reply = new MessageRouter(2, new MessageRouter(0, (keyevents.BooleanCallback) value -> handled[0] = value));
        reply.onMessage(new JSONObject("{\"handled\": true}"));
        assertEquals(Boolean.TRUE, handled[0]);
        // A null reply counts as not handled.
        reply.onMessage(null);
        assertEquals(Boolean.FALSE, handled[0]);
        // Resets the slot so the next assert proves that a reply without handled still writes
        // false.
        handled[0] = null;
        reply.onMessage(new JSONObject("{\"other\": 1}"));
        assertEquals(Boolean.FALSE, handled[0]);
    }

    @Test
    public void theViewFilterMatchesListedClassesAndInvokeCancels() {
        Context context = RuntimeEnvironment.getApplication();
        // The filter also accepts subclasses: a Button is a TextView, while a plain View is not.
        MessageRouter filter = new MessageRouter(0, new Class<?>[] {TextView.class});
        assertTrue(filter.acceptsView(new Button(context)));
        assertFalse(filter.acceptsView(new View(context)));

        // Invoking kind 0 with a CancellationSignal cancels that signal.
        CancellationSignal signal = new CancellationSignal();
        new MessageRouter(0, signal).invoke();
        assertTrue(signal.isCanceled());
    }
}

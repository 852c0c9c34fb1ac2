/*
 * Tests small library classes: KeyBytes copying and equality, equality and text of function,
 * property and lambda references, and the null checks of the SQLite query and configuration types.
 * Each nested class is a minimal subclass that gives a test a concrete reference to compare.
 */
package references;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import bytes.KeyBytes;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import sqlite.SimpleSQLiteQuery;
import sqlite.SupportSQLiteOpenHelperCallback;
import sqlite.SupportSQLiteOpenHelperConfiguration;

public class LibraryPiecesTest {
    /**
     * An empty class used only as the owner that references are compared by.
     */
    private static final class Owner {
    }

    private static final class OwnerFunction extends FunctionReference {
        OwnerFunction(String name, String signature) {
            // Arity 1, owner Owner, the given name and signature, and flags 0.
            super(1, Owner.class, name, signature, 0);
        }
    }

    private static final class OwnerProperty extends PropertyReference {
        OwnerProperty(String name) {
            // No receiver is bound. The signature is built from the name, for example getsize()I.
            super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, Owner.class, name, "get" + name + "()I");
        }

        @Override
        public KCallable computeReflected() {
            // Returning itself means no reflected object is looked up, so the reference needs no
            // Kotlin reflection.
            return this;
        }
    }

    private static final class PrintLambda extends Lambda<Unit> implements Function1<String, Unit> {
        PrintLambda() {
            super(1);
        }

        @Override
        public Unit invoke(String text) {
            return Unit.INSTANCE;
        }
    }

    @Test
    public void keyBytesAreHeldApartFromTheirArray() {
        byte[] data = {0x0a, (byte) 0xff};
        KeyBytes key = KeyBytes.copyOf(data);
        data[0] = 0;
        // Changing the array that toByteArray returns must not reach the key, so each call gives a
        // separate array.
        key.toByteArray()[1] = 0;
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, key.toByteArray());
        assertEquals(KeyBytes.copyOf(new byte[] {0x0a, (byte) 0xff}), key);
        assertEquals(KeyBytes.copyOf(new byte[] {0x0a, (byte) 0xff}).hashCode(), key.hashCode());
        // data was changed to {0x00, 0xff} above, so a copy of it must differ from key. This shows
        // copyOf did not keep the caller's array.
        assertNotEquals(KeyBytes.copyOf(data), key);
        assertEquals("Bytes(0aff)", key.toString());
    }

    @Test
    public void referencesAreEqualByOwnerNameAndSignature() {
        OwnerFunction run = new OwnerFunction("run", "run()V");
        assertEquals(new OwnerFunction("run", "run()V"), run);
        assertEquals(new OwnerFunction("run", "run()V").hashCode(), run.hashCode());
        // References with the same signature but a different name are unequal.
        assertNotEquals(new OwnerFunction("walk", "run()V"), run);
        assertEquals(1, run.getArity());
        assertEquals("function run (Kotlin reflection is not available)", run.toString());
        // The name <init> is shown as constructor without a name.
        assertEquals("constructor (Kotlin reflection is not available)", new OwnerFunction("<init>", "<init>()V").toString());

        OwnerProperty size = new OwnerProperty("size");
        assertEquals(new OwnerProperty("size"), size);
        assertNotEquals(new OwnerProperty("length"), size);
        assertEquals("property size (Kotlin reflection is not available)", size.toString());
        // A lambda's text is its function interface with the type arguments spelled out.
        assertEquals("Function1<java.lang.String, kotlin.Unit>", new PrintLambda().toString());
    }

    @Test
    public void sqlQueriesAndOpenHelperConfigurations() {
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT 1", 1);
        // bindTo is given null with an argument count of 1 and must not throw.
        query.bindTo(null);
        assertEquals("SELECT 1", query.getSql());
        assertEquals("<SELECT 1>", query.toString());
        assertThrows(NullPointerException.class, () -> new SimpleSQLiteQuery(null, 0));

        SupportSQLiteOpenHelperCallback callback = new SupportSQLiteOpenHelperCallback() {
        };
        // A null context is accepted here, while a null callback, as below, throws.
        SupportSQLiteOpenHelperConfiguration configuration = new SupportSQLiteOpenHelperConfiguration(null, "app.db", callback, true, false);
        assertEquals("app.db", configuration.name);
        assertSame(callback, configuration.callback);
        assertEquals(true, configuration.useNoBackupDirectory);
        assertThrows(NullPointerException.class, () -> new SupportSQLiteOpenHelperConfiguration(null, "app.db", null, false, false));
    }
}

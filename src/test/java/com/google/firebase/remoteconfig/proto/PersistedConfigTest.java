/*
 * Checks how PersistedConfig parses, merges, rejects and re-serializes protobuf wire data, and how
 * the app reacts to a persisted config file. message hand-builds wire bytes, and parse feeds them
 * to PersistedConfig.parseFrom. Results are compared as bytes against other hand-built messages.
 * The last test writes the file and starts MainActivity, then calls
 * RemoteConfigSetup.initRemoteConfig directly, judging each run by whether anything was logged
 * under the RemoteConfigSetup tag.
 */
package com.google.firebase.remoteconfig.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.prinenex.questionprompt.activity.MainActivity;
import com.prinenex.questionprompt.helpers.RemoteConfigSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PersistedConfigTest {

    /**
     * Arguments alternate field number and value, and the value's type picks the encoding: Long as
     * int64, Integer as int32, Boolean as bool, String as UTF-8 bytes, anything else as a byte
     * array. The byte-array case is how nested messages built by this same method are embedded. An
     * odd argument count throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] message(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (int i = 0; i < fields.length; i += 2) {
            int field = (Integer) fields[i];
            Object value = fields[i + 1];
            if (value instanceof Long) out.writeInt64(field, (Long) value);
            else if (value instanceof Integer) out.writeInt32(field, (Integer) value);
            else if (value instanceof Boolean) out.writeBool(field, (Boolean) value);
            else if (value instanceof String) out.writeByteArray(field, ((String) value).getBytes("UTF-8"));
            else out.writeByteArray(field, (byte[]) value);
        }
        // CodedOutputStream buffers internally, so without flushing the returned array could come
        // out short.
        out.flush();
        return bytes.toByteArray();
    }

    private static PersistedConfig parse(byte[] bytes) throws IOException {
        return PersistedConfig.parseFrom(new ByteArrayInputStream(bytes));
    }

    /** Repeated holders 1 and 3 merge, repeated field 5 appends, holder 4, unset holder 2 and an unknown field kept. */
    @Test
    public void parsesPersistedConfig() throws IOException {
        byte[] entryX = message(1, 7, 3, "x");
        byte[] entryY = message(1, 4, 3, "y");
        byte[] status = message(1, 2, 2, true);
        PersistedConfig config = parse(message(
                1, message(2, 5L, 3, "a"),
                5, entryX,
                3, message(3, "c"),
                1, message(2, 9L, 3, "b"),
                4, status,
                5, entryY,
                9, 1L,
                3, message(2, 4L)));

        // The two occurrences of field 1 merge: scalar 2 keeps the last value (5, then 9) while
        // repeated 3 appends ("a", then "b"). Field 3 merges the same way, so "c" and the later 4
        // land in one holder.
        byte[] first = message(2, 9L, 3, "a", 3, "b");
        byte[] third = message(2, 4L, 3, "c");
        assertArrayEquals(first, config.getFetchedConfigHolder().toByteArray());
        assertArrayEquals(third, config.getDefaultsConfigHolder().toByteArray());
        assertSame(ConfigHolder.getDefaultInstance(), config.getActiveConfigHolder());
        // Known fields come out in field-number order, with both field-5 entries in arrival order.
        // Unknown field 9 comes last, although it arrived before the final field-3 fragment.
        assertArrayEquals(message(1, first, 3, third, 4, status, 5, entryX, 5, entryY, 9, 1L), config.toByteArray());
    }

    /** Truncated input, a bad wire type, a stray end-group tag in a holder and tag 0 raise InvalidProtocolBufferException. */
    @Test
    public void malformedConfigRaises() throws IOException {
        byte[] good = message(1, message(2, 5L, 3, "a"), 5, message(3, "x"));
        // The first bad input is the valid message with its last byte cut off.
        for (byte[] bad : new byte[][] {Arrays.copyOf(good, good.length - 1), {42, 2, 15, 0}, {10, 1, 12}, {0}, {(byte) 0x80}}) {
            try {
                parse(bad);
                fail(Arrays.toString(bad));
            } catch (InvalidProtocolBufferException expected) {
            }
        }
    }

    /** The app starts over a corrupt persisted config, logging it, and reads a good one silently. */
    @Test
    public void remoteConfigSetupReadsPersistedFile() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "persisted_config");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {10, 5, 16});
        }
        // WorkManager must be initialised through its provider before MainActivity is built, so
        // the old delegate is cleared first.
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.prinenex.questionprompt.workmanager-init");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowLog.getLogsForTag("RemoteConfigSetup").isEmpty());

        // Clearing the logs lets the next assertion see only output from the valid-file run.
        ShadowLog.clear();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(message(1, message(2, 5L), 5, message(1, 1)));
        }
        RemoteConfigSetup.initRemoteConfig();
        assertTrue(ShadowLog.getLogsForTag("RemoteConfigSetup").isEmpty());
    }
}

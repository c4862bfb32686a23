/*
 * Builds DataEncoder instances that write objects as text through a WriterEncoderContext, choosing
 * each class's encoder from two lookup maps. A class lives in at most one map: registering it as
 * an object encoder drops any value encoder for it, and the reverse. The constructor pre-registers
 * value encoders for String, Boolean and Date. The returned encoder reads the maps, fallback and
 * indent flag from this builder each time it encodes, so later calls to setIndent or the register
 * methods change how encoders already handed out behave.
 */
package encode;

import config.Configurator;
import config.EncoderConfig;
import encoders.DataEncoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class EncoderBuilder implements EncoderConfig<EncoderBuilder> {

    /**
     * Used when no registered encoder matches; it throws EncodingException naming the object's
     * canonical class name.
     */
    private static final ObjectEncoder<Object> defaultEncoder =
            (o, encoder) -> encodeUnknown(o, encoder);
    private static final ValueEncoder<String> stringEncoder =
            (s, writer) -> encodeString(s, writer);
    private static final ValueEncoder<Boolean> booleanEncoder =
            (b, writer) -> encodeBoolean(b, writer);
    /**
     * One shared instance backs every builder's Date entry.
     */
    private static final DateEncoder dateEncoder = new DateEncoder();

    /**
     * Keyed by exact Class; registerEncoder and registerValueEncoder keep a key out of both maps
     * at once.
     */
    private final Map<Class<?>, ObjectEncoder<?>> encoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    private ObjectEncoder<Object> fallbackEncoder = defaultEncoder;
    private boolean indent = false;

    public EncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    private static void encodeUnknown(Object o, ObjectEncoderContext encoder) throws IOException {
        throw new EncodingException("Couldn't find encoder for type "
                + o.getClass().getCanonicalName());
    }

    private static void encodeString(String s, ValueEncoderContext writer) throws IOException {
        writer.add(s);
    }

    private static void encodeBoolean(Boolean b, ValueEncoderContext writer) throws IOException {
        writer.add(b);
    }

    public DataEncoder createEncoder() {
        return new DataEncoder() {
            @Override
            public void encode(Object o, Writer writer) throws IOException {
                // A new context is built on every call, from the builder's current maps, fallback
                // and indent flag.
                WriterEncoderContext encoder = new WriterEncoderContext(
                        writer, encoders, valueEncoders, fallbackEncoder, indent
                );
                encoder.add(o, false);
                // close runs only if add returns normally; if add throws, the exception leaves
                // before close.
                encoder.close();
            }

            @Override
            public String encode(Object o) {
                StringWriter writer = new StringWriter();
                try {
                    encode(o, writer);
                } catch (IOException ignored) {
                    // encoding errors are swallowed; whatever was written so far is returned
                }
                return writer.toString();
            }
        };
    }

    public EncoderBuilder configure(Configurator configurator) {
        configurator.configure(this);
        return this;
    }

    public EncoderBuilder setIndent(boolean i) {
        indent = i;
        return this;
    }

    @Override
    public <T> EncoderBuilder registerEncoder(
            Class<T> clazz,
            ObjectEncoder<? super T> encoder
    ) {
        // Put first, then remove from the other map; for example registerEncoder(String.class, e)
        // replaces the built-in string value encoder.
        encoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    public <T> EncoderBuilder registerValueEncoder(
            Class<T> clazz,
            ValueEncoder<? super T> encoder
    ) {
        // Also used by the constructor, so a default can later be replaced or moved to the object
        // map.
        valueEncoders.put(clazz, encoder);
        encoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {

        /**
         * Pattern with literal T and Z in UTC, so the epoch start (time 0) formats as
         * 1970-01-01T00:00:00.000Z; Locale.US keeps the digits ASCII.
         */
        private static final DateFormat dateFormat;

        static {
            dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    Locale.US
            );
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date data, ValueEncoderContext writer) throws IOException {
            writer.add(dateFormat.format(data));
        }
    }
}

/*
 * Collects helpers for playback and casting: readers that pull size-prefixed fields out of an
 * Android Parcel, bit-level parsers for escaped counts and flag blocks, font and bitmap loading,
 * Cast track listing and selection, and network lookups that turn a show or episode into a checked
 * page URL. The Parcel readers share one contract: each field header carries its size,
 * readHeaderSize decodes it, and each variable-length reader seeks to the field's end afterwards,
 * so readObjectHeader, the field readers and enforceFullyRead are called in that order over one
 * object. The episode lookups chain together: findShowSlug finds the show's path segment,
 * fetchSeasonData loads one season's structured episode list, and buildEpisodeResult checks the
 * final episode page, all against one shared deadline. Lookup mismatches surface as
 * IllegalArgumentException whose message is a fixed code such as NO_EXACT_MATCH.
 */
package app.playback2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.ParseException;
import androidx.fragment.app.StringAppender;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.internal.cast.GuideSlotUtils;
import com.normerel.app.MainActivity;

import app.cast2.CastHelper;
import bits.BitReader;
import buffer.InputBuffer;
import castclient.CastMediaClient;
import decoder.DecoderErrors;
import decoder.DecoderOutput;
import exif.ExifReader;
import exif.ExifValue;
import fontprovider.FontVariant;
import fontres.FontFamilyEntry;
import jsonutil.JsonWalker;
import playback.GuideMatch;
import strings.StringFormat;
import style.StyleSelector;
import util.TextHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclasses supply the two font factories and parseBuffer; createFromTempFile, parseFromBuffer
 * and findBestMatch are the instance methods, and all other members are static.
 */
public abstract class HelperUtils {
    public static android.net.nsd.NsdManager.RegistrationListener fontCache;

    public HelperUtils() {
        new ConcurrentHashMap<>();
    }

    public HelperUtils(int i) {}

    public abstract Typeface createFromFontInfo(Context context, FontFamilyEntry entry, Resources resources, int style);

    public abstract Typeface createFromFontInfos(Context context, FontVariant[] fonts, int style);

    /**
     * Copies the resource into a temp file from TextHelpers and loads the typeface from that path.
     * The file is deleted on every exit: a null temp file, a failed copy or a RuntimeException
     * yields null, and any other Throwable is rethrown after the delete.
     */
    public Typeface createFromTempFile(Context context, Resources resources, int resourceId, String path, int style) {
        File tempFile = TextHelpers.getTempFile(context);

        if (tempFile == null) {
            return null;
        }
        body: {
            Typeface typeface;
            try {
                // A false copy result breaks out of the labeled block past the success return,
                // into the shared delete-and-return-null tail.
                if (!TextHelpers.copyResourceToFile(tempFile, resources, resourceId)) {
                    break body;
                }
                typeface = Typeface.createFromFile(tempFile.getPath());
            } catch (RuntimeException e) {
                tempFile.delete();
                return null;
            } catch (Throwable thrown) {
                tempFile.delete();
                throw thrown;
            }
            tempFile.delete();
            return typeface;
        }
        tempFile.delete();
        return null;
    }

    public abstract DecoderOutput parseBuffer(InputBuffer inputBuffer, ByteBuffer byteBuffer);

    /**
     * checkArgument requires the buffer to sit at position 0 and be backed by an array with offset
     * 0 before parseBuffer runs, so a direct buffer (no array) or a sliced one never reaches it.
     */
    public DecoderOutput parseFromBuffer(InputBuffer inputBuffer) {
        ByteBuffer byteBuffer = inputBuffer.data;
        TextHelpers.checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        return parseBuffer(inputBuffer, byteBuffer);
    }

    /**
     * Bit 0 of style asks for bold (weight 700, else 400) and bit 1 for italic. Each font scores
     * twice its weight distance plus 1 when its italic flag differs, and the lowest score wins,
     * with the earlier font kept on a tie. For style 3, a 700 upright font scores 1 and a 600
     * italic one scores 200, so the upright one is chosen. An empty array returns null.
     */
    public FontVariant findBestMatch(FontVariant[] fonts, int style) {
        FontVariant best = null;
        new StyleSelector(5);
        boolean italic = false;
        int weight = (style & 1) == 0 ? 400 : 700;
        if ((style & 2) != 0) {
            italic = true;
        }
        int bestScore = Integer.MAX_VALUE;
        for (FontVariant font : fonts) {
            int score = Math.abs(font.weight - weight) * 2;
            if (font.italic != italic) {
                score++;
            }
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /** Strips control and format characters and a leading brand prefix, then caps the length at 80. */
    public static String sanitizeName(String name) {
        // For a null name the cleanup chain is skipped and the fixed default is used; the same
        // default replaces a name that is empty after cleanup. The cap counts UTF-16 units, so a
        // 100-char name keeps its first 80.
        String clean = name != null ? name.replaceAll("[\\p{Cc}\\p{Cf}]", "")
                .replaceFirst("^\\s*StreamBox\\s*[·-]\\s*", "").trim() : "";
        if (clean.isEmpty()) clean = "StreamBox TV";
        return clean.length() > 80 ? clean.substring(0, 80) : clean;
    }

    /**
     * Widens an int[] into a new long[] element by element; a long[] is returned as the same
     * array, and any other value, null included, gives null.
     */
    public static long[] toLongArray(Serializable value) {
        if (value instanceof int[]) {
            int[] arr = (int[]) value;
            long[] out = new long[arr.length];
            for (int i = 0; i < arr.length; i++) out[i] = arr[i];
            return out;
        }
        return value instanceof long[] ? (long[]) value : null;
    }

    /**
     * Lists only the audio and text tracks of the current media, each as a JSON object with id,
     * type, label, language, supported and selected. A missing language becomes und, and a missing
     * label falls back to the language's display name; since und maps to the root locale, whose
     * display name is empty, such a track is labeled Unknown language by the blank check. selected
     * is true when some value in the status's q array satisfies MediaTrackIdPredicate for the
     * track.
     */
    public static JSONArray describeTracks(CastMediaClient client) throws JSONException {
        JSONArray result = new JSONArray();
        long[] active = client.getMediaStatus() == null ? null : client.getMediaStatus().q;
        MediaInfo mediaInfo = client.getMediaInfo();
        // A missing MediaInfo or track list counts as no tracks, giving an empty array; a null
        // status leaves active null, so every selected flag is false.
        List tracks = mediaInfo != null && mediaInfo.l != null ? mediaInfo.l : Collections.emptyList();
        for (MediaTrack track : (List<MediaTrack>) tracks) {
            int trackType = track.h;
            if (trackType != MediaTrack.TYPE_AUDIO && trackType != MediaTrack.TYPE_TEXT) {
                continue;
            }
            String language = track.l == null ? "und" : track.l;
            String label = track.k == null ? Locale.forLanguageTag(language).getDisplayLanguage() : track.k;
            JSONObject entry = new JSONObject().put("id", String.valueOf(track.g))
                    .put("type", track.h == MediaTrack.TYPE_AUDIO ? "audio" : "text");
            // A label made only of whitespace counts as missing
            boolean blank = true;
            // Steps by code point so a supplementary character is tested as one unit; an empty
            // label never enters the loop and stays blank.
            for (int i = 0; i < label.length(); ) {
                int codePoint = label.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    blank = false;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            if (blank) {
                label = "Unknown language";
            }
            entry.put("label", label).put("language", language).put("supported", true);
            boolean selected = active != null && Arrays.stream(active).anyMatch(new MediaTrackIdPredicate(track, 1));
            result.put(entry.put("selected", selected));
        }
        return result;
    }

    /**
     * Builds the whole id list to send when changing tracks of one type. Tracks of the other type
     * that match the status are carried over, then one track of the requested type is added unless
     * mode is off, which leaves that type with nothing selected. Any type other than audio is
     * treated as text.
     */
    public static long[] activeTrackIds(CastMediaClient client, String type, String mode, String language) {
        final int trackType = type.equals("audio") ? MediaTrack.TYPE_AUDIO : MediaTrack.TYPE_TEXT;
        MediaInfo mediaInfo = client.getMediaInfo();
        List tracks = mediaInfo != null && mediaInfo.l != null ? mediaInfo.l : Collections.emptyList();
        long[] active = client.getMediaStatus() == null ? null : client.getMediaStatus().q;
        ArrayList targetTrackIds = new ArrayList();
        Iterator trackIterator = tracks.iterator();
        while (trackIterator.hasNext()) {
            MediaTrack track = (MediaTrack) trackIterator.next();
            // Active tracks of the other type stay selected
            if (track.h != trackType && active != null && Arrays.stream(active).anyMatch(new MediaTrackIdPredicate(track, 0))) {
                targetTrackIds.add(Long.valueOf(track.g));
            }
        }
        // auto takes the first track MediaTrackMatcher accepts for the language and otherwise asks
        // MediaTrackSupplier; any other mode string goes to MediaTrackMatcher in its other form
        // with no fallback. If neither yields a track, INVALID_COMMAND is thrown.
        if (!mode.equals("off")) {
            MediaTrack selected;
            if (mode.equals("auto")) {
                selected = (MediaTrack) tracks.stream().filter(new MediaTrackMatcher(language, trackType, 0)).findFirst().orElseGet(new MediaTrackSupplier(trackType, tracks));
            } else {
                selected = (MediaTrack) tracks.stream().filter(new MediaTrackMatcher(mode, trackType, 1)).findFirst().orElse(null);
            }
            if (selected == null) {
                throw new IllegalArgumentException("INVALID_COMMAND");
            }
            targetTrackIds.add(Long.valueOf(selected.g));
        }
        // The boxed ids become primitives through TimestampExtractor(0); for example type audio,
        // mode off and one matching text track give a one-element array holding that track's g.
        return targetTrackIds.stream().mapToLong(new TimestampExtractor(0)).toArray();
    }

    /**
     * Moves the cursor past the field's whole payload without reading it; readHeaderSize may first
     * consume an extended size int.
     */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Reads a value that continues into a wider field whenever all bits of the narrower one are set. */
    public static int readEscapedValue(BitReader bits, int firstWidth, int secondWidth, int thirdWidth) {
        // checkArgument limits every width to 31. With widths 5, 8 and 16: a first read below 31
        // is returned as is; 31 adds the next 8 bits, and only a sum of 286 (31 + 255) adds a
        // further 16 bits, so the largest result is 286 + 65535 = 65821. Running out of bits at
        // any stage returns -1.
        TextHelpers.checkArgument(Math.max(Math.max(firstWidth, secondWidth), thirdWidth) <= 31);
        int firstMax = (1 << firstWidth) - 1;
        int secondMax = (1 << secondWidth) - 1;
        CastHelper.checkedAdd(CastHelper.checkedAdd(firstMax, secondMax), 1 << thirdWidth);
        if (bits.bitsLeft() < firstWidth) {
            return -1;
        }
        int value = bits.readBits(firstWidth);
        if (value != firstMax) {
            return value;
        }
        if (bits.bitsLeft() < secondWidth) {
            return -1;
        }
        int sum = bits.readBits(secondWidth) + value;
        if (sum != firstMax + secondMax) {
            return sum;
        }
        if (bits.bitsLeft() < thirdWidth) {
            return -1;
        }
        return sum + bits.readBits(thirdWidth);
    }

    /**
     * As in each variable-size reader below, a size of 0 marks an absent field and returns null
     * without moving the cursor; otherwise the value is read and the cursor is set to start +
     * size, so padding or unread bytes inside the field cannot shift the next header.
     */
    public static ArrayList readStringArrayList(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList list = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return list;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle bundle = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return bundle;
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] bytes = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return bytes;
    }

    /**
     * Fixed-size readers throw ParseException unless the header size is exactly 8 here (4 for int
     * and boolean); there is no null case.
     */
    public static double readDouble(Parcel parcel, int header) {
        enforceExpectedSize(parcel, header, 8);
        return parcel.readDouble();
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return binder;
    }

    /**
     * The creator reads from the current position; whatever it consumes, the cursor is then forced
     * to start + size.
     */
    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return parcelable;
    }

    /**
     * A 4-byte int where any nonzero value means true, so 2 reads as true.
     */
    public static boolean readBoolean(Parcel parcel, int header) {
        enforceExpectedSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header) {
        enforceExpectedSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String string = parcel.readString();
        parcel.setDataPosition(start + size);
        return string;
    }

    /**
     * Reads a header int whose low 16 bits must equal a fixed object tag, then its size, and
     * returns the absolute end position start + size for enforceFullyRead. The size is decoded
     * before the tag check, so an extended size int is consumed even when the tag is wrong.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if ((char) header != '\u4f45') {
            throw new ParseException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(header))), parcel);
        }
        int end = start + size;
        // end < start catches int overflow from a huge size, e.g. start 100 with size 0x7fffffff
        // wraps to a negative end; end past dataSize means the object claims more bytes than the
        // parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException(new StringBuilder(String.valueOf(start).length() + 32 + String.valueOf(end).length()).append("Size read is invalid start=").append(start).append(" end=").append(end).toString(), parcel);
        }
        return end;
    }

    /**
     * Call once all fields of an object are read, with the end returned by readObjectHeader;
     * stopping short of that position throws just as reading past it does.
     */
    public static void enforceFullyRead(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException(new StringBuilder(String.valueOf(end).length() + 26).append("Overread allowed size end=").append(end).toString(), parcel);
        }
    }

    public static long readLong(Parcel parcel, int header) {
        enforceExpectedSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * createTypedArray reads its own element count and elements through the creator; the seek
     * afterwards still uses the header size, not that count.
     */
    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] array = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return array;
    }

    public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList list = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return list;
    }

    public static long[] readLongArray(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        long[] array = parcel.createLongArray();
        parcel.setDataPosition(start + size);
        return array;
    }

    /**
     * The array's own length prefix comes from the parcel data, while the end position comes from
     * the header size.
     */
    public static int[] readIntArray(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int[] array = parcel.createIntArray();
        parcel.setDataPosition(start + size);
        return array;
    }

    /**
     * Skips a 3-bit and an 8-bit field, then reads two flag bits that each add an optional field,
     * 5 bits for the first and 6 for the second. The total is 13 bits with neither flag set and 24
     * with both (3 + 8 + 2 + 5 + 6).
     */
    public static void skipHeaderFlags(BitReader bits) {
        bits.skipBits(3);
        bits.skipBits(8);
        boolean firstFlag = bits.readBit();
        boolean secondFlag = bits.readBit();
        if (firstFlag) {
            bits.skipBits(5);
        }
        if (secondFlag) {
            bits.skipBits(6);
        }
    }

    /** Skips a block whose layout depends on a 2-bit mode and an escaped entry count. */
    public static void skipModeBlock(BitReader bits) {
        // Mode 0 is a fixed 6-bit payload. Other modes start with an escaped count plus one; if
        // the count runs out of bits, readEscapedValue gives -1 and the count becomes 0. Mode 1
        // then skips 7 bits per entry, e.g. 21 bits for 3 entries, mode 2 walks entries one at a
        // time, and mode 3 reads nothing after the count.
        int mode = bits.readBits(2);
        if (mode == 0) {
            bits.skipBits(6);
            return;
        }
        int count = readEscapedValue(bits, 5, 8, 16) + 1;
        if (mode == 1) {
            bits.skipBits(count * 7);
            return;
        }
        if (mode == 2) {
            // The wide flag picks unscaled 7- and 8-bit fields; otherwise the fields are 5 and 6
            // bits wide and multiplied by 5, so a 6-bit 36 becomes 180.
            boolean wide = bits.readBit();
            int scale = wide ? 1 : 5;
            int firstWidth = wide ? 7 : 5;
            int secondWidth = wide ? 8 : 6;
            for (int index = 0; index < count; index++) {
                int value = 0;
                // A clear bit starts a variable entry: a 2-bit selector where 3 adds a field and,
                // if that field scaled is nonzero, one more bit; then the second field, whose
                // scaled value other than 0 or 180 adds a bit, and finally one bit in every case.
                // A set bit means a fixed 7-bit entry whose value stays 0.
                if (!bits.readBit()) {
                    if (bits.readBits(2) == 3 && bits.readBits(firstWidth) * scale != 0) {
                        bits.skipBit();
                    }
                    value = bits.readBits(secondWidth) * scale;
                    if (value != 0 && value != 180) {
                        bits.skipBit();
                    }
                    bits.skipBit();
                } else {
                    bits.skipBits(7);
                }
                // For a value other than 0 and 180, a set bit here advances index one extra step,
                // so that entry uses up two counts; entries with value 0 or 180, including every
                // 7-bit one, never read this bit.
                if (value != 0 && value != 180 && bits.readBit()) {
                    index++;
                }
            }
        }
    }

    /**
     * Before setting the span, removes spans of the same class that cover exactly start to end
     * with flag value 33, so two calls with equal spans leave one rather than two stacked. Spans
     * with the same range but other flags, or with overlapping ranges, stay.
     */
    public static void setUniqueSpan(SpannableStringBuilder spannableStringBuilder, Object span, int start, int end) {
        for (Object existing : spannableStringBuilder.getSpans(start, end, span.getClass())) {
            if (spannableStringBuilder.getSpanStart(existing) == start && spannableStringBuilder.getSpanEnd(existing) == end && spannableStringBuilder.getSpanFlags(existing) == 33) {
                spannableStringBuilder.removeSpan(existing);
            }
        }
        spannableStringBuilder.setSpan(span, start, end, 33);
    }

    /**
     * Compares only the language part of two BCP 47 tags through their three-letter ISO codes, so
     * en and eng, or en-US and en-GB, match. A null preference or a track of any never matches. If
     * a tag has no three-letter code, getISO3Language throws MissingResourceException and the
     * two-letter languages are compared instead.
     */
    public static boolean languagesMatch(String languagePreference, String track) {
        if (languagePreference == null || track.equals("any")) {
            return false;
        }
        Locale loc1 = Locale.forLanguageTag(languagePreference);
        Locale loc2 = Locale.forLanguageTag(track);
        try {
            return loc1.getISO3Language().equals(loc2.getISO3Language());
        } catch (MissingResourceException e) {
            return loc1.getLanguage().equals(loc2.getLanguage());
        }
    }

    /**
     * Each byte becomes two lowercase hex digits; %x treats a Byte as unsigned, so {0x0f, (byte)
     * 0xa0} gives 0fa0. An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    /** The size sits in the upper 16 bits of the header unless they are all set; then it follows as an int. */
    public static int readHeaderSize(Parcel parcel, int header) {
        if ((header & -65536) != -65536) {
            return (header >> 16) & 65535;
        }
        return parcel.readInt();
    }

    // Formats a color int as a CSS rgba() string.
    public static String colorToRgba(int color) {
        // Alpha is scaled to 0..1 with three decimals, and Locale.US keeps the decimal point a
        // dot; 0x80FF0000 gives rgba(255,0,0,0.502).
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
    }

    /**
     * Maps the four repeat names to ints, with REPEAT_SINGLE as 2 and REPEAT_ALL as 1; null or any
     * other string, a different letter case included, gives null.
     */
    public static Integer parseRepeatMode(String repeat) {
        if (repeat == null) {
            return null;
        }
        return switch (repeat) {
            case "REPEAT_OFF" -> 0;
            case "REPEAT_SINGLE" -> 2;
            case "REPEAT_ALL" -> 1;
            case "REPEAT_ALL_AND_SHUFFLE" -> 3;
            default -> null;
        };
    }

    /**
     * Decodes the header size and demands it equal expected, leaving the cursor just after the
     * header, ready for the fixed-size value.
     */
    public static void enforceExpectedSize(Parcel parcel, int header, int expected) {
        enforceExpectedSizeValue(parcel, readHeaderSize(parcel, header), expected);
    }

    /**
     * Any mismatch throws ParseException; the message is built from expected, size and size's hex
     * form.
     */
    public static void enforceExpectedSizeValue(Parcel parcel, int size, int expected) {
        if (size != expected) {
            String hexString = Integer.toHexString(size);
            int expectedLength = String.valueOf(expected).length();
            int sizeLength = String.valueOf(size).length();
            String message = StringAppender.a(new StringBuilder(String.valueOf(hexString).length() + (expectedLength + 19 + sizeLength + 4) + 1)
                    .append("Expected size ").append(expected).append(" got ").append(size), " (0x", hexString, ")");
            throw new ParseException(message, parcel);
        }
    }

    /**
     * Nullable form of readInt: size 0 marks an absent field and returns null without reading, and
     * any other size must be exactly 4.
     */
    public static Integer readIntegerObject(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        if (size == 0) {
            return null;
        }
        enforceExpectedSizeValue(parcel, size, 4);
        return Integer.valueOf(parcel.readInt());
    }

    /**
     * Nullable boolean under the same rule: 0 bytes gives null, 4 bytes gives the int tested
     * against zero.
     */
    public static Boolean readBooleanObject(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        if (size == 0) {
            return null;
        }
        enforceExpectedSizeValue(parcel, size, 4);
        return Boolean.valueOf(parcel.readInt() != 0);
    }

    /**
     * Decodes the first length bytes, optionally downsampled so the larger side stays close to
     * maxSize, then rotates the bitmap by its EXIF orientation. A maxSize of -1 decodes at full
     * size. Undecodable data throws the IllegalStateException built by DecoderErrors.
     */
    public static Bitmap decodeBitmap(byte[] data, int length, int maxSize) throws IOException {
        int rotation = 0;
        int orientation = 1;
        BitmapFactory.Options options;
        if (maxSize != -1) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, length, options);
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            int largest = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the largest side still exceeds maxSize: 4000 px with
            // maxSize 1000 goes 4000, 2000, 1000 and stops at sample 4, so about 1000 px are
            // decoded. The result can fall well below maxSize: 1001 px gives sample 2 and about
            // 500 px.
            for (; largest > maxSize; largest /= 2) {
                options.inSampleSize *= 2;
            }
        } else {
            options = null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (options != null) {
            options.inSampleSize = 1;
        }
        if (bitmap == null) {
            throw DecoderErrors.withMessage(new IllegalStateException(), "Could not decode image data");
        }
        ExifReader exif;
        try (ByteArrayInputStream stream = new ByteArrayInputStream(data)) {
            exif = new ExifReader(stream);
        }
        // A missing Orientation tag, or one getIntValue cannot parse, leaves orientation at 1 and
        // no rotation.
        ExifValue orientationValue = exif.getAttribute("Orientation");
        if (orientationValue != null) {
            try {
                orientation = orientationValue.getIntValue(exif.byteOrder);
            } catch (NumberFormatException e) {
                // an unreadable orientation keeps the default
            }
        }
        // Standard EXIF orientation codes: 3 and 4 turn 180 degrees, 6 and 7 turn 90, 5 and 8 turn
        // 270; 1, 2 and unknown codes keep the image as decoded.
        switch (orientation) {
            case 3:
            case 4:
                rotation = 180;
                break;
            case 5:
            case 8:
                rotation = 270;
                break;
            case 6:
            case 7:
                rotation = 90;
                break;
            default:
                break;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap with the rotation matrix returns a new bitmap whose width and height
            // swap for 90 and 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Prefers the global device_name setting and falls back to Build.MODEL when the lookup throws,
     * returns null, or holds only whitespace code points; either result goes through sanitizeName.
     */
    public static String getDeviceName(MainActivity activity) {
        String name = null;
        try {
            name = Settings.Global.getString(activity.getContentResolver(), "device_name");
        } catch (Exception e) {
            // fall back to the model name
        }
        if (name != null) {
            int length = name.length();
            int codePoint;
            for (int i = 0; i < length; i += Character.charCount(codePoint)) {
                codePoint = name.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    return sanitizeName(name);
                }
            }
        }
        name = Build.MODEL;
        return sanitizeName(name);
    }

    /**
     * Null-safe equality: two nulls or the same reference are equal, a null first argument never
     * equals a non-null second, and otherwise first.equals decides.
     */
    public static boolean objectsEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Asks the link service about one catalogue item and returns its JSON body. The item needs a
     * positive catalogId plus kind and name strings, and year defaults to 0 through optInt.
     * Catalogue calls use short timeouts of 2 s to connect and 3 s to read; other calls use 8 s
     * and 30 s.
     */
    public static JSONObject fetchServiceLinks(String service, JSONObject item, boolean fromCatalogue) throws IOException, JSONException {
        long catalogId = item.optLong("catalogId");
        if (catalogId <= 0L) {
            throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
        HttpURLConnection connection = (HttpURLConnection) URI.create(new StringBuilder()
                .append("https://api.tvservice.example".replaceAll("/$", "")).append("/v1/links/").append(service).append("/")
                .append(item.getString("kind")).append("/").append(catalogId).append("?name=")
                .append(URLEncoder.encode(item.getString("name"), "UTF-8")).append("&year=")
                .append(item.optInt("year")).append(fromCatalogue ? "&source=catalogue" : "").toString()).toURL()
                .openConnection();
        try {
            connection.setConnectTimeout(fromCatalogue ? 2000 : 8000);
            connection.setReadTimeout(fromCatalogue ? 3000 : 30000);
            // Redirects are not followed, so any 3xx status ends in LOOKUP_FAILED just as a 5xx
            // does; only 404 is reported as NO_EXACT_MATCH.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/json");
            int responseCode = connection.getResponseCode();
            if (responseCode == 404) {
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            }
            if (responseCode != 200) {
                throw new IllegalArgumentException("LOOKUP_FAILED");
            }
            try (InputStream inputStream = connection.getInputStream();
                 ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    // The body is capped at 4,000,000 bytes: a chunk that would push the total
                    // past the cap, or an interrupted thread, aborts with RESPONSE_LIMIT before
                    // writing. The bytes are decoded as UTF-8 only once the whole body is in
                    // memory, so a multi-byte character split across reads stays intact.
                    if (Thread.currentThread().isInterrupted() || stream.size() + read > 4000000) {
                        throw new IllegalArgumentException("RESPONSE_LIMIT");
                    }
                    stream.write(buffer, 0, read);
                }
                return new JSONObject(stream.toString(StandardCharsets.UTF_8.name()));
            }
        } finally {
            // disconnect runs on success and on every thrown code.
            connection.disconnect();
        }
    }

    /**
     * Browses for the _normerel._tcp service over DNS-SD (protocol 1) and resolves queued services
     * one at a time, posting work on the main looper and handing consumer to each ServiceResolver.
     * When NsdManager is unavailable or discovery fails to start, onFinished is posted and
     * NoopRunnable(1) is returned. Otherwise the TaskRunner is posted to run after timeoutMs and
     * the same object is returned to the caller.
     */
    public static Runnable discoverServices(MainActivity activity, long timeoutMs, Consumer consumer, Runnable onFinished) {
        Handler handler = new Handler(Looper.getMainLooper());
        NsdManager nsdManager = (NsdManager) activity.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) {
            handler.post(onFinished);
            return new NoopRunnable(1);
        }
        // services doubles as the lock for pending and flags across the discovery callbacks and
        // the runnable below; the one-element arrays let the lambda and the helper objects share
        // the same mutable values.
        LinkedHashMap services = new LinkedHashMap<>();
        ArrayDeque pending = new ArrayDeque<>();
        boolean[] flags = {false, false};
        Runnable[] resolveNext = new Runnable[1];
        // Resolves one queued service at a time; flags[0] marks a resolve in flight and
        // flags[1] a stopped search. The resolver posts this runnable again when it finishes.
        resolveNext[0] = () -> {
            NsdServiceInfo next;
            synchronized (services) {
                if (flags[0] || flags[1] || pending.isEmpty()) {
                    return;
                }
                flags[0] = true;
                next = (NsdServiceInfo) pending.poll();
            }
            // resolveService is called outside the lock; if it throws, the in-flight flag is
            // cleared so a later run of resolveNext can take the next queued service, while the
            // one just polled is not retried.
            try {
                nsdManager.resolveService(next, new ServiceResolver(services, flags, handler, resolveNext, consumer));
            } catch (Exception e) {
                synchronized (services) {
                    flags[0] = false;
                }
            }
        };
        ServiceDiscoveryListener listener = new ServiceDiscoveryListener(services, pending, handler, resolveNext, flags, onFinished);
        TaskRunner timeout = new TaskRunner(services, flags, nsdManager, listener, handler, onFinished);
        try {
            nsdManager.discoverServices("_normerel._tcp", 1, listener);
        } catch (Exception e) {
            handler.post(onFinished);
            return new NoopRunnable(1);
        }
        handler.postDelayed(timeout, timeoutMs);
        return timeout;
    }

    /**
     * Returns the result of a future that must already be complete, throwing IllegalStateException
     * otherwise. Because the future is done, get does not block; an InterruptedException is
     * swallowed and get retried, and the thread's interrupt flag is restored on the way out. A
     * failed future surfaces as ExecutionException and a cancelled one as CancellationException
     * from get.
     */
    public static Object getDone(Future future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException(StringFormat.lenientFormat("Future was expected to be done: %s", future));
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static String findShowSlug(String showName, long deadline, SwitchedCallback budget) throws IOException, JSONException {
        // Scans the html field of the search response for anchor tags whose href matches
        // showHrefPattern and whose aria-label, after a few HTML entities are unescaped,
        // normalizes to the same title. Repeated links to one slug are accepted, while a second,
        // different slug or no match at all both end in NO_EXACT_MATCH. The download is requested
        // with a 2,000,000 limit.
        String html = new JSONObject(budget.downloadChunk(ParamountMovieSearch.buildSearchUrl(showName), deadline, 2_000_000)).optString("html");
        var normalizedName = TextHelpers.normalizeTitle(showName);
        var anchors = RegexPatterns.anchorTagPattern.matcher(html == null ? "" : html);
        String slug = null;
        String picked = null;
        while (true) {
            if (!anchors.find()) {
                // Reaching the end of the anchors is the only path that sets slug; the ambiguity
                // break below leaves it null.
                slug = picked;
                break;
            }
            var tag = anchors.group();
            var hrefFinder = RegexPatterns.showHrefPattern.matcher(tag);
            var labelFinder = RegexPatterns.ariaLabelPattern.matcher(tag);
            if (!hrefFinder.find() || !labelFinder.find() || !normalizedName.equals(TextHelpers.normalizeTitle(labelFinder.group(1).replace("&amp;", "&")
                    .replace("&#39;", "'").replace("&#039;", "'").replace("&#x27;", "'").replace("&quot;", "\"")
                    .replace("&lt;", "<").replace("&gt;", ">")))) {
                continue;
            }
            // Two different shows with the same title make the search ambiguous
            if (picked != null && !picked.equals(hrefFinder.group(1))) {
                break;
            }
            picked = hrefFinder.group(1);
        }
        if (slug == null) throw new IllegalArgumentException("NO_EXACT_MATCH");
        return slug;
    }

    public static JSONObject fetchSeasonData(String showName, String slug, int requestedSeason, long deadline, SwitchedCallback budget)
            throws IOException, JSONException {
        // Requests the episodes page with no season segment when requestedSeason is 0, so the
        // page's default season comes back. A JSON-LD block counts only as a TVSeries of the same
        // normalized name whose containsSeason is a TVSeason named Season N (1 or 2 digits) with
        // at most 100 episodes, each typed TVEpisode with a video path of an 8-to-64-character id,
        // a number of at least 1 and a nonempty name.
        var html = budget.downloadChunk("https://www.paramountplus.com/shows/" + slug + "/episodes/" + (requestedSeason == 0 ? "" : requestedSeason + "/"), deadline, 4_000_000);
        var scripts = RegexPatterns.jsonLdScriptPattern.matcher(html);
        JSONObject result = null;
        JSONObject candidate = null;
        // Only a scan that reaches the end without a conflict yields a result
        scan:
        while (true) {
            // Only running out of blocks copies candidate to result. Every break (a second
            // qualifying block, an odd season name, too many or malformed episodes) leaves result
            // null, and a null result or a season other than the requested positive one throws
            // NO_EXACT_MATCH. Unparseable blocks and blocks of another type or show are skipped
            // instead. The result holds season and episodes of path, name and number.
            if (!scripts.find()) {
                result = candidate;
                break;
            }
            JSONObject series;
            try {
                series = new JSONObject(scripts.group(1));
            } catch (Exception ignored) {
                continue;
            }
            if (!"TVSeries".equals(series.optString("@type")) || !TextHelpers.normalizeTitle(showName).equals(TextHelpers.normalizeTitle(series.optString("name"))))
                continue;
            var season = series.optJSONObject("containsSeason");
            if (season == null || !"TVSeason".equals(season.optString("@type")))
                continue;
            var seasonName = Pattern.compile("^Season (\\d{1,2})$").matcher(season.optString("name"));
            if (!seasonName.matches() || candidate != null)
                break;
            var seasonNumber = Integer.parseInt(seasonName.group(1));
            var sourceEpisodes = season.optJSONArray("episode");
            var episodes = new JSONArray();
            if (sourceEpisodes == null || sourceEpisodes.length() > 100) break;
            for (var i = 0; i < sourceEpisodes.length(); i++) {
                var source = sourceEpisodes.getJSONObject(i);
                var path = source.optString("url");
                if (!"TVEpisode".equals(source.optString("@type")) || !path.matches("^/shows/video/[A-Za-z0-9_-]{8,64}/$")
                        || source.optInt("episodeNumber") < 1 || source.optString("name").isEmpty()) break scan;
                episodes.put(new JSONObject().put("path", path).put("name", source.getString("name"))
                        .put("number", source.getInt("episodeNumber")));
            }
            candidate = new JSONObject().put("season", seasonNumber).put("episodes", episodes);
        }
        if (result == null || requestedSeason > 0 && result.optInt("season") != requestedSeason)
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        return result;
    }

    /**
     * Lists one season's episodes for the request's name and optional season (default 1) within a
     * 20-second deadline. The default season page, fetched with season 0, supplies seasonCount,
     * which must be 1 to 40, and the requested season must lie within it. Only a season other than
     * that default is fetched again: with a default of season 5, season 5 reuses the first page
     * and season 2 costs a second fetch.
     */
    public static JSONObject listSeasonEpisodes(JSONObject request) throws IOException, JSONException {
        SwitchedCallback budget = new SwitchedCallback(6);
        long deadline = System.nanoTime() + 20_000_000_000L;
        String showName = request.getString("name");
        String slug = findShowSlug(showName, deadline, budget);
        JSONObject seasonData = fetchSeasonData(showName, slug, 0, deadline, budget);
        int seasonCount = seasonData.getInt("season");
        int season = request.optInt("season", 1);
        if (seasonCount < 1 || seasonCount > 40 || season < 1 || season > seasonCount) {
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        }
        if (season != seasonCount) {
            seasonData = fetchSeasonData(showName, slug, season, deadline, budget);
        }
        JSONArray sourceEpisodes = seasonData.getJSONArray("episodes");
        JSONArray episodes = new JSONArray();
        // Renames fields for the caller: number becomes episode, name becomes title, and each
        // entry repeats the season.
        for (int i = 0; i < sourceEpisodes.length(); i++) {
            JSONObject episode = sourceEpisodes.getJSONObject(i);
            episodes.put(new JSONObject().put("season", season).put("episode", episode.getInt("number"))
                    .put("title", episode.getString("name")));
        }
        return new JSONObject().put("season", season).put("seasonCount", seasonCount).put("episodes", episodes);
    }

    /**
     * Resolves a movie or episode request to a checked page URL. Movies go straight to findMovie
     * and return a second value of 0. Episodes must carry an episode object with season, episode
     * and title, else CHOOSE_EPISODE, and are tried three ways within 25 seconds: an exact
     * number-and-title match in the requested season, then a guide match across all seasons, then
     * a numbered-season title check.
     */
    public static ByteOrStringData resolveEpisodeMatch(JSONObject request) throws IOException, JSONException {
        var budget = new SwitchedCallback(6);
        if ("movie".equals(request.getString("kind"))) {
            var movie = ParamountMovieSearch.findMovie(request, budget);
            var url = movie == null ? null : movie.getString("url");
            if (url == null) throw new IllegalArgumentException("NO_EXACT_MATCH");
            return new ByteOrStringData(url, 0);
        }
        var target = request.optJSONObject("episode");
        if (target == null) throw new IllegalArgumentException("CHOOSE_EPISODE");
        var deadline = System.nanoTime() + 25_000_000_000L;
        var showName = request.getString("name");
        var slug = findShowSlug(showName, deadline, budget);
        var season = target.getInt("season");
        var requestedSeasonData = fetchSeasonData(showName, slug, season, deadline, budget);
        var episodes = requestedSeasonData.getJSONArray("episodes");
        JSONObject selected = null;
        var targetTitle = TextHelpers.normalizeTitle(target.optString("title"));
        // Titles that normalize to empty or to episode plus digits are too generic, so the exact
        // step is skipped; two entries matching both number and title cancel each other and leave
        // no selection.
        if (!targetTitle.isEmpty() && !targetTitle.matches("episode\\d+"))
            for (var i = 0; i < episodes.length(); i++) {
                if (episodes.getJSONObject(i).optInt("number") == target.optInt("episode") && targetTitle.equals(TextHelpers.normalizeTitle(episodes.getJSONObject(i).optString("name")))) {
                    if (selected != null) {
                        selected = null;
                        break;
                    }
                    selected = episodes.getJSONObject(i);
                }
            }
        if (selected != null) return buildEpisodeResult(showName, selected, season, 1, deadline, budget, null, null);

        // The guide step needs guideEpisodes; without them a failed exact match ends in
        // NO_EXACT_MATCH. The default season page gives the highest season, which must be 1 to 40.
        var guideEpisodes = request.optJSONArray("guideEpisodes");
        if (guideEpisodes == null) throw new IllegalArgumentException("NO_EXACT_MATCH");
        var maxSeason = fetchSeasonData(showName, slug, 0, deadline, budget);
        var maxSeasonNumber = maxSeason.getInt("season");
        if (maxSeasonNumber < 1 || maxSeasonNumber > 40) throw new IllegalArgumentException("NO_EXACT_MATCH");
        var candidates = new JSONArray();
        var seen = new HashSet<String>();
        for (var seasonNumber = 1; seasonNumber <= maxSeasonNumber; seasonNumber++) {
            // Pages already loaded for the requested and the highest season are reused, and every
            // other season costs one fetch, so a 10-season show requested in season 3 loads 8 more
            // pages.
            var seasonData = seasonNumber == season ? requestedSeasonData : seasonNumber == maxSeasonNumber ? maxSeason : fetchSeasonData(showName, slug, seasonNumber, deadline, budget);
            var seasonEpisodes = seasonData.getJSONArray("episodes");
            for (var i = 0; i < seasonEpisodes.length(); i++) {
                var episode = seasonEpisodes.getJSONObject(i);
                var url = "https://www.paramountplus.com" + episode.getString("path");
                // A URL seen twice or a 1,501st candidate aborts the whole lookup; each candidate
                // carries the episode number under both episode and number.
                if (!seen.add(url) || candidates.length() >= 1_500) throw new IllegalArgumentException("NO_EXACT_MATCH");
                candidates.put(new JSONObject().put("id", url).put("path", episode.getString("path")).put("name", episode.getString("name"))
                        .put("season", seasonNumber).put("episode", episode.getInt("number")).put("number", episode.getInt("number")));
            }
        }
        // matchPart gets the guide list, all candidates, the target's season, episode and title, a
        // ValueMapper(5) and 2; a match yields the episode and a part value that is passed on as
        // matchKind.
        GuideMatch match = GuideSlotUtils.matchPart(guideEpisodes, candidates, new JSONObject().put("season", season).put("episode", target.getInt("episode")).put("episodeTitle", target.getString("title")), new ValueMapper(5), 2);
        if (match != null) {
            JSONObject matchedEpisode = match.episode;
            return buildEpisodeResult(showName, matchedEpisode, matchedEpisode.getInt("season"), match.part, deadline, budget, null, null);
        }

        // Last resort: titles of the requested season keyed by number, where a duplicate number
        // rejects the season. If TitleMatcher.matchesNumberedSeason accepts them, the episode with
        // the target number is checked with guideEpisodes and target passed, so buildEpisodeResult
        // also tests its duration.
        var availableEpisodes = requestedSeasonData.getJSONArray("episodes");
        var titles = new HashMap<Integer, String>();
        var byNumber = new HashMap<Integer, JSONObject>();
        for (var i = 0; i < availableEpisodes.length(); i++) {
            var episode = availableEpisodes.getJSONObject(i);
            if (titles.put(episode.getInt("number"), episode.getString("name")) != null) throw new IllegalArgumentException("NO_EXACT_MATCH");
            byNumber.put(episode.getInt("number"), episode);
        }
        if (!TitleMatcher.matchesNumberedSeason(titles, guideEpisodes, target)) throw new IllegalArgumentException("NO_EXACT_MATCH");
        return buildEpisodeResult(showName, byNumber.get(target.getInt("episode")), season, 1, deadline, budget, guideEpisodes, target);
    }

    /** Loads the episode page and checks its structured data against the expected show, season, episode and title. */
    public static ByteOrStringData buildEpisodeResult(String showName, JSONObject episode, int season, int matchKind, long deadline,
            SwitchedCallback budget, JSONArray guideEpisodes, JSONObject target) throws IOException, JSONException {
        // The page is fetched through TextHelpers.fetchPage with a 4,000,000 limit rather than
        // through the budget. The URL must be https on the exact expected host, with no user info,
        // port, query or fragment and a video path; otherwise canonicalUrl stays null, no node is
        // examined, and the check below throws NO_EXACT_MATCH.
        String url = "https://www.paramountplus.com" + episode.getString("path");
        String html = TextHelpers.fetchPage(url, deadline, 4000000);
        String canonicalUrl;
        try {
            URI uri = URI.create(url);
            if (Arrays.asList(new String[]{"paramount", "peacock"}).contains("paramount")
                    && "https".equals(uri.getScheme()) && "www.paramountplus.com".equals(uri.getHost())
                    && uri.getRawUserInfo() == null && uri.getPort() == -1 && uri.getRawQuery() == null
                    && uri.getRawFragment() == null && uri.getPath().matches("^/shows/video/[A-Za-z0-9_-]+/$")) {
                canonicalUrl = uri.toString();
            } else {
                canonicalUrl = null;
            }
        } catch (Exception e) {
            canonicalUrl = null;
        }
        JSONObject details = null;
        if (canonicalUrl != null) {
            ArrayList nodes = new ArrayList<>();
            // Flag 34 is CASE_INSENSITIVE (2) plus DOTALL (32), so script tags match in any case
            // and their bodies may span lines. Each block's top value goes to
            // JsonWalker.collectObjects, and blocks that fail to parse are skipped.
            Matcher scripts = Pattern.compile("<script[^>]*type=[\"']application/ld\\+json[\"'][^>]*>(.*?)</script>",
                    34).matcher(html);
            while (scripts.find()) {
                try {
                    JsonWalker.collectObjects(new JSONTokener(scripts.group(1)).nextValue(), nodes, 0);
                } catch (JSONException e) {
                    // skip malformed blocks
                }
            }
            for (Object node : nodes) {
                JSONObject item = (JSONObject) node;
                JSONObject series = item.optJSONObject("partOfSeries");
                JSONObject seasonInfo = item.optJSONObject("partOfSeason");
                // A node counts only if it names the same show through partOfSeries, has a
                // partOfSeason, and has positive episode and season numbers.
                if (series == null || seasonInfo == null
                        || !TextHelpers.normalizeTitle(showName).equals(TextHelpers.normalizeTitle(series.optString("name")))
                        || item.optInt("episodeNumber") < 1 || seasonInfo.optInt("seasonNumber") < 1) {
                    continue;
                }
                // The page URL is looked for in three places, in order: the node's url, its
                // video's mainEntityOfPage @id when typed WebPage, or any potentialAction target
                // given as a urlTemplate or a plain string. A single action or target is wrapped
                // in a one-element array so both shapes share one loop.
                boolean matchesUrl = url.equals(item.optString("url"));
                if (!matchesUrl) {
                    JSONObject video = item.optJSONObject("video");
                    JSONObject page = video == null ? null : video.optJSONObject("mainEntityOfPage");
                    matchesUrl = page != null && "WebPage".equals(page.optString("@type"))
                            && url.equals(page.optString("@id"));
                }
                if (!matchesUrl) {
                    Object actions = item.opt("potentialAction");
                    JSONArray actionList = actions instanceof JSONArray ? (JSONArray) actions : new JSONArray().put(actions);
                    search:
                    for (int a = 0; a < actionList.length(); a++) {
                        JSONObject action = actionList.optJSONObject(a);
                        if (action == null) {
                            continue;
                        }
                        Object targets = action.opt("target");
                        JSONArray targetList = targets instanceof JSONArray ? (JSONArray) targets : new JSONArray().put(targets);
                        for (int t = 0; t < targetList.length(); t++) {
                            Object entry = targetList.opt(t);
                            if (url.equals(entry instanceof JSONObject
                                    ? ((JSONObject) entry).optString("urlTemplate")
                                    : entry instanceof String ? (String) entry : "")) {
                                matchesUrl = true;
                                break search;
                            }
                        }
                    }
                }
                if (!matchesUrl) {
                    continue;
                }
                // More than one matching episode entry is ambiguous
                if (details != null) {
                    details = null;
                    break;
                }
                String duration = "";
                JSONObject video = item.optJSONObject("video");
                if (video != null) {
                    duration = video.optString("duration");
                }
                // Parses a duration of hours, minutes and seconds: PT1H2M3S gives 3723 and PT45M
                // gives 2700. The leading P is optional, days are not accepted, and a missing or
                // non-matching duration gives 0.
                Matcher durationMatcher = Pattern.compile("^P?T(?:(\\d{1,2})H)?(?:(\\d{1,3})M)?(?:(\\d{1,2})S)?$")
                        .matcher(duration);
                int seconds = durationMatcher.matches()
                        ? (durationMatcher.group(1) == null ? 0 : Integer.parseInt(durationMatcher.group(1)) * 3600)
                        + (durationMatcher.group(2) == null ? 0 : Integer.parseInt(durationMatcher.group(2)) * 60)
                        + (durationMatcher.group(3) == null ? 0 : Integer.parseInt(durationMatcher.group(3))) : 0;
                details = new JSONObject().put("title", item.optString("name"))
                        .put("season", seasonInfo.optInt("seasonNumber"))
                        .put("episode", item.optInt("episodeNumber")).put("url", url)
                        .put("provider", "paramount").put("durationSeconds", seconds);
            }
        }
        // The entry found on the page must agree with the list entry on season, episode number and
        // normalized title; a duration of 0 still passes here.
        if (details == null || details.optInt("season") != season || details.optInt("episode") != episode.getInt("number")
                || !TextHelpers.normalizeTitle(details.optString("title")).equals(TextHelpers.normalizeTitle(episode.getString("name")))) {
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        }
        int durationSeconds = details.optInt("durationSeconds");
        // With guide data, the page's duration in milliseconds must satisfy
        // TitleMatcher.durationMatches for the target.
        if (guideEpisodes != null && !TitleMatcher.durationMatches(durationSeconds * 1000L, guideEpisodes, target)) {
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        }
        // matchKind 2 requires an episode of 10 to 60 minutes and passes half its length as the
        // second value, e.g. 2640 s gives 1320; every other kind passes 0.
        if (matchKind == 2 && (durationSeconds < 600 || durationSeconds > 3600)) {
            throw new IllegalArgumentException("NO_EXACT_MATCH");
        }
        return new ByteOrStringData(url, matchKind == 2 ? durationSeconds / 2 : 0);
    }
}

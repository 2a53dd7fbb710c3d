package common.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.log.Logger;

/**
 * The app's string helpers: StringBuilder starts, "prefix + value" debug lines and
 * "prefix + exception" error lines written through util.log.Logger, and a few text helpers.
 * Every log helper takes the log tag as its last argument.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- StringBuilder starts: each returns new StringBuilder(text) ----

    public static StringBuilder newBuilder(String text) {
        // The four starts are the same; a null text throws NullPointerException, as new
        // StringBuilder(String) does.
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    // ---- builder + value, logged at debug level ----

    public static void appendAndLog(StringBuilder builder, String value, String tag) {
        // The value stays in the caller's builder and the whole builder is logged, so ("id="
        // builder, "kim") logs "id=kim" and a second call logs both values.
        builder.append(value);
        Logger.debug(tag, builder.toString());
    }

    public static void logDebug(StringBuilder builder, String value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logString(StringBuilder builder, String value, String tag) {
        appendAndLog(builder, value, tag);
    }

    /**
     * This logValue takes a builder; the logValue below takes a String prefix and an int, and only
     * logs.
     */
    public static void logValue(StringBuilder builder, String value, String tag) {
        appendAndLog(builder, value, tag);
    }

    /**
     * Appends both texts and returns the result, e.g. ("_" builder, "kim", "_") gives "_kim_".
     */
    public static String appendAll(StringBuilder builder, String first, String second) {
        // Like appendAndLog, this changes the caller's builder.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    // ---- prefix + exception, logged at error level ----

    public static void appendExceptionAndLog(StringBuilder builder, String prefix, Exception e, String tag) {
        builder.append(prefix);
        // The exception goes in through its toString(), class name and message with no stack
        // trace; a null exception appends "null".
        builder.append(e);
        Logger.error(tag, builder.toString());
    }

    public static void appendAndLogException(StringBuilder builder, String prefix, Exception e, String tag) {
        appendExceptionAndLog(builder, prefix, e, tag);
    }

    public static void logException(String prefix, Exception e, String tag) {
        // A fresh builder per call, so these error lines never carry text from an earlier one.
        appendExceptionAndLog(new StringBuilder(), prefix, e, tag);
    }

    public static void logError(String prefix, Exception e, String tag) {
        logException(prefix, e, tag);
    }

    public static void logJsonException(String prefix, Exception e, String tag) {
        logException(prefix, e, tag);
    }

    public static void logWithException(String prefix, Exception e, String tag) {
        logException(prefix, e, tag);
    }

    // ---- prefix + number, logged at debug level ----

    public static void logInt(String prefix, int value, String tag) {
        // Plain concatenation: ("count=", 3) logs "count=3".
        Logger.debug(tag, prefix + value);
    }

    public static void logIndex(String prefix, int value, String tag) {
        logInt(prefix, value, tag);
    }

    public static void logWithNumber(String prefix, int value, String tag) {
        logInt(prefix, value, tag);
    }

    public static void logValue(String prefix, int value, String tag) {
        logInt(prefix, value, tag);
    }

    // ---- prefix + text, logged at debug level ----

    public static void logText(String prefix, String value, String tag) {
        Logger.debug(tag, prefix + value);
    }

    public static void logConcat(String prefix, String value, String tag) {
        logText(prefix, value, tag);
    }

    public static void logWithTag(String prefix, String value, String tag) {
        logText(prefix, value, tag);
    }

    public static void logPrefixed(String prefix, String value, String tag) {
        logText(prefix, value, tag);
    }

    public static void logWithPrefix(String prefix, String value, String tag) {
        logText(prefix, value, tag);
    }

    public static void logKeyValue(String prefix, String value, String tag) {
        logText(prefix, value, tag);
    }

    // ---- text helpers ----

    public static String concat(String first, String second) {
        // Either side null concatenates as "null", so (null, "a") gives "nulla".
        return first + second;
    }

    /**
     * Appends String.format(format, args) to the builder and returns the whole text.
     */
    public static String appendFormat(String format, Object[] args, StringBuilder builder) {
        // String.format uses the default locale, so number formats follow the device's language.
        builder.append(String.format(format, args));
        return builder.toString();
    }

    public static String format(String format, Object[] args, StringBuilder builder) {
        return appendFormat(format, args, builder);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The context comes from parent, but the view is inflated into root, which may be a
        // different group.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * The length of the text in the field; the field must have text (getText() not null).
     */
    public static int length(EditText editText) {
        return editText.getText().length();
    }

    public static int textLength(EditText editText) {
        return length(editText);
    }
}

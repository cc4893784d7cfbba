// Stand-in for brigadier's string reader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw new CommandSyntaxException("Expected '" + c + "' at position " + cursor + ": " + string);
        }
        skip();
    }

    public String readUnquotedString() {
        int start = cursor;
        // Character.isLetterOrDigit also accepts non-ASCII letters and digits; brigadier allows
        // only ASCII 0-9, A-Z, a-z and _-.+ here.
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** A "quoted" or 'quoted' string with \ escapes, or an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) {
            return readUnquotedString();
        }
        char quote = read();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            // Any escaped character is kept; brigadier throws for an escape of anything but a
            // backslash or the quote.
            if (c == '\\' && canRead()) {
                out.append(read());
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string: " + string);
    }

    public boolean readBoolean() throws CommandSyntaxException {
        String value = readString();
        if (value.equals("true") || value.equals("false")) {
            return Boolean.parseBoolean(value);
        }
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'");
    }
}

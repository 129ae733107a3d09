package com.soldabex.safe.sdk.internal;

/**
 * Reads the numbers of SVG path data from left to right; position is the index of the next
 * character to read.
 */
final class PathTokenizer {

    private final String data;

    public int position;

    PathTokenizer(String data, int position) {
        this.data = data;
        this.position = position;
    }

    /**
     * Skips spaces, line breaks and commas.
     */
    void skipWhitespace() {
        while (position < data.length()) {
            char c = data.charAt(position);
            if (c != ' ' && c != ',' && c != '\t' && c != '\n' && c != '\r') {
                break;
            }
            position++;
        }
    }

    /**
     * Steps over the character at the position (a command letter) and the separators after it.
     */
    void skipDelimiter() {
        position++;
        skipWhitespace();
    }

    /**
     * Reads one number such as "-1.5e2"; a sign or a second '.' starts the next number. Returns 0
     * when there is no number at the position.
     */
    float nextFloat() {
        skipWhitespace();
        int start = position;
        int n = data.length();
        if (position < n && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
            position++;
        }
        boolean dot = false;
        while (position < n) {
            char c = data.charAt(position);
            if (c >= '0' && c <= '9') {
                position++;
            } else if (c == '.' && !dot) {
                dot = true;
                position++;
            } else if ((c == 'e' || c == 'E') && position + 1 < n) {
                position++;
                if (data.charAt(position) == '-' || data.charAt(position) == '+') {
                    position++;
                }
            } else {
                break;
            }
        }
        float value = 0;
        if (position > start) {
            try {
                value = Float.parseFloat(data.substring(start, position));
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        skipWhitespace();
        return value;
    }
}

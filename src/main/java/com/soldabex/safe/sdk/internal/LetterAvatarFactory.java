/*
 * Draws text avatars as bitmaps and caches them in ImageCache by text. createAvatar shortens the
 * input and renders it with createMapBitmap: white text and circle on a fixed blue background.
 * createLetterBitmap uses the palette colour picked by the first character and centres white text.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class LetterAvatarFactory {

    /**
     * This palette is used only by createLetterBitmap, indexed by the first character's code
     * modulo six.
     */
    private static final String[] colors = {
            "#5f70a7", "#4da9eb", "#f2725e", "#f7b55e", "#17c295",
            "#b38979",
    };

    public static Bitmap createAvatar(String letter) {
        String value;
        // The pattern "[0-9]*" also matches an empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        // For all-digit input of five or more characters, the last four are kept ("13812345678"
        // gives "5678"); shorter digit strings stay whole ("123"). An empty string leads to
        // createMapBitmap returning null.
        if (pattern.matcher(letter).matches()) {
            if (letter.length() >= 5) {
                value = letter.substring(letter.length() - 4, letter.length());
            } else {
                value = letter;
            }
        } else {

            // Input with any non-digit keeps its last two characters ("Alice" gives "ce"), or the
            // single character when it has only one.
            if (letter.length() < 2) {
                value = letter.substring(letter.length() - 1, letter.length());
            } else {
                value = letter.substring(letter.length() - 2, letter.length());
            }
        }
        // This draws 13dp text on a 50 by 50 dp square, all converted to pixels.
        return createMapBitmap(value, ScreenUtils.dp2px(13.0F), ScreenUtils.dp2px(50.0F), ScreenUtils.dp2px(50.0F));
    }


    public static Bitmap createMapBitmap(String str, float textSize, int width, int height) {

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // The "_textToBitmapForMap" suffix keeps these entries apart from createLetterBitmap's
        // entries for the same text. On a cache hit, the size arguments are ignored.
        Bitmap bitmap = ImageCache.get(ImageCache.keyOf(str + "_textToBitmapForMap"));
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color_bg = Color.parseColor("#2298ef");
        canvas.drawColor(color_bg);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(textSize);
        p.setFakeBoldText(true);
        p.setAntiAlias(true);
        Rect rect = new Rect();
        p.getTextBounds(str, 0, str.length(), rect);
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // With height 100, top -40 and bottom 10, this gives 50/2 + 20 = 45. That is 20 px above
        // the fully centred baseline of 65 that createLetterBitmap computes.
        int baseline = (bitmap.getHeight() - fontMetrics.bottom
                + fontMetrics.top) / 2 - fontMetrics.top / 2;
        p.setColor(Color.WHITE);
        // The circle is centred horizontally, 11 px above the baseline, with a radius of height
        // divided by 3.1. It is drawn in white before the text.
        canvas.drawCircle(bitmap.getWidth() / 2, baseline - 11, bitmap.getHeight() / 3.1f, p);
        p.setColor(Color.BLUE);
        // The paint is left-aligned, so the text's x is the bitmap centre minus half the measured
        // text width.
        canvas.drawText(str, bitmap.getWidth() / 2 - rect.width() / 2,
                baseline, p);
        ImageCache.put(ImageCache.keyOf(str + "_textToBitmapForMap"), bitmap);
        return bitmap;
    }


    public static Bitmap createLetterBitmap(String str, float textSize, int width, int height) {

        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Bitmap bitmap = ImageCache.get(ImageCache.keyOf(str));
        if (bitmap != null) {
            return bitmap;
        }

        char ch = str.charAt(0);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // For "A" (code 65), 65 % 6 is 5, which selects "#b38979".
        int color_bg = Color.parseColor(colors[ch % colors.length]);
        canvas.drawColor(color_bg);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(textSize);
        Rect rect = new Rect();
        p.getTextBounds(str, 0, str.length(), rect);
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // Subtracting the full top (a negative value) centres the glyph box vertically: with
        // height 100, top -40 and bottom 10, the baseline is 25 + 40 = 65.
        int baseline = (bitmap.getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(str, bitmap.getWidth() / 2 - rect.width() / 2, baseline, p);
        ImageCache.put(ImageCache.keyOf(str), bitmap);
        return bitmap;
    }
}

package com.soldabex.safe.sdk.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Draws the path elements of an SVG file, filled black and scaled from the SVG's viewBox (or its
 * width and height) to the given size, into a Picture.
 */
final class SvgLoader {

    static PictureRecord load(InputStream in, int width, int height) {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("svg".equals(parser.getName())) {
                        RectF box = readBox(parser);
                        if (box != null && box.width() > 0 && box.height() > 0) {
                            canvas.scale(width / box.width(), height / box.height());
                            canvas.translate(-box.left, -box.top);
                        }
                    } else if ("path".equals(parser.getName())) {
                        String d = parser.getAttributeValue(null, "d");
                        if (d != null) {
                            Path path = new Path();
                            SvgPathParser.parse(d, path);
                            canvas.drawPath(path, paint);
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            picture.endRecording();
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
        return new PictureRecord(picture, new RectF(0, 0, width, height));
    }

    private static RectF readBox(XmlPullParser parser) {
        String viewBox = parser.getAttributeValue(null, "viewBox");
        if (viewBox != null) {
            String[] parts = viewBox.trim().split("[\\s,]+");
            if (parts.length == 4) {
                float x = Float.parseFloat(parts[0]);
                float y = Float.parseFloat(parts[1]);
                return new RectF(x, y, x + Float.parseFloat(parts[2]), y + Float.parseFloat(parts[3]));
            }
        }
        String w = parser.getAttributeValue(null, "width");
        String h = parser.getAttributeValue(null, "height");
        if (w != null && h != null) {
            return new RectF(0, 0, parseLength(w), parseLength(h));
        }
        return null;
    }

    private static float parseLength(String value) {
        return Float.parseFloat(value.replaceAll("[^0-9.]", ""));
    }
}

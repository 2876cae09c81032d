/*
 * Part of the REST server stand-in (see UavStubServer): draws the PNG images it serves - the
 * captcha, placeholder pictures for the seeded image URLs, and map-layer tiles.
 */
package com.pelrito.uav.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

class StubImages {

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static String captchaText(Random random) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        return sb.toString();
    }

    /** 100x40 captcha: the text with noise lines. */
    static byte[] captcha(String text, Random random) throws IOException {
        BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        drawText(g, text, 10, 30, 26, new Color(30, 60, 120), random);
        g.dispose();
        return png(im);
    }

    /** A solid picture with its name on it, for the seeded image URLs (banners, heads, photos). */
    static byte[] placeholder(String name) throws IOException {
        int hash = name.hashCode();
        Color color = new Color(60 + (hash & 0x7f), 60 + ((hash >> 8) & 0x7f), 60 + ((hash >> 16) & 0x7f));
        BufferedImage im = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 180);
        drawText(g, name, 16, 100, 22, Color.WHITE, null);
        g.dispose();
        return png(im);
    }

    /**
     * A transparent tile with the shapes of the given layers; bbox is minLng,minLat,maxLng,maxLat.
     * A shape is a list of [lng, lat]; air lines and two-point shapes are drawn as lines, others as
     * filled polygons.
     */
    static byte[] tile(List<JsonObject> layers, double[] bbox, int width, int height) throws IOException {
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double dx = bbox[2] - bbox[0], dy = bbox[3] - bbox[1];
        if (dx > 0 && dy > 0) {
            for (JsonObject layer : layers) {
                long argb = Long.parseLong(layer.get("color").getAsString().substring(1), 16);
                Color color = new Color((int) argb, true);
                g.setStroke(new BasicStroke(3));
                for (JsonElement shape : layer.getAsJsonArray("shapes")) {
                    JsonArray points = shape.getAsJsonArray();
                    Path2D path = new Path2D.Double();
                    for (int i = 0; i < points.size(); i++) {
                        JsonArray p = points.get(i).getAsJsonArray();
                        double x = (p.get(0).getAsDouble() - bbox[0]) / dx * width;
                        double y = (bbox[3] - p.get(1).getAsDouble()) / dy * height;
                        if (i == 0) path.moveTo(x, y);
                        else path.lineTo(x, y);
                    }
                    g.setColor(color);
                    if (points.size() > 2 && !"air_line".equals(layer.get("elementName").getAsString())) {
                        path.closePath();
                        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 80));
                        g.fill(path);
                        g.setColor(color);
                    }
                    g.draw(path);
                }
            }
        }
        g.dispose();
        return png(im);
    }

    private static void drawText(Graphics2D g, String text, int x, int y, int size, Color color, Random random) {
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.setColor(color);
            for (int i = 0; i < text.length(); i++) {
                int dy = random == null ? 0 : random.nextInt(7) - 3;
                g.drawString(String.valueOf(text.charAt(i)), x, y + dy);
                x += g.getFontMetrics().charWidth(text.charAt(i)) + (random == null ? 0 : 4);
            }
        } catch (Throwable noFonts) {
            // Without fonts the picture carries no text; the captcha stays readable from the server.
        }
    }

    private static byte[] png(BufferedImage im) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}

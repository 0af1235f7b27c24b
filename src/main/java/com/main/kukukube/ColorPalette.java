/*
 * Lazily built singleton palette of light/dark color pairs, looked up by index and difficulty. The
 * first getInstance call fills ten fixed pairs and twenty-five random ones, 35 in all.
 * getColorPair reads the difficulty from GameSettings to choose the lookup order.
 */
package com.main.kukukube;

import android.graphics.Color;

import java.util.ArrayList;

public class ColorPalette {

    private static ColorPalette instance;
    private ArrayList<ColorPair> colors = new ArrayList<>();

    public static ColorPalette getInstance() {
        if (instance == null) {
            instance = new ColorPalette();

            instance.colors.add(new ColorPair(0xff999999, 0xff757575));
            instance.colors.add(new ColorPair(0xff22b14c, 0xff28d25b));
            instance.colors.add(new ColorPair(0xffb5e61d, 0xff9ecb16));
            instance.colors.add(new ColorPair(0xffff7f27, 0xffff954f));
            instance.colors.add(new ColorPair(0xffe916e3, 0xffee48ea));
            instance.colors.add(new ColorPair(0xffa349a4, 0xffb962b9));
            instance.colors.add(new ColorPair(0xffed1c24, 0xfff14952));
            instance.colors.add(new ColorPair(0xfffff200, 0x99f2e700));
            instance.colors.add(new ColorPair(0xffb97a57, 0xffbe8363));
            instance.colors.add(new ColorPair(0xbb3f48cc, 0xff4852ce));

            // Each random pair uses one RGB value twice: the light color is opaque and the dark
            // one has alpha 195. The pairs differ on each process start.
            for (int i = 0; i < 25; i++) {
                int red = (int) (Math.random() * 256);
                int green = (int) (Math.random() * 256);
                int blue = (int) (Math.random() * 256);
                int lightColor = Color.rgb(red, green, blue);
                int darkColor = Color.argb(195, red, green, blue);
                instance.colors.add(new ColorPair(lightColor, darkColor));
            }
        }
        return instance;
    }

    public ColorPair getColorPair(int k) {
        try {
            if (GameSettings.instance.difficulty == 1) {
                return colors.get(k);
            } else if (GameSettings.instance.difficulty == 2) {
                return colors.get(k);
            } else if (GameSettings.instance.difficulty == 3) {
                // Hard mode counts from the end: k=0 returns index 34, the last random pair.
                return colors.get(instance.colors.size() - k - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the difficulty is not 1 to 3 or when the lookup threw, for example for a k
        // outside 0 to 34.
        return new ColorPair(0xffffffff, 0xff757575);
    }

    public static class ColorPair {
        public int lightColor;
        public int darkColor;

        public ColorPair(int lightColor, int darkColor) {
            this.lightColor = lightColor;
            this.darkColor = darkColor;
        }
    }
}

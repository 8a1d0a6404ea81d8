package cz.nordevio.adamviewer.util;

import android.graphics.Color;

import cz.nordevio.adamviewer.model.Page;

/**
 * Class for pomocné metody textů, ikon a barev
 */
public class AdamUtils {

    /**
     * Zkrátí text na maximální délku, zkrácený text končí "…"
     * @param text text
     * @param maxLength maximální délka
     * @return zkrácený text
     */
    public static String kladnoLengthCutter(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength) + "…" : text;
    }

    /**
     * Odstraní z podtitulku značky typu stránky a sekcí. Example: "#TOP#Pizza #fd#Fresh#" gives "Pizza Fresh".
     */
    public static String removeHashFromSubtitle(String subtitle, Page.KladnoType kladnoType) {
        return removeHashTag(subtitle);
    }

    /**
     * Odstraní značky #xx# a zbylé znaky #
     */
    public static String removeHashTag(String text) {
        return text.replaceAll("#\\w+#", "").replace("#", "").trim();
    }

    /**
     * Vrátí znak ikony fontu (fontawesome) pro číslo ikony: "f" + 3 hex číslice, stejně jako UniContent.
     * Example: 42 gives the character 0xF02A.
     */
    public static String getIcon(int icon) {
        return String.valueOf(Character.toChars(Integer.parseInt("f" + String.format("%03x", icon), 16)));
    }

    /**
     * Vynásobí průhlednost barvy faktorem
     * @param color barva
     * @param factor 0-1
     * @return výsledná barva
     */
    public static int adjustAlpha(int color, float factor) {
        return Helper.alphaColor(color, Math.round(Color.alpha(color) * factor));
    }
}

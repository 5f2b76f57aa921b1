package me.selmedor;

/**
 * Plain static defaults with no loading or saving; the saved client settings live in ConfigData,
 * written by ConfigManager.
 */
public class ModConfig {
    // --- 1. Timer Ayarları ---
    public static boolean timerEnabled = true;          // Timer açık mı kapalı mı?
    public static int timerSeconds = 60;                // Timer süresi (saniye)

    // --- 2. Sohbet Filtre Ayarları ---
    public static boolean filterEnabled = true;         // Filtre açık mı kapalı mı?
    public static String filterWords = "kufur1,kufur2,reklam"; // Engellenecek kelimeler

    // --- 3. Sohbet Mesaj Ayarları ---
    public static boolean chatMessageEnabled = true;    // Sohbete karşılama mesajı yazılsın mı?
    public static String welcomeMessage = "WarsAndASounds Modu Aktif!"; // Ne yazsın?
}

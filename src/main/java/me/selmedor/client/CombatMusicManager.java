/*
 * Keeps the combat music from restarting while a fight goes on, using two static fields that both
 * methods share. startOrResetCombat plays the sound only while the flag is clear, and it rearms a
 * 200-tick countdown on every call. tick lowers the countdown by one per call and clears the flag
 * at zero, so the next combat plays the song again.
 */
package me.selmedor.client;

import me.selmedor.SelmeDor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

@Environment(EnvType.CLIENT)
public class CombatMusicManager {
    private static boolean isPlaying = false;
    private static int combatTimer = 0;

    public static void startOrResetCombat() {
        class_310 client = class_310.method_1551();
        // With no player, nothing is played and the countdown is left as it was.
        if (client.field_1724 == null) return;

        // Eğer müzik zaten çalmıyorsa şarkıyı başlat
        if (!isPlaying) {
            try {
                class_2960 soundId = class_2960.method_60655(SelmeDor.MOD_ID, "combat_music");
                class_3414 soundEvent = class_3414.method_47908(soundId);

                // Parametreler: Ses Verisi, Perde (Pitch: 1.0f), Hacim (Volume: 1.0f)
                client.method_1483().method_4873(class_1109.method_4757(soundEvent, 1.0f, 1.0f));

                // The flag is set only after the play call returns, so a throw leaves it clear and
                // the next call tries again.
                isPlaying = true;
                System.out.println("[WarsAndASounds] Savaş müziği başarıyla başlatıldı!");
            } catch (Exception e) {
                System.out.println("[WarsAndASounds] Müzik çalınırken hata oluştu!");
                e.printStackTrace();
            }
        }
        
        // 10 saniye (200 tick)
        combatTimer = 200;
    }

    public static void tick() {
        // Example: after the last start, 200 calls bring the timer from 200 to 0 and clear the
        // flag. A start before then just puts the timer back at 200.
        if (isPlaying && combatTimer > 0) {
            combatTimer--;
            
            // Sayaç bittiğinde bir sonraki savaşta müziğin yeniden başlayabilmesi için bayrağı sıfırla
            if (combatTimer <= 0) {
                isPlaying = false;
                System.out.println("[WarsAndASounds] Savaş bitti, müzik sayacı sıfırlandı.");
            }
        }
    }
}

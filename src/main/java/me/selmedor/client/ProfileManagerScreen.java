/*
 * Screen for loading, saving, pinning and deleting settings profiles, with a second tab for game
 * mode presets selected by showingPresets. Every click first changes state and then calls
 * rebuildWidgets, which recreates all the buttons from the current fields. That is how the active
 * marker, the pin star and the captured per-row values stay current. The active name is only the
 * last name picked on this screen and is never read back from the files. Feedback text is shown
 * for a fixed number of ticks and then cleared by the tick method.
 */
package me.selmedor.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ProfileManagerScreen extends class_437 {
    /**
     * The screen the Back button switches to.
     */
    private final class_437 parent;
    /**
     * This is an instance field, so each new screen opens on the personal profiles tab.
     */
    private boolean showingPresets = false;
    private class_342 nameField;
    
    /**
     * Because it is static, the last choice survives closing and reopening the screen. Presets are
     * matched against it by display name and personal profiles by profile name.
     */
    private static String currentActiveProfileName = "Default Factory Settings"; // Ana panelde aktif olan hali takip eder
    private String feedbackMessage = "";
    /**
     * Ticks left before feedbackMessage is cleared. At the usual 20 ticks per second, 60 ticks is
     * about 3 seconds.
     */
    private int feedbackTimer = 0;

    public ProfileManagerScreen(class_437 parent) {
        super(class_2561.method_43470("§6⚔ Wars & Sounds - Profile Control Hub"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        rebuildWidgets();
    }

    private void rebuildWidgets() {
        this.method_37067();
        // The layout is centered horizontally. The two tabs span centerX-160 to centerX-10 and
        // centerX+10 to centerX+160, and list rows are 300 wide starting at centerX-150.
        int centerX = this.field_22789 / 2;

        // --- Üst sekme menüsü ---
        method_37063(class_4185.method_46430(class_2561.method_43470(showingPresets ? "My Profiles" : "§a§l» Personal Profiles «"), btn -> {
            showingPresets = false;
            feedbackMessage = ""; // Sekme değişince mesajı temizle
            rebuildWidgets();
        }).method_46434(centerX - 160, 45, 150, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470(showingPresets ? "§b§l» Game Mode Presets «" : "Game Mode Presets"), btn -> {
            showingPresets = true;
            feedbackMessage = ""; // Sekme değişince mesajı temizle
            rebuildWidgets();
        }).method_46434(centerX + 10, 45, 150, 20).method_46431());

        // Rows start below the tabs, which sit at 45 and are 20 tall, and each row is 24 lower
        // than the last, leaving 4 pixels between them. The fourth row is at 147.
        int y = 75;
        if (showingPresets) {
            // --- Preset menüsü ---
            String[] presetNames = {
                "🔥 Bedwars Hardcore Mode",
                "\u2604\ufe0f FairBall Arena Mode",
                "☕ SkyBlock Chill Mode",
                "🥚 EggWars Rush Mode"
            };
            // This array runs parallel to presetNames by index. The id is passed to
            // SelmeDorClient.applyProfile, and the display name is what marks the row as active.
            String[] presetIds = { "BEDWARS_HARD", "FAIRBALL_ARENA", "SKYBLOCK_CHILL", "EGGWARS_RUSH" };

            for (int i = 0; i < presetNames.length; i++) {
                // These are copied into per-iteration locals so each button's lambda captures its
                // own id and name; the loop index can't be captured.
                String pId = presetIds[i];
                String pName = presetNames[i];
                
                // Hafızadaki aktif isim bu presetle uyuşuyorsa [ ACTIVE ] etiketiyle göster
                boolean isThisPresetActive = currentActiveProfileName.equals(pName);
                String buttonText = isThisPresetActive ? ("§a§l[ ACTIVE ] §e" + pName) : ("§f" + pName);

                method_37063(class_4185.method_46430(class_2561.method_43470(buttonText), btn -> {
                    // When field_22787 is null the whole click is skipped, so the active name and
                    // the message change only after applyProfile has run.
                    if (field_22787 != null) {
                        SelmeDorClient.applyProfile(pId, field_22787);
                        currentActiveProfileName = pName; // Yüklenen preseti aktif olarak kaydet
                        feedbackMessage = "§a" + pName + " successfully initialized!";
                        feedbackTimer = 60;
                        rebuildWidgets(); // Aktif seçimi göstermek için listeyi yenile
                    }
                }).method_46434(centerX - 150, y, 300, 20).method_46431());
                y += 24;
            }
        } else {
            // --- Kişisel profiller menüsü ---
            List<String> profiles = ConfigManager.listProfileNames();
            // The pin is read on every rebuild, so the star matches state.json right after a pin
            // click.
            String pinned = ConfigManager.getPinnedProfile();

            for (String name : profiles) {
                // equals returns false when pinned is null, so no row is starred when nothing is
                // pinned.
                boolean isPinned = name.equals(pinned);
                boolean isThisProfileActive = currentActiveProfileName.equals(name);

                // Aktif profil » « işaretleriyle, pin'li profil ★ ile gösterilir
                String profileButtonText = (isPinned ? "§6★ " : "§f") + (isThisProfileActive ? "§a§l» " + name + " «" : name);

                // 1. Load Butonu
                method_37063(class_4185.method_46430(class_2561.method_43470(profileButtonText), btn -> {
                    ConfigManager.applyProfile(name);
                    currentActiveProfileName = name; // Kaydet
                    feedbackMessage = "§aProfile '" + name + "' loaded successfully!";
                    feedbackTimer = 60;
                    rebuildWidgets(); // Aktif olduğunu belli etmek için arayüzü tazele
                }).method_46434(centerX - 150, y, 170, 20).method_46431());

                // 2. Pin / Switch-Auto Loader Butonu
                method_37063(class_4185.method_46430(class_2561.method_43470(isPinned ? "§6Boot On" : "§7Pin Boot"), btn -> {
                    // isPinned was captured when this button was built, and every click rebuilds
                    // the buttons, so the value is current. Pressing on the pinned row unpins it,
                    // and pressing on any other row moves the pin there.
                    ConfigManager.setPinnedProfile(isPinned ? null : name);
                    feedbackMessage = isPinned ? "§eUnpinned profile." : "§6Set as auto-boot profile config!";
                    feedbackTimer = 60;
                    rebuildWidgets();
                }).method_46434(centerX + 25, y, 75, 20).method_46431());

                // 3. Delete Butonu
                method_37063(class_4185.method_46430(class_2561.method_43470("§cX"), btn -> {
                    // Deleting also clears the pin when it pointed to this name.
                    ConfigManager.deleteProfile(name);
                    if (currentActiveProfileName.equals(name)) {
                        currentActiveProfileName = "Default Factory Settings"; // Silindiyse sıfırla
                    }
                    feedbackMessage = "§cProfile wiped permanently.";
                    feedbackTimer = 60;
                    rebuildWidgets();
                }).method_46434(centerX + 105, y, 45, 20).method_46431());

                y += 24;
            }

            // This adds a 10-pixel gap between the list and the save row. With no profiles, the
            // field sits at 85.
            y += 10;
            // A new field is created on every rebuild, so text typed before another button is
            // clicked is not carried over.
            nameField = new class_342(this.field_22793, centerX - 150, y, 190, 20, class_2561.method_43470("Enter profile name..."));
            nameField.method_1880(32);
            method_37063(nameField);

            method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Save As"), btn -> {
                if (nameField != null) {
                    // ConfigManager strips further characters when it builds the file name, so the
                    // name marked active can differ from the one listed. For example, "PvP!" is
                    // saved and listed as "PvP".
                    String trimmedName = nameField.method_1882().trim();
                    // Blank or all-space input does nothing and shows no message.
                    if (!trimmedName.isEmpty()) {
                        ConfigManager.saveProfile(trimmedName);
                        currentActiveProfileName = trimmedName; // Kaydedilen profil aktif olsun
                        nameField.method_1852("");
                        feedbackMessage = "§a§l[SUCCESS!] §f'" + trimmedName + "' appended to dashboard.";
                        // 80 ticks instead of 60, so the save message stays up about a second
                        // longer.
                        feedbackTimer = 80;
                        rebuildWidgets();
                    }
                }
            }).method_46434(centerX + 45, y, 105, 20).method_46431());
        }

        // This button is built outside the tab branches, so it appears on both tabs. When
        // field_22787 is null the click does nothing.
        method_37063(class_4185.method_46430(class_2561.method_43470("§7« Back to Configs"), btn -> {
            if (field_22787 != null) field_22787.method_1507(parent);
        }).method_46434(centerX - 50, this.field_22790 - 30, 100, 20).method_46431());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // The countdown drops by one per tick call. A message set with 60 is cleared on the 60th
        // call.
        if (feedbackTimer > 0) {
            feedbackTimer--;
            if (feedbackTimer == 0) feedbackMessage = "";
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int centerX = this.field_22789 / 2;

        // Text rows are fixed: the title at 10 and the active status at 26, both above the tabs at
        // 45. Feedback is drawn 60 above the bottom and the hint 45 above it.
        context.method_27534(this.field_22793, this.field_22785, centerX, 10, 0xFFFFFF);

        // En üstte aktif profili gösterme sistemi
        String activeStatusText = "§7Active Framework Engine: §a§l" + currentActiveProfileName;
        context.method_27534(this.field_22793, class_2561.method_43470(activeStatusText), centerX, 26, 0xFFFFFF);

        // The message is emptied by the tick countdown or by switching tabs.
        if (!feedbackMessage.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470(feedbackMessage), centerX, this.field_22790 - 60, 0xFFFFFF);
        }

        if (showingPresets) {
            context.method_27534(this.field_22793, class_2561.method_43470("§7Presets overwrite Master configs to automatically match technical game metadata."), centerX, this.field_22790 - 45, 0xAAAAAA);
        } else {
            context.method_27534(this.field_22793, class_2561.method_43470("§7★ = Pinned configuration. System auto-injects this script upon game boot up initialization."), centerX, this.field_22790 - 45, 0xAAAAAA);
        }
    }

    @Override
    public boolean method_25421() { return false; }
}

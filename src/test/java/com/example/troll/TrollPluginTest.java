/*
 * Runs the plug-in end to end through Console, feeding it scripted lines such as join, click and
 * tick, then checks player state, recorded messages and captured standard output. Each test gets a
 * fresh plugins folder, and System.out is redirected into a buffer that restore puts back
 * afterwards. start must run before run, write or player, because it creates the console and
 * enables the plug-in. Calling start again builds a new server over the same folder, so files
 * written in between are read on that enable.
 */
package com.example.troll;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

class TrollPluginTest {
    @TempDir
    File plugins;
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Console console;

    void start(String... lines) throws Exception {
        System.setOut(new PrintStream(out, true));
        console = new Console(plugins);
        run(lines);
    }

    void run(String... lines) { Arrays.stream(lines).forEach(console::handle); }

    /**
     * Writes into the plug-in's data folder; Files.writeString needs the parent folders to exist
     * already, so call this after start.
     */
    void write(String file, String text) throws IOException { Files.writeString(new File(plugins, "TrollPlugin/" + file).toPath(), text); }

    Player player(String name) { return Bukkit.getPlayer(name); }

    Location bob() { return player("Bob").getLocation(); }

    @AfterEach
    void restore() { System.setOut(stdout); }

    @Test
    void startWritesDefaultsAndKeepsAnEditedConfig() throws Exception {
        start();
        assertTrue(new File(plugins, "TrollPlugin/lang/en.yml").exists());
        write("config.yml", "effects:\n  launch:\n    power: 5\n");
        // The second start enables the plug-in over the edited file, so launch power 5 must reach
        // Bob's vertical velocity.
        start("join Alice op", "join Bob", "Alice /troll Bob", "Alice click 0");
        assertEquals(5.0, player("Bob").getVelocity().getY());
    }

    @Test
    void trollOpensTheMenuOfTenItems() throws Exception {
        start("join Alice op", "join Bob", "Alice /troll Bob");
        Inventory menu = player("Alice").getOpenInventory().getTopInventory();
        // Of the 27 slots, exactly 0 to 7, 12 and 13 must hold an item whose text no longer
        // contains a menu. key.
        for (int slot = 0; slot < 27; slot++) {
            ItemStack item = menu.getItem(slot);
            assertEquals(slot < 8 || slot == 12 || slot == 13, item != null && !item.toString().contains("menu."));
        }
        assertTrue(menu.toString().contains("slot 0: FIREWORK_ROCKET §aLaunch [§7Up into the air]"));
    }

    @Test
    void trollRefusals() throws Exception {
        start("join Alice op", "join Bob", "join Carl", "perm Carl trollplugin.use", "console /troll Bob", "Bob /troll Carl",
                "Carl /troll", "Carl /troll Nobody", "Carl /troll Carl", "Carl /troll Alice", "Carl /troll Bob", "Carl /troll Bob");
        assertTrue(out.toString().contains("console message: §cOnly players"));
        assertEquals(List.of("§cYou do not have permission to do that."), player("Bob").messages);
        assertEquals(List.of("§cUsage: /troll <player>", "§cPlayer not found.", "§cYou cannot troll yourself.",
                "§cYou cannot troll an operator.", "§aTrolling Bob!"), player("Carl").messages.subList(0, 5));
        // No ticks pass between Carl's two /troll Bob commands, so the second one must report 29
        // or 30 seconds left.
        assertTrue(player("Carl").messages.get(5).matches("§cPlease wait (29|30) seconds.*"));
    }

    @Test
    void reloadRereadsConfigAndNeedsPermission() throws Exception {
        // Bob's reload is refused for lack of permission; the console's reload then makes launch
        // power 4 take effect.
        start("join Alice op", "join Bob", "Bob /trollreload");
        write("config.yml", "effects:\n  launch:\n    power: 4\n");
        run("console /trollreload", "Alice /troll Bob", "Alice click 0");
        assertEquals(4.0, player("Bob").getVelocity().getY());
        assertEquals(List.of("§cYou do not have permission to do that."), player("Bob").messages);
    }

    @Test
    void messagesComeInThePlayersLanguage() throws Exception {
        // Locale de_de selects de.yml, and the usage key that file lacks falls back to the default
        // language.
        start("join Hans op de_de");
        write("lang/de.yml", "command:\n  player_not_found: Spieler nicht gefunden.\n");
        run("console /trollreload", "Hans /troll Nobody", "Hans /troll");
        assertEquals(List.of("§cSpieler nicht gefunden.", "§cUsage: /troll <player>"), player("Hans").messages);
    }

    @Test
    void menuEffects() throws Exception {
        start("join Alice op", "join Bob", "give Bob TNT ICE PAPER", "Alice /troll Bob", "Alice click 0", "Alice click 1", "Alice click 2");
        Map<?, ?> effects = player("Bob").effects;
        assertEquals(2.0, player("Bob").getVelocity().getY());
        assertTrue(out.toString().contains("explosion at 0.0 65.0 0.0 power 2.0 fire false"));
        assertEquals("{CONFUSION=CONFUSION 200 ticks, amplifier 2, BLINDNESS=BLINDNESS 100 ticks, amplifier 1}", new TreeMap<>(effects).toString());
        // Mirror world lasts 200 ticks: night vision is still present after 199 and gone after one
        // more.
        run("Alice click 4", "tick 199");
        assertTrue(effects.containsKey(NIGHT_VISION));
        run("tick 1");
        assertFalse(effects.containsKey(NIGHT_VISION));
        run("Alice click 4", "Alice click 4");
        assertEquals(Set.of(BLINDNESS), effects.keySet());
        List<ItemStack> items = Arrays.asList(player("Bob").getInventory().getContents());
        run("Alice click 6");
        List<ItemStack> shuffled = Arrays.asList(player("Bob").getInventory().getContents());
        // The shuffle must change the order but keep the same items; the set comparison works
        // because ItemStack keeps identity equality and the same objects are moved.
        assertNotEquals(items, shuffled);
        assertEquals(new HashSet<>(items), new HashSet<>(shuffled));
        run("Alice click 12", "tick 50", "Alice click 12");
        assertEquals(350, bob().getY());
        run("tick 100");
        assertEquals(65, bob().getY());
    }

    @Test
    void freezeChatAndControlInversion() throws Exception {
        // Freeze lasts 600 ticks: the move at tick 599 is still blocked, while the move after tick
        // 600 goes through.
        start("join Alice op", "join Bob", "Alice /troll Bob", "Alice click 3", "Bob move 1 0 0", "tick 599", "Bob move 1 0 0");
        assertEquals(0, bob().getX());
        run("tick 1", "Bob move 1 0 0", "Alice click 5", "Bob chat hello", "Alice click 7", "Bob move 1 0 2");
        // From x 1, a move of 1 0 2 with inverted controls mirrors both horizontal axes and ends
        // at 0, 65, -2.
        assertEquals("0.0 65.0 -2.0", bob().toString());
        assertTrue(out.toString().contains("<Bob> olleh"));
    }

    @Test
    void randomTeleportJumpsNearbyAndReturns() throws Exception {
        // With ground at 80, the first five jumps must land at y 81, each one within 50 blocks of
        // spawn and 20 ticks apart.
        start("join Alice op", "join Bob", "ground 80", "Alice /troll Bob", "Alice click 13", "tick 1", "Alice click 13");
        for (int jump = 1; jump <= 10; jump++) {
            assertTrue(Math.abs(bob().getX()) <= 50 && Math.abs(bob().getZ()) <= 50);
            assertEquals(jump <= 5 ? 81 : 65, bob().getY());
            run(jump == 5 ? "ground 0" : "", "tick 20");
        }
        run("tick 1");
        assertEquals("0.0 65.0 0.0", bob().toString());
    }

    @Test
    void clicksOutsideTheMenuAndOnAnOfflineTarget() throws Exception {
        // Alice's first click is in her own inventory, not the menu, so it stays uncancelled and
        // the console empties her TNT slot.
        start("join Alice op", "join Bob", "give Alice TNT", "Alice click 0", "Alice /troll Bob", "quit Bob", "Alice click 0");
        assertNull(player("Alice").getInventory().getItem(0));
        // Bob quit before the second click, so the target lookup fails.
        assertEquals(List.of("§aTrolling Bob!", "§cPlayer not found."), player("Alice").messages);
    }
}

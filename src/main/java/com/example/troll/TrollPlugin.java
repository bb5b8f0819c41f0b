/*
 * Bukkit plugin that lets a permitted player pick a target with /troll, opens a chest-style menu
 * of prank effects for them, and applies those effects on request. The command handler checks
 * permissions, cooldown and protection settings in order, records the admin-to-target pairing,
 * then opens the menu. The per-player state maps are exposed live through getters so the
 * registered listener object can read and change the same state. Timed effects schedule delayed or
 * repeating tasks on the server scheduler that undo themselves, and config values are read at the
 * moment each effect runs, so a reload takes effect without re-enabling.
 */
package com.example.troll;

import com.example.troll.listeners.TrollListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TrollPlugin extends JavaPlugin {
    
    /**
     * Keyed by the admin's UUID, holding the UUID of the player they last targeted; a new /troll
     * replaces the previous entry rather than adding one.
     */
    private Map<UUID, UUID> targetPlayers = new HashMap<>();
    private Map<UUID, Boolean> invertedControls = new HashMap<>();
    private Map<UUID, Boolean> chatInversion = new HashMap<>();
    private Map<UUID, Boolean> frozenPlayers = new HashMap<>();
    private Map<UUID, Boolean> mirrorWorld = new HashMap<>();
    /**
     * Sky-drop return point per player; an existing entry is reused, so a second drop before the
     * first return still sends the player back to the first saved spot.
     */
    private Map<UUID, Location> originalLocations = new HashMap<>();
    private Map<UUID, Location> randomTeleportOriginalLocs = new HashMap<>();
    /**
     * Timestamp in milliseconds of each admin's last successful /troll, written only after every
     * check has passed.
     */
    private Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Pending auto-unfreeze task per player, kept so that toggling freeze off early can cancel it
     * before it fires.
     */
    private Map<UUID, BukkitRunnable> unfreezeTasks = new HashMap<>();
    private Map<UUID, BukkitRunnable> mirrorWorldEndTasks = new HashMap<>();
    
    private LanguageManager languageManager;
    
    @Override
    public void onEnable() {
        // Create plugin folder if it doesn't exist
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        
        // Load config
        saveDefaultConfig();
        // saveDefaultConfig only writes the bundled config when none exists; reloading afterwards
        // makes the in-memory config match the file on disk.
        reloadConfig();
        
        // Load language files
        languageManager = new LanguageManager(this);
        // Languages are loaded before the listener is registered, so any event handled through
        // getLanguageManager already finds a populated manager.
        languageManager.loadAllLanguages();
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new TrollListeners(this), this);
        
        getLogger().info("TrollPlugin enabled!");
    }
    
    @Override
    public void onDisable() {
        getLogger().info("TrollPlugin disabled!");
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("troll")) {
            if (!(sender instanceof Player)) {
                // Console senders have no player locale, so the default-language message is used
                // here.
                sender.sendMessage(ChatColor.RED + languageManager.getDefaultMessage("command.only_players"));
                return true;
            }
            
            Player admin = (Player) sender;
            
            if (!admin.hasPermission("trollplugin.use")) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.no_permission"));
                return true;
            }
            
            if (args.length != 1) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.usage"));
                return true;
            }
            
            // Check cooldown
            if (hasCooldown(admin)) {
                long cooldown = getConfig().getInt("security.cooldown", 30);
                // Remaining seconds use integer division and so round down; with a 30 s cooldown
                // and 12,500 ms elapsed, (30000 - 12500) / 1000 gives 17.
                long remainingTime = (cooldowns.get(admin.getUniqueId()) + (cooldown * 1000) - System.currentTimeMillis()) / 1000;
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.cooldown").replace("%time%", String.valueOf(remainingTime)));
                return true;
            }
            
            // The target is looked up only after the cooldown check, and the cooldown stamp is set
            // further down, so a mistyped name costs the admin nothing.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.player_not_found"));
                return true;
            }
            
            // Security checks
            if (target.equals(admin) && !getConfig().getBoolean("security.allow-self-troll", false)) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.cant_troll_yourself"));
                return true;
            }
            
            // Blocked only when all three hold: the target is op, protection is on (default true),
            // and the admin is not op themselves.
            if (target.isOp() && getConfig().getBoolean("security.prevent-op-trolling", true) && !admin.isOp()) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.cant_troll_op"));
                return true;
            }
            
            // Check max targets limit
            if (getTargetCount(admin) >= getConfig().getInt("security.max-targets-per-admin", 3)) {
                admin.sendMessage(ChatColor.RED + languageManager.getMessage(admin, "command.too_many_targets"));
                return true;
            }
            
            targetPlayers.put(admin.getUniqueId(), target.getUniqueId());
            cooldowns.put(admin.getUniqueId(), System.currentTimeMillis());
            
            if (getConfig().getBoolean("notifications.notify-admin", true)) {
                admin.sendMessage(ChatColor.GREEN + languageManager.getMessage(admin, "command.troll_started").replace("%player%", target.getName()));
            }
            
            openTrollMenu(admin, target);
            return true;
        }
        
        if (cmd.getName().equalsIgnoreCase("trollreload")) {
            if (sender.hasPermission("trollplugin.reload")) {
                reloadConfig();
                languageManager.loadAllLanguages();
                // This confirmation is a fixed English string, unlike the other replies, which go
                // through the language manager.
                sender.sendMessage(ChatColor.GREEN + "TrollPlugin configuration reloaded!");
            } else {
                // The sender may be the console, so the default-language message is used instead
                // of a per-player one.
                sender.sendMessage(ChatColor.RED + languageManager.getDefaultMessage("command.no_permission"));
            }
            return true;
        }
        
        return false;
    }
    
    private boolean hasCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return false;
        }
        
        // The config value is in seconds and multiplied into milliseconds; a cooldown of 0 makes
        // the comparison below always false.
        long cooldown = getConfig().getInt("security.cooldown", 30) * 1000;
        return (System.currentTimeMillis() - cooldowns.get(player.getUniqueId())) < cooldown;
    }
    
    private int getTargetCount(Player admin) {
        int count = 0;
        // Keys in a map are unique, so this loop can match the admin's UUID at most once and the
        // result is 0 or 1.
        for (UUID adminId : targetPlayers.keySet()) {
            if (adminId.equals(admin.getUniqueId())) {
                count++;
            }
        }
        return count;
    }
    
    private void openTrollMenu(Player admin, Player target) {
        // 27 slots is three rows of nine; the items below fill slots 0 to 7 of the top row and
        // slots 12 and 13 in the middle of the second row.
        Inventory menu = Bukkit.createInventory(admin, 27, ChatColor.DARK_PURPLE + "Troll Menu - " + target.getName());
        
        // Create menu items
        ItemStack launch = createMenuItem(admin, Material.FIREWORK_ROCKET, "menu.launch", "menu.launch_lore");
        ItemStack explosion = createMenuItem(admin, Material.TNT, "menu.explosion", "menu.explosion_lore");
        ItemStack nausea = createMenuItem(admin, Material.POISONOUS_POTATO, "menu.nausea", "menu.nausea_lore");
        ItemStack freeze = createMenuItem(admin, Material.ICE, "menu.freeze", "menu.freeze_lore");
        ItemStack mirrorWorldItem = createMenuItem(admin, Material.GLASS, "menu.mirror_world", "menu.mirror_world_lore");
        ItemStack chatInvert = createMenuItem(admin, Material.PAPER, "menu.chat_inversion", "menu.chat_inversion_lore");
        ItemStack inventoryMess = createMenuItem(admin, Material.CHEST, "menu.inventory_mess", "menu.inventory_mess_lore");
        ItemStack controlInvert = createMenuItem(admin, Material.LEVER, "menu.control_inversion", "menu.control_inversion_lore");
        ItemStack skyDrop = createMenuItem(admin, Material.FEATHER, "menu.sky_drop", "menu.sky_drop_lore");
        ItemStack randomTeleport = createMenuItem(admin, Material.ENDER_PEARL, "menu.random_teleport", "menu.random_teleport_lore");
        
        // Add items to menu
        menu.setItem(0, launch);
        menu.setItem(1, explosion);
        menu.setItem(2, nausea);
        menu.setItem(3, freeze);
        menu.setItem(4, mirrorWorldItem);
        menu.setItem(5, chatInvert);
        menu.setItem(6, inventoryMess);
        menu.setItem(7, controlInvert);
        menu.setItem(12, skyDrop);
        menu.setItem(13, randomTeleport);
        
        admin.openInventory(menu);
    }
    
    private ItemStack createMenuItem(Player player, Material material, String nameKey, String loreKey) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Name and lore are resolved in the viewing admin's language, so two admins with different
        // languages see the menu translated differently.
        meta.setDisplayName(ChatColor.GREEN + languageManager.getMessage(player, nameKey));
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + languageManager.getMessage(player, loreKey));
        meta.setLore(lore);
        
        item.setItemMeta(meta);
        return item;
    }
    
    // Getters for maps
    public Map<UUID, UUID> getTargetPlayers() {
        // Returns the live map, not a copy, so changes made through it alter the state this class
        // reads.
        return targetPlayers;
    }
    
    public Map<UUID, Boolean> getInvertedControls() {
        return invertedControls;
    }
    
    public Map<UUID, Boolean> getChatInversion() {
        return chatInversion;
    }
    
    public Map<UUID, Boolean> getFrozenPlayers() {
        return frozenPlayers;
    }
    
    public Map<UUID, Location> getOriginalLocations() {
        return originalLocations;
    }
    
    public Map<UUID, Location> getRandomTeleportOriginalLocs() {
        return randomTeleportOriginalLocs;
    }
    
    public LanguageManager getLanguageManager() {
        return languageManager;
    }
    
    // Method implementations for player effects
    public void launchPlayer(Player target) {
        double power = getConfig().getDouble("effects.launch.power", 2.0);
        // A purely vertical velocity; with the default power 2.0 the player is thrown straight up
        // without sideways drift.
        target.setVelocity(new Vector(0, power, 0));
    }
    
    public void createExplosion(Player target) {
        float power = (float) getConfig().getDouble("effects.explosion.power", 2.0);
        boolean fire = getConfig().getBoolean("effects.explosion.fire", false);
        boolean breakBlocks = getConfig().getBoolean("effects.explosion.break-blocks", false);
        
        // Fire and block breaking both default to false, so by default the blast harms entities
        // but leaves terrain intact.
        target.getWorld().createExplosion(target.getLocation(), power, fire, breakBlocks);
    }
    
    public void applyNausea(Player target) {
        // Durations are in ticks, so the default 200 is 10 seconds of nausea, and amplifier 2 is
        // effect level III.
        int duration = getConfig().getInt("effects.nausea.duration", 200);
        int amplifier = getConfig().getInt("effects.nausea.amplifier", 2);
        int blindnessDuration = getConfig().getInt("effects.nausea.blindness-duration", 100);
        
        target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, duration, amplifier));
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, 1));
    }
    
    public void toggleFreeze(Player target) {
        boolean isFrozen = frozenPlayers.getOrDefault(target.getUniqueId(), false);
        // The flag is flipped before branching, so the branch below acts on the state just left:
        // starting a freeze schedules the unfreeze, ending one cancels it.
        frozenPlayers.put(target.getUniqueId(), !isFrozen);
        
        if (!isFrozen) {
            // Auto-unfreeze after duration
            int duration = getConfig().getInt("effects.freeze.duration", 30) * 20; // Convert to ticks
            BukkitRunnable unfreeze = new BukkitRunnable() {
                @Override
                public void run() {
                    // Clears the flag only if the player is still frozen when the delay ends.
                    if (frozenPlayers.getOrDefault(target.getUniqueId(), false)) {
                        frozenPlayers.put(target.getUniqueId(), false);
                    }
                }
            };
            unfreeze.runTaskLater(this, duration);
            unfreezeTasks.put(target.getUniqueId(), unfreeze);
        } else {
            unfreezeTasks.remove(target.getUniqueId()).cancel();
        }
    }
    
    public void toggleMirrorWorld(Player target) {
        boolean isMirrored = mirrorWorld.getOrDefault(target.getUniqueId(), false);
        if (!isMirrored) {
            mirrorWorld.put(target.getUniqueId(), true);
            // Night vision lasts 220 ticks, 20 ticks longer than the 200-tick nausea, and the end
            // task below removes it explicitly, while nausea is left to expire on its own.
            target.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 220, 0));
            target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
            
            // Auto-disable after duration
            int duration = getConfig().getInt("durations.mirror-world", 10) * 20; // Convert to ticks
            BukkitRunnable end = new BukkitRunnable() {
                @Override
                public void run() {
                    mirrorWorld.put(target.getUniqueId(), false);
                    target.removePotionEffect(PotionEffectType.NIGHT_VISION);
                }
            };
            end.runTaskLater(this, duration);
            mirrorWorldEndTasks.put(target.getUniqueId(), end);
        } else {
            // Turning the effect off early removes both potion effects at once.
            mirrorWorld.put(target.getUniqueId(), false);
            mirrorWorldEndTasks.remove(target.getUniqueId()).cancel();
            target.removePotionEffect(PotionEffectType.NIGHT_VISION);
            target.removePotionEffect(PotionEffectType.CONFUSION);
        }
    }
    
    public void toggleChatInversion(Player target) {
        boolean isInverted = chatInversion.getOrDefault(target.getUniqueId(), false);
        // Only the flag is toggled here; any effect on chat depends on whoever reads the map
        // through getChatInversion.
        chatInversion.put(target.getUniqueId(), !isInverted);
    }
    
    public void messInventory(Player target) {
        // Implementation to shuffle inventory
        ItemStack[] contents = target.getInventory().getContents();
        // Empty slots are shuffled along with the items, so items can move into any slot, and the
        // list keeps the array's length so setContents receives the same number of slots.
        List<ItemStack> list = new ArrayList<>(Arrays.asList(contents));
        Collections.shuffle(list);
        target.getInventory().setContents(list.toArray(new ItemStack[0]));
    }
    
    public void toggleControlInversion(Player target) {
        boolean isInverted = invertedControls.getOrDefault(target.getUniqueId(), false);
        // Like chat inversion, this only flips a flag that is read through getInvertedControls.
        invertedControls.put(target.getUniqueId(), !isInverted);
    }
    
    public void skyDrop(Player target) {
        // Save original location and teleport to sky
        Location originalLoc = originalLocations.getOrDefault(target.getUniqueId(), target.getLocation());
        originalLocations.put(target.getUniqueId(), originalLoc);
        
        Location skyLoc = originalLoc.clone();
        // Only the height changes; X, Z, world, yaw and pitch come from the cloned original, so
        // the player falls back over the same column.
        skyLoc.setY(350);
        target.teleport(skyLoc);
        
        // Auto-teleport back after duration
        int duration = getConfig().getInt("durations.sky-drop", 5) * 20; // Convert to ticks
        new BukkitRunnable() {
            @Override
            public void run() {
                if (target.isOnline()) {
                    // Skipped for offline players, but the saved entry is removed in either case
                    // so the next drop starts fresh.
                    target.teleport(originalLoc);
                }
                originalLocations.remove(target.getUniqueId());
            }
        }.runTaskLater(this, duration);
    }
    
    public void startRandomTeleport(Player target) {
        // Same reuse rule as skyDrop: an active session's start point is kept if a second session
        // starts on top of it.
        Location originalLoc = randomTeleportOriginalLocs.getOrDefault(target.getUniqueId(), target.getLocation());
        // The task returns the player to the captured local originalLoc.
        randomTeleportOriginalLocs.put(target.getUniqueId(), originalLoc);
        
        // Start random teleport task
        int radius = getConfig().getInt("teleport.random-tp-radius", 50);
        boolean safeTeleport = getConfig().getBoolean("teleport.safe-teleport", true);
        boolean preventVoid = getConfig().getBoolean("teleport.prevent-void", true);
        // Counted in runs of the repeating task, one per second; with the default 10 the player is
        // moved ten times, at seconds 0 through 9, and sent home on the eleventh run.
        int duration = getConfig().getInt("durations.random-teleport", 10);
        
        // Elapsed seconds, mutable from inside the task
        final int[] seconds = {0};
        
        new BukkitRunnable() {
            @Override
            public void run() {
                // Also ends the session once the target logs off, so the task never keeps running
                // for a player who is gone.
                if (seconds[0] >= duration || !target.isOnline()) {
                    // Return to original location
                    if (target.isOnline()) {
                        target.teleport(originalLoc);
                    }
                    randomTeleportOriginalLocs.remove(target.getUniqueId());
                    this.cancel();
                    return;
                }
                
                // Generate random location
                Location randomLoc = originalLoc.clone().add(
                    (Math.random() * radius * 2) - radius,
                    0,
                    (Math.random() * radius * 2) - radius
                );
                
                // Safe teleport if enabled
                if (safeTeleport) {
                    // Y + 1 places the player on top of the highest block in that column; a result
                    // of 0 or below with preventVoid on falls back to the original height instead.
                    int y = target.getWorld().getHighestBlockYAt(randomLoc);
                    if (y <= 0 && preventVoid) {
                        randomLoc.setY(originalLoc.getY());
                    } else {
                        randomLoc.setY(y + 1);
                    }
                }
                
                // With safe teleport off, the player lands at the original Y whatever the terrain
                // is at the new X and Z.
                target.teleport(randomLoc);
                seconds[0]++;
            }
        }.runTaskTimer(this, 0L, 20L);
    }
}

// Server API stand-in: prints what happens to a player and keeps it for tests.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import org.bukkit.util.Vector;

public class Player implements CommandSender, InventoryHolder {
    private final String name, locale;
    private final boolean op;
    private final UUID uniqueId = UUID.randomUUID();
    private final Inventory inventory = new Inventory(this, 36, "Crafting");
    private InventoryView openInventory = new InventoryView(inventory);
    private Location location;
    /**
     * Null until set; Bukkit returns a vector from the start.
     */
    private Vector velocity;
    private boolean online = true;
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public Player(String name, boolean op, String locale, Location location) {
        this.name = name;
        this.op = op;
        this.locale = locale;
        move(location);
    }
    public void print(String line) { System.out.println(name + " " + line); }
    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public boolean isOp() { return op; }
    /**
     * Ops pass every check here; in Bukkit, a permission whose default is false is not given to
     * ops.
     */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    public String getLocale() { return locale; }
    public boolean isOnline() { return online; }
    public void quit() { online = false; print("left"); }
    @Override public void sendMessage(String message) { messages.add(message); print("message: " + message); }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public void move(Location to) { location = to.clone(); print("at " + to); }
    public boolean teleport(Location to) { location = to.clone(); print("teleported to " + to); return true; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; print("velocity: " + velocity); }
    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); print("effect added: " + effect); return true; }
    public void removePotionEffect(PotionEffectType type) { if (effects.remove(type) != null) print("effect removed: " + type); }
    public Inventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openInventory; }
    public InventoryView openInventory(Inventory menu) {
        openInventory = new InventoryView(menu);
        print("menu opened: " + openInventory.getTitle() + menu);
        return openInventory;
    }
}

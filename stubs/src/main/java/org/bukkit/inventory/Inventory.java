// Server API stand-in.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] contents;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) { this.holder = holder; contents = new ItemStack[size]; this.title = title; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }
    public ItemStack[] getContents() { return contents.clone(); }
    public void setContents(ItemStack[] items) {
        // Needs at least the inventory's size in items; Bukkit's accepts shorter arrays and
        // rejects longer ones.
        System.arraycopy(items, 0, contents, 0, contents.length);
        if (holder instanceof Player player) player.print("inventory changed:" + this);
    }
    @Override public String toString() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) text.append("\n  slot ").append(slot).append(": ").append(contents[slot]);
        }
        return text.toString();
    }
}

// Server API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int rawSlot) { this.view = view; this.whoClicked = whoClicked; this.rawSlot = rawSlot; }
    public InventoryView getView() { return view; }
    /**
     * Typed Player here; Bukkit's returns HumanEntity.
     */
    public Player getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
}

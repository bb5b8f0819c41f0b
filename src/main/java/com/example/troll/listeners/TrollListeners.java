/*
 * Reacts to server events using per-player state held by the plugin. A click in a window whose
 * title starts with the dark-purple troll menu prefix is cancelled and mapped by raw slot to an
 * effect on the player that the clicking admin is targeting. Move events are cancelled for frozen
 * players and mirrored for players with inverted controls. Chat messages are reversed for players
 * with chat inversion on.
 */
package com.example.troll.listeners;

import com.example.troll.TrollPlugin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class TrollListeners implements Listener {

    private final TrollPlugin plugin;

    public TrollListeners(TrollPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().startsWith(ChatColor.DARK_PURPLE + "Troll Menu - ")) {
            return;
        }
        // Cancelled before the target check, so even a click that fails to find the target leaves
        // the menu untouched.
        event.setCancelled(true);
        
        Player admin = (Player) event.getWhoClicked();
        Player target = Bukkit.getPlayer(plugin.getTargetPlayers().get(admin.getUniqueId()));
        if (target == null) {
            admin.sendMessage(ChatColor.RED + plugin.getLanguageManager().getMessage(admin, "command.player_not_found"));
            return;
        }
        
        // Slots 8 to 11 and any slot above 13 fall through and do nothing.
        switch (event.getRawSlot()) {
            case 0 -> plugin.launchPlayer(target);
            case 1 -> plugin.createExplosion(target);
            case 2 -> plugin.applyNausea(target);
            case 3 -> plugin.toggleFreeze(target);
            case 4 -> plugin.toggleMirrorWorld(target);
            case 5 -> plugin.toggleChatInversion(target);
            case 6 -> plugin.messInventory(target);
            case 7 -> plugin.toggleControlInversion(target);
            case 12 -> plugin.skyDrop(target);
            case 13 -> plugin.startRandomTeleport(target);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        if (plugin.getFrozenPlayers().getOrDefault(playerId, false)) {
            event.setCancelled(true);
        } else if (plugin.getInvertedControls().getOrDefault(playerId, false)) {
            Location from = event.getFrom();
            Location to = event.getTo();
            // Reflects the destination through the start point, so each horizontal step is
            // reversed and y is untouched: from x 1 toward x 2 ends at x 0.
            to.setX(2 * from.getX() - to.getX());
            to.setZ(2 * from.getZ() - to.getZ());
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (plugin.getChatInversion().getOrDefault(event.getPlayer().getUniqueId(), false)) {
            event.setMessage(new StringBuilder(event.getMessage()).reverse().toString());
        }
    }
}

// Server API stand-in.
package org.bukkit;

/**
 * Holds ten materials; Bukkit's enum holds far more.
 */
public enum Material {
    FIREWORK_ROCKET, TNT, POISONOUS_POTATO, ICE, GLASS, PAPER, CHEST, LEVER, FEATHER, ENDER_PEARL
}

// Server API stand-in.
package org.bukkit.potion;

public enum PotionEffectType {
    CONFUSION, BLINDNESS, NIGHT_VISION
}

// Server API stand-in: colours print as section-sign codes.
package org.bukkit;

public enum ChatColor {
    RED, GREEN, DARK_PURPLE, GRAY;

    @Override public String toString() { return "\u00a7" + "ca57".charAt(ordinal()); }
}

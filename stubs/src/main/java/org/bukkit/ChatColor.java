// Server API stand-in: colours print as section-sign codes.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), DARK_PURPLE('5'), GRAY('7');

    private final char code;

    ChatColor(char code) { this.code = code; }
    @Override public String toString() { return "\u00a7" + code; }
}

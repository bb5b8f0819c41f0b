// Server API stand-in: a flat world, highest block at `ground`.
package org.bukkit;

public class World {
    public int ground = 64;

    public boolean createExplosion(Location at, float power, boolean setFire, boolean breakBlocks) {
        System.out.println("explosion at " + at + " power " + power + " fire " + setFire + " break-blocks " + breakBlocks);
        return true;
    }
    public int getHighestBlockYAt(Location location) { return ground; }
}

// Server API stand-in: players, a flat world, ticks advanced by hand.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>(); // next tick, period (0: once)
    private long currentTick;

    public PluginManager getPluginManager() { return pluginManager; }
    public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[] {currentTick + delay, period}); }
    public void cancel(Runnable task) { tasks.remove(task); }

    /**
     * Ticks pass only through this call, unlike a real server, which advances them by itself.
     */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Runnable task : new ArrayList<>(tasks.keySet())) {
                long[] timing = tasks.get(task);
                if (timing != null && timing[0] <= currentTick) {
                    if (timing[1] > 0) timing[0] += timing[1]; else tasks.remove(task);
                    task.run();
                }
            }
        }
    }
}

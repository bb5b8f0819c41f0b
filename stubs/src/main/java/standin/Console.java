// Server stand-in: enables the plug-in named by plugin.yml and feeds it actions read from standard input.
package standin;

import java.io.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
    private final Server server = new Server();
    public final JavaPlugin plugin;
    private final Map<?, ?> commands;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println("console message: " + message); }
        public boolean hasPermission(String permission) { return true; }
    };

    public Console(File pluginsFolder) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        commands = (Map<?, ?>) description.get("commands");
        Bukkit.setServer(server);
        // Uses the no-argument constructor and never calls onLoad, which Bukkit calls before
        // onEnable.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins"));
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> {
            try {
                console.handle(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        });
        console.plugin.onDisable();
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                boolean op = args.length > 0 && args[0].equals("op");
                String locale = args.length > (op ? 1 : 0) ? args[args.length - 1] : "en_us";
                Location spawn = new Location(server.world, 0, server.world.ground + 1, 0);
                server.players.put(words[1].toLowerCase(), new Player(words[1], op, locale, spawn));
            }
            case "perm" -> Bukkit.getPlayer(words[1]).permissions.add(rest);
            case "give" -> {
                Inventory inventory = Bukkit.getPlayer(words[1]).getInventory();
                ItemStack[] items = inventory.getContents();
                for (int i = 0; i < args.length; i++) items[i] = new ItemStack(Material.valueOf(args[i]));
                inventory.setContents(items);
            }
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "ground" -> server.world.ground = Integer.parseInt(words[1]);
            case "quit" -> server.players.remove(words[1].toLowerCase()).quit();
            case "console" -> act(console, words[1], args, rest);
            default -> act(Bukkit.getPlayer(words[0]), words[1], args, rest);
        }
    }

    private void act(CommandSender sender, String action, String[] args, String rest) {
        if (action.startsWith("/")) {
            String name = action.substring(1);
            // Calls onCommand without testing a permission named in plugin.yml, unlike Bukkit, and
            // ignores its result, whereas Bukkit sends the usage text when it is false.
            if (commands.containsKey(name)) plugin.onCommand(sender, new Command(name), name, args);
            else sender.sendMessage("Unknown command: " + action);
            return;
        }
        Player player = (Player) sender;
        if (action.equals("click")) {
            InventoryView view = player.getOpenInventory();
            int slot = Integer.parseInt(args[0]);
            if (!call(new InventoryClickEvent(view, player, slot))) view.getTopInventory().setItem(slot, null);
        } else if (action.equals("move")) {
            Location to = player.getLocation().add(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
            if (call(event)) player.print("cannot move"); else player.move(event.getTo());
        } else if (action.equals("chat")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest);
            if (!call(event)) System.out.println("<" + player.getName() + "> " + event.getMessage());
        }
    }

    // Returns whether a handler cancelled the event.
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}

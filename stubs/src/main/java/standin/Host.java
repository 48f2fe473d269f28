// Stand-in Minecraft server: runs a plug-in from its plugin.yml.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server, PluginManager, BukkitScheduler {
    public final HostWorld world = new HostWorld();
    public final HostSender console = new HostSender();
    public final Map<NamespacedKey, Recipe> recipes = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private Map<?, ?> commands;
    private JavaPlugin plugin;
    private long tick;

    private record Handler(EventHandler settings, Method method, Listener listener) {}

    private record Task(long due, Runnable run) implements BukkitTask {}

    public Host() {
        console.op = true;
        Bukkit.setServer(this);
    }

    // Creates the main class named in the loader's plugin.yml and enables it.
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
    }

    public HostPlayer join() {
        HostPlayer player = new HostPlayer(this, new Location(world, 0, 64, 0));
        world.entities.add(player);
        return player;
    }

    // A typed command line, with or without the leading slash.
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.strip().replaceFirst("^/", "").split(" +");
        String label = words[0].toLowerCase(Locale.ROOT);
        // Unknown labels are silently ignored, and neither plugin.yml permissions nor onCommand's
        // result are checked; a Bukkit server answers unknown commands, tests the permission first
        // and shows the usage when onCommand returns false.
        if (commands.containsKey(label)) plugin.onCommand(sender, new Command(label) {}, label, Arrays.copyOfRange(words, 1, words.length));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null) handlers.add(new Handler(settings, method, listener));
        }
        handlers.sort(Comparator.comparing(handler -> handler.settings.priority()));
    }

    // Hands the event to each handler whose parameter takes it, by priority.
    public <E extends Event> E fire(E event) {
        for (Handler handler : handlers) {
            boolean skip = handler.settings.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled();
            if (skip || !handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // A handler's exception stops the firing and reaches the caller; Bukkit logs it
                // and goes on with the next handler.
                throw new IllegalStateException(e.getCause());
            }
        }
        return event;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable run, long delay) {
        Task task = new Task(tick + delay, run);
        tasks.add(task);
        return task;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.due <= tick && tasks.remove(task)) task.run.run();
            }
        }
    }

    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((ShapedRecipe) recipe).getKey();
        if (recipes.putIfAbsent(key, recipe) != null) throw new IllegalStateException("Duplicate recipe " + key);
        return true;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new HostInventory(owner, title, new ItemStack[size], new ItemStack[0]);
    }

    public PluginManager getPluginManager() { return this; }

    public BukkitScheduler getScheduler() { return this; }

    // Arguments: the plug-in jar; then console commands from standard input until "stop".
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setErr(out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Host host = new Host();
        host.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().replaceFirst("^/", "").equals("stop"); ) {
            if (!line.isBlank()) host.dispatch(host.console, line);
            host.console.messages.forEach(out::println);
            host.console.messages.clear();
        }
        host.disable();
    }
}

/*
 * Plugin entry point: on enable it stores itself as a static instance, registers the shop listener
 * and adds a shaped crafting recipe for a named chest, then answers four commands. One in-memory
 * language code picks German or English texts, and any value other than "de" yields English. The
 * crafted chest's name is fixed from the language at enable time, while command replies read the
 * language anew on each call.
 */
package me.veltero.fairshopping;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class FairShopping extends JavaPlugin {

    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static FairShopping instance;
    private String language = "de"; // Standard: Deutsch

    @Override
    public void onEnable() {
        // Assigned before the listener is registered, so the listener can already reach the plugin
        // through getInstance.
        instance = this;
        getServer().getPluginManager().registerEvents(new ShopListener(), this);
        registerShopRecipe();
        getLogger().info("FairShopping wurde erfolgreich aktiviert!");
    }

    @Override
    public void onDisable() {
        getLogger().info("FairShopping wurde deaktiviert.");
    }

    public static FairShopping getInstance() { return instance; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    /**
     * Builds the same gold-named chest that /shopkiste gives; the name comes from the language at
     * this moment, so a later /englisch does not rename crafted chests.
     */
    private void registerShopRecipe() {
        ItemStack shopChest = new ItemStack(Material.CHEST);
        ItemMeta meta = shopChest.getItemMeta();
        
        if (meta != null) {
            meta.setDisplayName(language.equals("de") ? "§6Shop-Kiste" : "§6Shop Chest");
            shopChest.setItemMeta(meta);
        }

        NamespacedKey key = new NamespacedKey(this, "shop_chest_recipe");
        ShapedRecipe recipe = new ShapedRecipe(key, shopChest);
        // Plus pattern with iron above, below, left and right of a center chest and empty corners,
        // so 4 iron ingots and 1 chest craft one shop chest.
        recipe.shape(" I ", "ICI", " I ");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('C', Material.CHEST);

        // Any exception from registration is discarded without logging, which leaves the server
        // without this recipe.
        try {
            Bukkit.addRecipe(recipe);
        } catch (Exception ignored) {}
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read once per call; the /deutsch and /englisch replies ignore this flag and are fixed to
        // the newly chosen language.
        boolean de = language.equals("de");

        if (command.getName().equalsIgnoreCase("shopkiste")) {
            // Permission is checked only for players; the console gets the players-only reply
            // instead.
            if (sender instanceof Player player) {
                if (!player.hasPermission("fairshopping.admin")) {
                    player.sendMessage(ChatColor.RED + (de ? "Dazu hast du keine Rechte!" : "You don't have permission for this!"));
                    return true;
                }
                ItemStack chest = new ItemStack(Material.CHEST);
                ItemMeta meta = chest.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(de ? "§6Shop-Kiste" : "§6Shop Chest");
                    chest.setItemMeta(meta);
                }
                // What does not fit into a full inventory is dropped at the player's feet.
                player.getInventory().addItem(chest).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
                player.sendMessage(ChatColor.GREEN + (de ? "[FairShopping] Shop-Kiste erhalten." : "[FairShopping] Shop chest received."));
                return true;
            } else {
                sender.sendMessage(de ? "Nur Spieler können diesen Befehl nutzen." : "Only players can use this command.");
                return true;
            }
        }

        if (command.getName().equalsIgnoreCase("deutsch")) {
            // Without the permission the command still returns true and sends nothing, so the
            // sender sees neither an error nor the usage text.
            if (sender.hasPermission("fairshopping.admin")) {
                setLanguage("de");
                sender.sendMessage("§aServersprache auf Deutsch gesetzt.");
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("englisch")) {
            if (sender.hasPermission("fairshopping.admin")) {
                setLanguage("en");
                sender.sendMessage("§aServer language set to English.");
            }
            return true;
        }

        // Hilfe-Befehl
        if (command.getName().equalsIgnoreCase("shophelp")) {
            // Sent to any sender, with no permission check.
            if (de) {
                sender.sendMessage("§6--- FairShopping Hilfe ---");
                sender.sendMessage("§e/shopkiste §7- Admin-Shop-Kiste erhalten");
                sender.sendMessage("§e/deutsch /englisch §7- Sprache umschalten");
                sender.sendMessage("§bCrafting: §71 Kiste in die Mitte, Eisen kreuzförmig drumherum.");
                sender.sendMessage("§bBedienung: §7Sneaken + Klick zum Befüllen. Normaler Klick zum Preis einstellen.");
            } else {
                sender.sendMessage("§6--- FairShopping Help ---");
                sender.sendMessage("§e/shopkiste §7- Get admin shop chest");
                sender.sendMessage("§e/deutsch /englisch §7- Switch language");
                sender.sendMessage("§bCrafting: §71 chest in the center, iron crosswise around it.");
                sender.sendMessage("§bUsage: §7Sneak + click to stock. Normal click to set price.");
            }
            return true;
        }

        // False makes Bukkit show the command's usage message; only command names not handled
        // above reach this line.
        return false;
    }
}

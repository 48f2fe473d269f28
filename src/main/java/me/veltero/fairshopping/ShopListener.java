/*
 * Turns specially named chests into diamond shops: placing one stores the placer's UUID and a
 * price in the chest's persistent data, and that owner tag is what every later check uses to
 * recognise a shop. Right-clicks on the chest or on its display frame go through handleShopOpen,
 * which opens the owner's price menu, the owner's raw chest view when sneaking, or a buy menu for
 * anyone else. Clicks in those nine-slot menus are matched by title and resolved against the chest
 * the player is looking at within five blocks. updateShopDisplay keeps one marked item frame
 * showing the first non-diamond stack, while the break, explosion, piston and frame-damage
 * handlers stop others from removing shop chests and frames.
 */
package me.veltero.fairshopping;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ShopListener implements Listener {

    /**
     * A string stored under this key is the only test for a shop chest; its value is the owner's
     * UUID as text.
     */
    private final NamespacedKey ownerKey = new NamespacedKey(FairShopping.getInstance(), "shop_owner");
    /**
     * Holds the price in diamonds as an integer; readers fall back to 8 when it is absent.
     */
    private final NamespacedKey priceKey = new NamespacedKey(FairShopping.getInstance(), "shop_price");
    /**
     * Marks item frames spawned as shop displays; handlers only check that the byte is present,
     * never its value.
     */
    private final NamespacedKey displayKey = new NamespacedKey(FairShopping.getInstance(), "shop_display");

    /**
     * The language code must equal "de" exactly; any other value, including "DE", selects the
     * English texts.
     */
    private boolean isGerman() {
        return FairShopping.getInstance().getLanguage().equals("de");
    }

    /**
     * onInventoryClick recognises the menus by comparing titles against both language variants as
     * literals, so a change to a title here must be repeated there.
     */
    private String getBuyTitle() {
        return isGerman() ? "§2Shop: Item kaufen" : "§2Shop: Buy Item";
    }

    private String getSettingsTitle() {
        return isGerman() ? "§cShop: Preis einstellen" : "§cShop: Set Price";
    }

    /**
     * Returns the half that carries the owner tag, which is not always the clicked block: for a
     * double chest tagged only on its other half, that other half's state comes back. Non-chest
     * blocks, including trapped chests, and untagged chests give null.
     */
    private Chest getShopChestState(Block block) {
        if (block == null || block.getType() != Material.CHEST) return null;
        if (block.getState() instanceof Chest chest) {
            if (isShopChest(chest)) return chest;

            // Only reached when the clicked half has no tag, so a shop chest that was extended
            // into a double chest is still found from either half; if both halves are tagged, the
            // left one wins.
            if (chest.getInventory().getHolder() instanceof DoubleChest doubleChest) {
                if (doubleChest.getLeftSide() instanceof Chest leftChest && isShopChest(leftChest)) return leftChest;
                if (doubleChest.getRightSide() instanceof Chest rightChest && isShopChest(rightChest)) return rightChest;
            }
        }
        return null;
    }

    private boolean isShopChest(Chest chest) {
        if (chest == null) return false;
        PersistentDataContainer pdc = chest.getPersistentDataContainer();
        return pdc.has(ownerKey, PersistentDataType.STRING);
    }

    /**
     * UUID.fromString throws IllegalArgumentException if the stored text is not a valid UUID; a
     * chest without the tag gives null, which callers treat as "not the owner".
     */
    private UUID getShopOwner(Chest chest) {
        PersistentDataContainer pdc = chest.getPersistentDataContainer();
        String uuidString = pdc.get(ownerKey, PersistentDataType.STRING);
        return uuidString != null ? UUID.fromString(uuidString) : null;
    }

    private int getShopPrice(Chest chest) {
        PersistentDataContainer pdc = chest.getPersistentDataContainer();
        Integer price = pdc.get(priceKey, PersistentDataType.INTEGER);
        return price != null ? price : 8; // Defaultpreis von 8 Diamanten
    }

    /**
     * chest.update() writes the block state back to the world; without it the new value stays on
     * this snapshot only. Example: newPrice 0 is stored as 1.
     */
    private void setShopPrice(Chest chest, int newPrice) {
        PersistentDataContainer pdc = chest.getPersistentDataContainer();
        pdc.set(priceKey, PersistentDataType.INTEGER, Math.max(1, newPrice)); // Mind. 1 Diamant
        chest.update();
    }

    /**
     * Diamonds are skipped because they are the payment the shop collects. Example: slots [empty,
     * 64 diamonds, 16 iron] give index 2; a chest holding only diamonds or nothing gives -1.
     */
    private int getFirstSellableSlot(Inventory chestInv) {
        ItemStack[] contents = chestInv.getContents();
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && item.getType() != Material.AIR && item.getType() != Material.DIAMOND) {
                return i; // Erster Slot mit Item, der kein Diamant ist
            }
        }
        return -1;
    }

    /**
     * isSimilar compares type and meta but ignores amount, so stacks of 16 and 48 identical iron
     * ingots sum to 64.
     */
    private int getTotalStock(Inventory chestInv, ItemStack targetItem) {
        int amount = 0;
        for (ItemStack item : chestInv.getContents()) {
            if (item != null && item.isSimilar(targetItem)) {
                amount += item.getAmount();
            }
        }
        return amount;
    }

    /**
     * The attached face points from the frame's own block toward the block it hangs on, which for
     * a shop display is the chest.
     */
    private Block getChestBehindFrame(ItemFrame frame) {
        BlockFace attachedFace = frame.getAttachedFace();
        return frame.getLocation().getBlock().getRelative(attachedFace);
    }

    // Ein markierter Rahmen gehört nur zu der Kiste, an der er hängt
    private boolean isDisplayOf(ItemFrame frame, Chest chest) {
        return frame.getPersistentDataContainer().has(displayKey, PersistentDataType.BYTE) && getChestBehindFrame(frame).equals(chest.getBlock());
    }

    /**
     * Finds or spawns the display frame on the block in front of the chest's face and shows one
     * copy of the first sellable stack there, or removes the frame when nothing is for sale.
     * Callers run it after an inventory close, after a purchase and two ticks after placement, so
     * it always reflects the contents at that moment.
     */
    private void updateShopDisplay(Chest chest) {
        if (chest == null || !(chest.getBlockData() instanceof org.bukkit.block.data.type.Chest chestData)) {
            return;
        }

        BlockFace facing = chestData.getFacing();
        Block relativeBlock = chest.getLocation().getBlock().getRelative(facing);
        Location frameLoc = relativeBlock.getLocation();

        ItemFrame shopFrame = null;
        // The 1.5-block box around the chest's centre reaches into the neighbouring blocks;
        // isDisplayOf narrows the hits to frames hanging on this chest, and the first match is
        // used.
        for (Entity entity : chest.getWorld().getNearbyEntities(chest.getLocation().add(0.5, 0.5, 0.5), 1.5, 1.5, 1.5)) {
            if (entity instanceof ItemFrame frame) {
                if (isDisplayOf(frame, chest)) {
                    shopFrame = frame;
                    break;
                }
            }
        }

        int sellSlot = getFirstSellableSlot(chest.getInventory());

        // Wenn kein zu verkaufendes Item existiert, Rahmen entfernen
        if (sellSlot == -1) {
            if (shopFrame != null) {
                shopFrame.remove();
            }
            return;
        }

        ItemStack itemToDisplay = chest.getInventory().getItem(sellSlot);
        if (itemToDisplay == null) {
            if (shopFrame != null) shopFrame.remove();
            return;
        }

        // Rahmen erstellen, falls er nicht existiert
        if (shopFrame == null) {
            // Any exception while spawning or configuring the frame ends the update silently and
            // leaves the chest without a display.
            try {
                shopFrame = (ItemFrame) chest.getWorld().spawnEntity(frameLoc, EntityType.ITEM_FRAME);
                // The second argument forces the direction even if the frame could not normally
                // attach that way.
                shopFrame.setFacingDirection(facing, true);
                shopFrame.setFixed(true); // Verhindert physikalische Verschiebung
                shopFrame.setVisible(false); // Rahmen selbst unsichtbar, nur Item zeigen
                // Without this marker the frame would not be recognised by the interact, damage or
                // removal handlers.
                shopFrame.getPersistentDataContainer().set(displayKey, PersistentDataType.BYTE, (byte) 1);
            } catch (Exception e) {
                return;
            }
        }

        // The clone keeps the amount change away from the stack still stored in the chest.
        ItemStack singleDisplay = itemToDisplay.clone();
        singleDisplay.setAmount(1); // Immer nur ein Item in der Vitrine anzeigen
        shopFrame.setItem(singleDisplay);
    }

    /**
     * Unlike updateShopDisplay, this removes every marked frame attached to the chest, not only
     * the first one found.
     */
    private void removeShopDisplay(Chest chest) {
        if (chest == null) return;
        for (Entity entity : chest.getWorld().getNearbyEntities(chest.getLocation().add(0.5, 0.5, 0.5), 1.5, 1.5, 1.5)) {
            if (entity instanceof ItemFrame frame) {
                if (isDisplayOf(frame, chest)) {
                    frame.remove();
                }
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        if (item.getType() == Material.CHEST && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null && ("§6Shop-Kiste".equals(meta.getDisplayName()) || "§6Shop Chest".equals(meta.getDisplayName()))) {
                Player player = event.getPlayer();
                // The item in hand is a chest, so the placed block's state can be cast to Chest
                // here.
                Chest chest = (Chest) event.getBlockPlaced().getState();

                PersistentDataContainer pdc = chest.getPersistentDataContainer();
                pdc.set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
                pdc.set(priceKey, PersistentDataType.INTEGER, 8);
                chest.update();

                // Deferred by two ticks through the scheduler; the captured state object is reused
                // for the display update.
                Bukkit.getScheduler().runTaskLater(FairShopping.getInstance(), () -> updateShopDisplay(chest), 2L);
            }
        }
    }

    /**
     * clickedChest is the half the player used and supplies the inventory shown; shopChest is the
     * tagged half and supplies owner and price. A missing owner compares unequal, so such a chest
     * opens the buy menu for everyone.
     */
    private void handleShopOpen(Player player, Chest clickedChest, Chest shopChest) {
        UUID ownerUUID = getShopOwner(shopChest);
        boolean isOwner = player.getUniqueId().equals(ownerUUID);

        if (isOwner) {
            // Besitzer: mit Shift die Kiste selbst, sonst die Preis-Einstellungen
            if (player.isSneaking()) {
                player.openInventory(clickedChest.getInventory());
            } else {
                openSettingsGUI(player, shopChest);
            }
        } else {
            // Andere Spieler bekommen das Kauf-Menü
            openBuyGUI(player, clickedChest, shopChest);
        }
    }

    @EventHandler
    public void onChestInteract(PlayerInteractEvent event) {
        // Left-clicks, clicks in the air and clicks on other blocks pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null || event.getClickedBlock().getType() != Material.CHEST) {
            return;
        }

        Chest clickedChest = (Chest) event.getClickedBlock().getState();
        Chest shopChest = getShopChestState(event.getClickedBlock());
        if (shopChest == null) return;

        // Cancelling stops the vanilla chest screen, so only the menus chosen in handleShopOpen
        // appear; ordinary chests already returned above and open normally.
        event.setCancelled(true);
        handleShopOpen(event.getPlayer(), clickedChest, shopChest);
    }

    @EventHandler
    public void onFrameInteract(PlayerInteractEntityEvent event) {
        // The event is cancelled for any marked frame, even when the block behind is no longer a
        // shop chest, so the shown item cannot be rotated or taken out.
        if (!(event.getRightClicked() instanceof ItemFrame frame)) return;
        if (!frame.getPersistentDataContainer().has(displayKey, PersistentDataType.BYTE)) return;

        event.setCancelled(true);
        Block chestBlock = getChestBehindFrame(frame);
        Chest shopChest = getShopChestState(chestBlock);
        if (shopChest != null) {
            // A non-null result from getShopChestState means the block is a chest, so the cast
            // holds.
            handleShopOpen(event.getPlayer(), (Chest) chestBlock.getState(), shopChest);
        }
    }

    /**
     * A player hitting a marked frame opens the shop just like a right-click; other damagers are
     * only blocked.
     */
    @EventHandler
    public void onFrameDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof ItemFrame frame)) return;
        if (!frame.getPersistentDataContainer().has(displayKey, PersistentDataType.BYTE)) return;

        event.setCancelled(true); // Rahmen unzerstörbar machen

        if (event.getDamager() instanceof Player player) {
            Block chestBlock = getChestBehindFrame(frame);
            Chest shopChest = getShopChestState(chestBlock);
            if (shopChest != null) {
                handleShopOpen(player, (Chest) chestBlock.getState(), shopChest);
            }
        }
    }

    @EventHandler
    public void onFrameGeneralDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof ItemFrame frame)) return;
        if (!frame.getPersistentDataContainer().has(displayKey, PersistentDataType.BYTE)) return;

        // Covers damage that does not come from an entity as well, such as from blocks or the
        // environment.
        event.setCancelled(true); // Andere Schadensquellen unzerstörbar machen
    }

    /**
     * Refreshes the display when a shop chest's own inventory closes, for example after the owner
     * restocks through a sneak-click. The buy and settings menus are created without a holder, so
     * they never match here.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getHolder() instanceof Chest chest) {
            Chest shopChest = getShopChestState(chest.getBlock());
            if (shopChest != null) {
                updateShopDisplay(shopChest);
            }
        } else if (event.getInventory().getHolder() instanceof DoubleChest doubleChest) {
            if (doubleChest.getLeftSide() instanceof Chest leftChest) {
                // Only the left half is passed, but getShopChestState resolves the double chest
                // and returns whichever half carries the tag.
                Chest shopChest = getShopChestState(leftChest.getBlock()); // prüft beide Hälften
                if (shopChest != null) updateShopDisplay(shopChest);
            }
        }
    }

    /**
     * Builds a nine-slot menu: slot 4 holds a copy of the first sellable stack with lore, and the
     * other eight hold a status pane. Stock is read from the clicked chest's inventory, and the
     * price from the tagged half.
     */
    public void openBuyGUI(Player player, Chest clickedChest, Chest shopChest) {
        Inventory chestInv = clickedChest.getInventory();
        int firstSlot = getFirstSellableSlot(chestInv);

        if (firstSlot == -1) {
            player.sendMessage(isGerman() ? "§cDieser Shop ist derzeit ausverkauft!" : "§cThis shop is currently out of stock!");
            return;
        }

        ItemStack primarySellItem = chestInv.getItem(firstSlot);
        int price = getShopPrice(shopChest);
        int totalStock = getTotalStock(chestInv, primarySellItem);
        int playerDiamonds = 0;

        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.DIAMOND) {
                playerDiamonds += item.getAmount();
            }
        }

        // Integer division rounds down: 20 diamonds at price 8 give 2 purchases. Prices written in
        // this class are always at least 1.
        int maxPurchasesPossible = playerDiamonds / price;
        boolean de = isGerman();
        Inventory shopGui = Bukkit.createInventory(null, 9, getBuyTitle());

        ItemStack displayItem = primarySellItem.clone();
        ItemMeta meta = displayItem.getItemMeta();
        if (meta != null) {
            if (de) {
                meta.setLore(Arrays.asList(
                        "§7Portionsgröße: §e" + displayItem.getAmount(),
                        "§7Gesamt auf Lager: §e" + totalStock,
                        "§7Preis: §b" + price + " Diamanten",
                        "",
                        "§7Du kannst noch §e" + maxPurchasesPossible + "x §7kaufen!",
                        "",
                        "§aKlicke hier zum Kaufen!"
                ));
            } else {
                meta.setLore(Arrays.asList(
                        "§7Portion size: §e" + displayItem.getAmount(),
                        "§7Total stock: §e" + totalStock,
                        "§7Price: §b" + price + " Diamonds",
                        "",
                        "§7You can buy §e" + maxPurchasesPossible + "x §7more!",
                        "",
                        "§aClick here to buy!"
                ));
            }
            displayItem.setItemMeta(meta);
        }
        shopGui.setItem(4, displayItem);

        boolean isAvailable = totalStock > 0;
        ItemStack glassPane = new ItemStack(isAvailable ? Material.GREEN_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glassPane.getItemMeta();
        if (glassMeta != null) {
            if (de) {
                glassMeta.setDisplayName(isAvailable ? "§aAuf Lager" : "§cAusverkauft");
            } else {
                glassMeta.setDisplayName(isAvailable ? "§aIn Stock" : "§cOut of Stock");
            }
            glassPane.setItemMeta(glassMeta);
        }

        // Slot 4 stays free for the item, and it is the only raw slot onInventoryClick acts on in
        // this menu.
        int[] glassSlots = {0, 1, 2, 3, 5, 6, 7, 8};
        for (int slot : glassSlots) {
            shopGui.setItem(slot, glassPane);
        }

        player.openInventory(shopGui);
    }

    /**
     * Slots 2, 4 and 6 match the raw slots onInventoryClick checks; the menu is reopened after
     * every change so the price label shows the new value.
     */
    public void openSettingsGUI(Player player, Chest shopChest) {
        boolean de = isGerman();
        Inventory settingsGui = Bukkit.createInventory(null, 9, getSettingsTitle());
        int price = getShopPrice(shopChest);

        ItemStack minus = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta minusMeta = minus.getItemMeta();
        if (minusMeta != null) {
            minusMeta.setDisplayName(de ? "§c-1 Diamant" : "§c-1 Diamond");
            minus.setItemMeta(minusMeta);
        }

        ItemStack priceInfo = new ItemStack(Material.DIAMOND);
        ItemMeta priceMeta = priceInfo.getItemMeta();
        if (priceMeta != null) {
            priceMeta.setDisplayName(de ? "§eAktueller Preis: §b" + price + " Diamanten" : "§eCurrent Price: §b" + price + " Diamonds");
            priceInfo.setItemMeta(priceMeta);
        }

        ItemStack plus = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta plusMeta = plus.getItemMeta();
        if (plusMeta != null) {
            plusMeta.setDisplayName(de ? "§a+1 Diamant" : "§a+1 Diamond");
            plus.setItemMeta(plusMeta);
        }

        settingsGui.setItem(2, minus);
        settingsGui.setItem(4, priceInfo);
        settingsGui.setItem(6, plus);

        player.openInventory(settingsGui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();

        if (title.equals("§2Shop: Item kaufen") || title.equals("§2Shop: Buy Item")) {
            event.setCancelled(true);
            // Raw slot 4 is in the top menu; clicks in the player's own inventory have raw slots
            // of 9 and above.
            if (event.getRawSlot() != 4 || event.getCurrentItem() == null) return;

            // The menu keeps no reference to its chest, so the chest is found again from the block
            // the player is looking at within five blocks, and the purchase applies to that chest.
            Block targetBlock = player.getTargetBlockExact(5);
            if (targetBlock == null || !(targetBlock.getState() instanceof Chest clickedChest)) return;

            Chest shopChest = getShopChestState(targetBlock);
            if (shopChest == null) return;

            int price = getShopPrice(shopChest);
            // This stack serves both as the payment check and as the diamonds moved into the
            // chest.
            ItemStack diamonds = new ItemStack(Material.DIAMOND, price);

            // A player with too few diamonds is ignored without any message.
            if (!player.getInventory().containsAtLeast(diamonds, price)) return;

            Inventory chestInv = clickedChest.getInventory();
            int sellSlot = getFirstSellableSlot(chestInv);

            if (sellSlot == -1) {
                player.sendMessage(isGerman() ? "§cDieser Shop ist derzeit ausverkauft!" : "§cThis shop is currently out of stock!");
                player.closeInventory();
                return;
            }

            ItemStack stockItem = chestInv.getItem(sellSlot);
            // One purchase takes the whole first sellable stack: with 16 iron at price 8, the
            // player pays 8 diamonds and receives all 16 ingots.
            ItemStack itemToGive = stockItem.clone();

            player.getInventory().removeItem(diamonds);
            // addItem returns the parts that did not fit, and these are dropped at the player's
            // feet.
            player.getInventory().addItem(itemToGive).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
            chestInv.setItem(sellSlot, null);

            // Den Preis als Diamanten in den frei gewordenen Slot legen, über 64 verteilt
            if (price <= 64) {
                // With a price of 64 or less, the diamonds take the slot that was just emptied.
                chestInv.setItem(sellSlot, diamonds);
            } else {
                // Any larger price is added wherever there is room, and what does not fit is
                // dropped at the chest.
                chestInv.addItem(diamonds).values().forEach(rest -> clickedChest.getWorld().dropItem(clickedChest.getLocation(), rest));
            }

            player.sendMessage(isGerman()
                    ? "§a[FairShopping] Kauf erfolgreich! Du hast " + price + " Diamanten gezahlt."
                    : "§a[FairShopping] Purchase successful! You paid " + price + " diamonds.");

            // The display moves on to the next sellable stack, and the menu is rebuilt so the lore
            // shows the new stock; if the chest is now sold out, openBuyGUI only sends the
            // sold-out message.
            updateShopDisplay(shopChest);
            openBuyGUI(player, clickedChest, shopChest);
        }

        // Ownership is checked again because the targeted chest may differ from the one the menu
        // was opened for.
        if (title.equals("§cShop: Preis einstellen") || title.equals("§cShop: Set Price")) {
            event.setCancelled(true);
            Block targetBlock = player.getTargetBlockExact(5);
            if (targetBlock == null || !(targetBlock.getState() instanceof Chest clickedChest)) return;

            Chest shopChest = getShopChestState(targetBlock);
            if (shopChest == null) return;

            if (!player.getUniqueId().equals(getShopOwner(shopChest))) return;

            int currentPrice = getShopPrice(shopChest);

            // The price stops at 1: at a price of 1, slot 2 does nothing; at 8, slot 6 raises it
            // to 9.
            if (event.getRawSlot() == 2) {
                if (currentPrice > 1) {
                    setShopPrice(shopChest, currentPrice - 1);
                    openSettingsGUI(player, shopChest);
                }
            } else if (event.getRawSlot() == 6) {
                setShopPrice(shopChest, currentPrice + 1);
                openSettingsGUI(player, shopChest);
            }
        }
    }

    /**
     * Runs after the lower priorities and also receives events that are already cancelled.
     * Breaking either half of a double shop chest is checked against the tagged half's owner.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.CHEST) return;

        Chest shopChest = getShopChestState(block);
        if (shopChest == null) return;

        Player player = event.getPlayer();
        UUID ownerUUID = getShopOwner(shopChest);
        boolean isOwner = player.getUniqueId().equals(ownerUUID);
        // Stays false for everyone who is not an operator, so only the owner can break the chest
        // then.
        boolean isOp = player.isOp(); // Operatoren dürfen jede Shop-Kiste abbauen

        if (!isOwner && !isOp) {
            // Abbau durch fremde Spieler verhindern
            event.setCancelled(true);
            player.sendMessage(isGerman() ? "§cDiese Kiste gehört nicht dir." : "§cThis chest does not belong to you.");
            return;
        }

        // The display frames are removed before the block disappears, because afterwards nothing
        // would point to them.
        removeShopDisplay(shopChest);
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Shop chests, including either half of a double chest with a tagged half, are taken off
        // the explosion list so they survive; all other blocks explode normally.
        event.blockList().removeIf(block -> getShopChestState(block) != null);
    }

    @EventHandler
    public void onBlockExplode(BlockExplodeEvent event) {
        // Block-caused explosions get the same filtering as entity explosions.
        event.blockList().removeIf(block -> getShopChestState(block) != null);
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        // A single shop chest among the pushed blocks cancels the whole piston move.
        for (Block block : event.getBlocks()) {
            if (getShopChestState(block) != null) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        // Retracting pistons follow the same rule as extending ones.
        for (Block block : event.getBlocks()) {
            if (getShopChestState(block) != null) {
                event.setCancelled(true);
                return;
            }
        }
    }
}

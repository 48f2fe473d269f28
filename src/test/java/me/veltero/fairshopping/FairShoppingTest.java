/*
 * Runs the FairShopping plug-in inside a Host that loads it from plugin.yml, and checks its
 * replies, menus, item frame and block protection by firing events and commands. Before each test
 * a fresh Host enables the plug-in and two players join. The owner then places a chest named
 * §6Shop-Kiste at (0, 64, 0), which reaches the plug-in through the BlockPlaceEvent that place
 * fires. Players act through fire, dispatch and click, and results are read back from their
 * message lists, their open inventory and the world's entity list. Delayed plug-in work runs only
 * when a test calls host.tick.
 */
package me.veltero.fairshopping;

import static org.bukkit.Material.*;
import static org.bukkit.event.block.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.block.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.*;
import standin.*;

class FairShoppingTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own Host, whose constructor
     * points Bukkit's static calls at it.
     */
    private final Host host = new Host();
    private HostPlayer owner, buyer;
    private Block shop;

    @BeforeEach
    void load() throws Exception {
        host.load(getClass().getClassLoader());
        // join appends to world.entities, so owner and buyer are entities 0 and 1, and index 2 is
        // the next entity to appear.
        owner = host.join();
        buyer = host.join();
        shop = place(owner, 0, 0, "§6Shop-Kiste");
    }

    // A chest facing north at (x, 64, z), placed from an item of that name.
    private Block place(HostPlayer player, int x, int z, String name) {
        Block block = host.world.set(x, 64, z, CHEST, BlockFace.NORTH);
        ItemStack item = new ItemStack(CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        // The block is already set, and only this event tells the plug-in that it was placed from
        // a named item.
        host.fire(new BlockPlaceEvent(block, item, player));
        return block;
    }

    private Inventory slots(Block block) { return ((Chest) block.getState()).getInventory(); }

    private boolean rightClick(HostPlayer player, Block block) {
        player.target = block;
        return host.fire(new PlayerInteractEvent(player, RIGHT_CLICK_BLOCK, block)).isCancelled();
    }

    // The owner fills the chest and closes it, which refreshes the display.
    private void stock(Block block, ItemStack item) {
        slots(block).setItem(0, item);
        owner.openInventory(slots(block));
        owner.closeInventory();
    }

    private HostEntity.Frame frame() {
        return (HostEntity.Frame) host.world.entities.stream().filter(HostEntity.Frame.class::isInstance).findFirst().orElse(null);
    }

    private static String price(HostPlayer player) { return player.open.getItem(4).getItemMeta().getDisplayName(); }

    @Test
    void enableRegistersRecipeAndListenerAgainAfterAReload() {
        ShapedRecipe recipe = (ShapedRecipe) host.recipes.get(new NamespacedKey(FairShopping.getInstance(), "shop_chest_recipe"));
        assertArrayEquals(new String[] {" I ", "ICI", " I "}, recipe.getShape());
        assertEquals(List.of(IRON_INGOT, CHEST), List.of(recipe.getIngredientMap().get('I').getType(), recipe.getIngredientMap().get('C').getType()));
        assertEquals("§6Shop-Kiste", recipe.getResult().getItemMeta().getDisplayName());
        // disable clears handlers and tasks but not the recipes map, and addRecipe throws on a
        // repeated key, so re-enabling passes only if onEnable copes with the recipe already being
        // there.
        host.disable();
        FairShopping.getInstance().onEnable();
        assertTrue(host.fire(new BlockBreakEvent(shop, buyer)).isCancelled());
    }

    @Test
    void shopkisteGivesTheChestOnlyToPlayersWithThePermission() {
        owner.op = true;
        host.dispatch(owner, "/shopkiste");
        assertEquals("§6Shop-Kiste", owner.getInventory().getItem(0).getItemMeta().getDisplayName());
        host.dispatch(buyer, "shopkiste");
        assertNull(buyer.getInventory().getItem(0));
        // Host makes the console op, so this refusal comes from the console not being a player.
        host.dispatch(host.console, "shopkiste");
        assertEquals(List.of("§a[FairShopping] Shop-Kiste erhalten.", "§cDazu hast du keine Rechte!", "Nur Spieler können diesen Befehl nutzen."),
                List.of(owner.messages.get(0), buyer.messages.get(0), host.console.messages.get(0)));
    }

    @Test
    void shopkisteDropsTheChestWhenTheInventoryIsFull() {
        owner.op = true;
        // 2304 = 36 × 64 fills all 36 storage slots with stone, so the chest has to be dropped and
        // becomes entity 2.
        owner.getInventory().addItem(new ItemStack(STONE, 2304));
        host.dispatch(owner, "shopkiste");
        assertEquals("§6Shop-Kiste", ((Item) host.world.entities.get(2)).getItemStack().getItemMeta().getDisplayName());
    }

    @Test
    void onlyAdminsSwitchTheLanguageOfTheReplies() {
        owner.op = true;
        // The buyer's language commands leave no message and no effect: the owner's help right
        // after is still German, and the buyer's later help is English.
        host.dispatch(buyer, "englisch");
        host.dispatch(owner, "shophelp");
        host.dispatch(owner, "englisch");
        host.dispatch(buyer, "deutsch");
        host.dispatch(buyer, "shophelp");
        host.dispatch(owner, "deutsch");
        host.dispatch(buyer, "shopkiste");
        // Help takes five lines (messages 0 to 4), so the owner's language replies are messages 5
        // and 6, and the buyer's refusal is message 5.
        assertEquals(List.of("§6--- FairShopping Hilfe ---", "§aServer language set to English.", "§aServersprache auf Deutsch gesetzt."),
                List.of(owner.messages.get(0), owner.messages.get(5), owner.messages.get(6)));
        assertEquals(List.of("§6--- FairShopping Help ---", "§bUsage: §7Sneak + click to stock. Normal click to set price.", "§cDazu hast du keine Rechte!"),
                List.of(buyer.messages.get(0), buyer.messages.get(4), buyer.messages.get(5)));
    }

    @Test
    void placingANamedChestMakesAShopAtPrice8ShownTwoTicksLater() {
        Block plain = place(owner, 4, 0, "Kiste");
        Block english = place(owner, 8, 0, "§6Shop Chest");
        // The stone goes in without a close, so any frame here comes from the placement alone, two
        // ticks later.
        slots(shop).setItem(0, new ItemStack(STONE, 16));
        host.tick(1);
        assertNull(frame());
        host.tick(1);
        assertEquals(STONE, frame().getItem().getType());
        assertFalse(rightClick(buyer, plain));
        rightClick(owner, english);
        // A new shop starts at 8 diamonds, checked here on the English-named one.
        assertEquals("§eAktueller Preis: §b8 Diamanten", price(owner));
    }

    @Test
    void openingGivesTheOwnerChestOrPriceMenuAndOthersTheBuyMenuUnlessSoldOut() {
        // Diamonds alone are not stock, so the shop still counts as sold out.
        slots(shop).setItem(3, new ItemStack(DIAMOND, 5));
        assertTrue(rightClick(buyer, shop));
        assertEquals(List.of("§cDieser Shop ist derzeit ausverkauft!"), buyer.messages);
        slots(shop).setItem(5, new ItemStack(STONE, 16));
        slots(shop).setItem(7, new ItemStack(STONE, 20));
        buyer.getInventory().addItem(new ItemStack(DIAMOND, 17));
        rightClick(buyer, shop);
        assertEquals("§2Shop: Item kaufen", buyer.open.getTitle());
        // Stock is 16 + 20 = 36, with a portion of 16 from the first stack; 17 diamonds / 8 allows
        // 2 buys, and 36 / 16 also gives 2, hence 2x.
        assertEquals(List.of("§7Portionsgröße: §e16", "§7Gesamt auf Lager: §e36", "§7Preis: §b8 Diamanten", "",
                "§7Du kannst noch §e2x §7kaufen!", "", "§aKlicke hier zum Kaufen!"), buyer.open.getItem(4).getItemMeta().getLore());
        rightClick(owner, shop);
        assertEquals("§cShop: Preis einstellen", owner.open.getTitle());
        assertEquals(GREEN_STAINED_GLASS_PANE, owner.open.getItem(6).getType());
        owner.sneaking = true;
        rightClick(owner, shop);
        assertInstanceOf(Chest.class, owner.open.getHolder());
        assertFalse(host.fire(new PlayerInteractEvent(buyer, LEFT_CLICK_BLOCK, shop)).isCancelled());
    }

    @Test
    void theFrameShowsTheStockOpensTheShopAndTakesNoDamage() {
        stock(shop, new ItemStack(STONE, 16));
        HostEntity.Frame frame = frame();
        // The frame faces the chest's north front, is invisible and fixed, and shows one item
        // although 16 are stocked.
        assertEquals(List.of(BlockFace.NORTH, false, true, 1), List.of(frame.facing, frame.visible, frame.fixed, frame.getItem().getAmount()));
        assertTrue(host.fire(new PlayerInteractEntityEvent(buyer, frame)).isCancelled());
        assertEquals("§2Shop: Item kaufen", buyer.open.getTitle());
        buyer.closeInventory();
        assertTrue(host.fire(new EntityDamageByEntityEvent(buyer, frame)).isCancelled());
        assertEquals("§2Shop: Item kaufen", buyer.open.getTitle());
        assertTrue(host.fire(new EntityDamageEvent(frame)).isCancelled());
        stock(shop, null);
        assertNull(frame());
        stock(place(owner, 1, 1, "§6Shop-Kiste"), new ItemStack(IRON_INGOT));
        stock(shop, new ItemStack(STONE));
        host.fire(new BlockBreakEvent(shop, owner));
        // The iron shop's frame was made first, so frame() finds it; breaking the main shop leaves
        // that frame in place.
        assertEquals(IRON_INGOT, frame().getItem().getType());
    }

    @Test
    void buyingSwapsTheStackForThePriceOnlyOnSlot4WithEnoughDiamonds() {
        slots(shop).setItem(2, new ItemStack(STONE, 16));
        slots(shop).setItem(3, new ItemStack(STONE, 10));
        PlayerInventory bag = buyer.getInventory();
        bag.addItem(new ItemStack(DIAMOND, 10));
        rightClick(buyer, shop);
        assertTrue(buyer.click(3).isCancelled());
        // With an item in the buyer's own slot 4, a click at raw slot 40 still buys nothing: the
        // 10 diamonds stay.
        bag.setItem(4, new ItemStack(IRON_INGOT));
        buyer.click(40);
        assertEquals(10, bag.getItem(0).getAmount());
        buyer.click(4);
        // One buy: 10 - 8 leaves 2 diamonds, the whole stack of 16 stone from chest slot 2 goes to
        // the buyer, and that slot now holds the 8 paid.
        assertEquals(List.of(2, 16, 8), List.of(bag.getItem(0).getAmount(), bag.getItem(1).getAmount(), slots(shop).getItem(2).getAmount()));
        assertEquals(List.of("§a[FairShopping] Kauf erfolgreich! Du hast 8 Diamanten gezahlt."), buyer.messages);
        // Stock falls from 16 + 10 = 26 to 10 in the refreshed menu.
        assertEquals("§7Gesamt auf Lager: §e10", buyer.open.getItem(4).getItemMeta().getLore().get(1));
        assertNotNull(frame());
        buyer.click(4);
        // 2 diamonds are below the price of 8, so this click changes nothing on either side.
        assertEquals(List.of(2, 10), List.of(bag.getItem(0).getAmount(), slots(shop).getItem(3).getAmount()));
    }

    @Test
    void onlyTheOwnerSetsThePriceAndNeverBelowOne() {
        rightClick(owner, shop);
        owner.click(6);
        assertEquals("§eAktueller Preis: §b9 Diamanten", price(owner));
        // Eight clicks bring the price from 9 to 1, and the ninth leaves it at 1.
        for (int i = 0; i < 9; i++) owner.click(2);
        assertEquals("§eAktueller Preis: §b1 Diamanten", price(owner));
        buyer.target = shop;
        buyer.openInventory(Bukkit.createInventory(null, 9, "§cShop: Preis einstellen"));
        // A menu with the price title, opened by someone else, gives no control: the click is
        // cancelled and the price stays at 1.
        assertTrue(buyer.click(6).isCancelled());
        rightClick(owner, shop);
        assertEquals("§eAktueller Preis: §b1 Diamanten", price(owner));
    }

    @Test
    void onlyOwnerOrOperatorBreaksAShopAndExplosionsAndPistonsSpareIt() {
        Block stone = host.world.set(2, 64, 0, STONE, null);
        assertTrue(host.fire(new BlockBreakEvent(shop, buyer)).isCancelled());
        assertEquals(List.of("§cDiese Kiste gehört nicht dir."), buyer.messages);
        assertFalse(host.fire(new BlockBreakEvent(shop, owner)).isCancelled());
        stock(shop, new ItemStack(STONE));
        buyer.op = true;
        assertFalse(host.fire(new BlockBreakEvent(shop, buyer)).isCancelled());
        assertNull(frame());
        List<Block> blocks = new ArrayList<>(List.of(shop, stone));
        // The same list goes through both explosions: the first removes the shop, and the second
        // removes the copy added again.
        host.fire(new EntityExplodeEvent(blocks));
        blocks.add(shop);
        host.fire(new BlockExplodeEvent(blocks));
        assertEquals(List.of(stone), blocks);
        // A piston move is cancelled whenever a shop is among its blocks.
        assertTrue(host.fire(new BlockPistonExtendEvent(List.of(stone, shop))).isCancelled());
        assertTrue(host.fire(new BlockPistonRetractEvent(List.of(shop))).isCancelled());
        assertFalse(host.fire(new BlockPistonExtendEvent(List.of(stone))).isCancelled());
    }

    @Test
    void menusAndClicksWorkInEnglish() {
        host.dispatch(host.console, "englisch");
        slots(shop).setItem(0, new ItemStack(STONE, 16));
        buyer.getInventory().addItem(new ItemStack(DIAMOND, 2304));
        rightClick(buyer, shop);
        assertEquals("§2Shop: Buy Item", buyer.open.getTitle());
        buyer.click(4);
        // The 2296 diamonds left after paying (35 × 64 + 56) still take all 36 slots, so the 16
        // stone drop as entity 2.
        assertEquals(16, ((Item) host.world.entities.get(2)).getItemStack().getAmount());
        // Selling the only portion leaves the shop out of stock, which gives the second message.
        assertEquals(List.of("§a[FairShopping] Purchase successful! You paid 8 diamonds.", "§cThis shop is currently out of stock!"), buyer.messages);
        rightClick(owner, shop);
        owner.click(6);
        assertEquals(List.of("§cShop: Set Price", "§eCurrent Price: §b9 Diamonds"), List.of(owner.open.getTitle(), price(owner)));
        for (int i = 0; i < 56; i++) owner.click(6);
        slots(shop).setItem(1, new ItemStack(STONE));
        rightClick(buyer, shop);
        buyer.click(4);
        // 56 more clicks make the price 65; with the 8 diamonds from the first sale in slot 0, the
        // 73 fill that slot to 64 and put 9 in slot 1, where the sold stone was.
        assertEquals(9, slots(shop).getItem(1).getAmount());
    }

    @Test
    void aShopOnTheRightHalfOfADoubleChestServesAndShowsFromBothHalves() {
        // This half is set without a place event, so only the chest at x 10 is announced as a
        // shop.
        Block left = host.world.set(11, 64, 0, CHEST, BlockFace.NORTH);
        place(owner, 10, 0, "§6Shop-Kiste");
        stock(left, new ItemStack(STONE, 16));
        // The frame sits at x 10.5, the centre of the placed shop block, although the stock went
        // in through the other half.
        assertEquals(10.5, frame().getLocation().getX());
        rightClick(buyer, left);
        assertEquals("§2Shop: Item kaufen", buyer.open.getTitle());
    }
}

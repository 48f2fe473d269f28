// Stand-in.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();
    private String[] shape;
    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }
    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }
    /**
     * Any symbol is accepted; Bukkit throws for one not in the shape.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }
    public NamespacedKey getKey() { return key; }
    public String[] getShape() { return shape; }
    public Map<Character, ItemStack> getIngredientMap() { return ingredients; }
    public ItemStack getResult() { return result.clone(); }
}

// Stand-in.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>() {};
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {};
}

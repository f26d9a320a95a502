// 替身：少量方块类型
package org.bukkit;

public enum Material {
    /**
     * Only three types exist here, unlike Bukkit.
     */
    STONE, LAVA, TNT;

    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (name.replaceFirst("^minecraft:", "").equalsIgnoreCase(material.name())) {
                return material;
            }
        }
        return null;
    }
}

// 替身：玩家统计项
package org.bukkit;

public enum Statistic {
    /**
     * Bukkit has many more.
     */
    PLAY_ONE_MINUTE
}

// 替身：玩家加入事件
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Carries only the player, without Bukkit's join message getter and setter.
 */
public record PlayerJoinEvent(Player getPlayer) {
}

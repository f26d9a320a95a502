// 替身：离线玩家
package org.bukkit;

import java.util.Date;
import java.util.UUID;

public class OfflinePlayer {
    private final UUID id;

    public OfflinePlayer(UUID id) {
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }

    // 只做永久封禁
    public void ban(String reason, Date expires, String source) {
        // The source is dropped as well.
        Bukkit.server.bans.put(id, reason);
    }
}

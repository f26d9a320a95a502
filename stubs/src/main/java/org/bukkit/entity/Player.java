// 替身：在线玩家
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final String name;
    private final int ticksPlayed;
    private final boolean op;
    public final List<String> messages = new ArrayList<>();
    public String kickReason;

    public Player(String name, int ticksPlayed, boolean op) {
        super(UUID.nameUUIDFromBytes(name.getBytes()));
        this.name = name;
        this.ticksPlayed = ticksPlayed;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Grants any permission only to ops; Bukkit checks the named node and its defaults.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        kickReason = reason;
        Bukkit.server.online.remove(this);
        System.out.println(name + " 被踢出: " + reason);
    }

    public int getStatistic(Statistic statistic) {
        // Same value for every statistic.
        return ticksPlayed;
    }
}

// 替身：插件基类
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
    public Path dataFolder;
    private FileConfiguration config;

    public void onEnable() {
    }

    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(dataFolder);
                Files.copy(getClass().getResourceAsStream("/config.yml"), file);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void reloadConfig() {
        // No defaults from the jar are attached, and a missing file throws, unlike Bukkit.
        try (InputStream in = Files.newInputStream(dataFolder.resolve("config.yml"))) {
            config = new FileConfiguration(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public FileConfiguration getConfig() {
        // Returns null until reloadConfig runs; Bukkit loads the config on first call.
        return config;
    }

    public Server getServer() {
        return Bukkit.server;
    }

    public Command getCommand(String name) {
        return Bukkit.server.commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }
}

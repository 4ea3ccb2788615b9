/*
 * Resolves a typed name to a player, trying looser matches in turn: exact account name, exact
 * stripped display name, that display name without "~", the first result of Bukkit.matchPlayer,
 * and finally any known account name contained in the input. The first match in each step wins,
 * and null means nothing matched.
 */
package com.obdator.clickchat.plugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Utils {
    private Utils() {
    }


    /**
     * display asks for the display name; only online players have one, so offline matches always
     * return the account name. pseudo must not be null.
     */
    public static String findPlayer(String pseudo, Boolean display) {
        for (OfflinePlayer p : Bukkit.getOfflinePlayers())
            if (pseudo.equalsIgnoreCase(p.getName()))
                if (p.isOnline() && display)
                    return Bukkit.getPlayer(p.getName()).getDisplayName();
                else
                    return p.getName();

        //Search on display names
        for (Player p : Bukkit.getOnlinePlayers())
            if (ChatColor.stripColor(p.getDisplayName()).equalsIgnoreCase(pseudo))
                if (display)
                    return p.getDisplayName();
                else
                    return p.getName();
            else if (ChatColor.stripColor(p.getDisplayName()).replaceAll("\\~", "").equalsIgnoreCase(pseudo))
                if (display)
                    return p.getDisplayName();
                else
                    return p.getName();

        //Bukkit Search
        if (Bukkit.matchPlayer(pseudo.toLowerCase()).size() > 0)
            if (display)
                return Bukkit.matchPlayer(pseudo.toLowerCase()).get(0).getDisplayName();
            else
                return Bukkit.matchPlayer(pseudo.toLowerCase()).get(0).getName();

        //Search names contained in the pseudo
        for (OfflinePlayer p : Bukkit.getOfflinePlayers())
            if (p.getName() != null && pseudo.toLowerCase().contains(p.getName().toLowerCase()))
                if (p.isOnline() && display)
                    return Bukkit.getPlayer(p.getName()).getDisplayName();
                else
                    return p.getName();


        // Null tells the caller that no step found a player.
        return null;
    }

}

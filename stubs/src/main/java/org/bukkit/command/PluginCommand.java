// Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor the plugin sets.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		super(usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null)
			throw new IllegalStateException("Cannot execute /" + label + ": its plugin is disabled");
		return executor.onCommand(sender, this, label, args);
	}
}

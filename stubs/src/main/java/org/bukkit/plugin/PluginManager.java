// Stand-in for the Bukkit server API: the listeners of the enabled plugins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	// The host's part: each @EventHandler method that takes this type of event gets it.
	public PlayerEvent callEvent(PlayerEvent event)
	{
		for(Listener listener : listeners)
		{
			for(Method m : listener.getClass().getMethods())
			{
				if(m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == event.getClass())
				{
					try
					{
						m.invoke(listener, event);
					}
					catch(IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
					catch(InvocationTargetException e)
					{
						// A handler's exception ends dispatch; Bukkit logs it, continues.
						throw new IllegalStateException(e.getCause());
					}
				}
			}
		}
		return event;
	}
}

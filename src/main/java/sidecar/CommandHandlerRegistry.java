package sidecar;

import com.lormevio.bluray.sidecar.CommandHandler;
import com.lormevio.bluray.sidecar.SidecarCommand;
import com.lormevio.bluray.sidecar.SidecarResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CommandHandlerRegistry - hands each received command to the handlers registered for its name,
 * in registration order, and each response to the handler named by its command's source. Handlers
 * are called outside the registry's lock, so one may register or unregister meanwhile.
 */
public class CommandHandlerRegistry
{
    private HashMap handlers = new HashMap(); // command name -> ArrayList of CommandHandler
    private HashMap sources = new HashMap(); // source name -> CommandHandler

    /**
     * @param controller the controller whose handlers this registry holds
     */
    public CommandHandlerRegistry(SidecarController controller)
    {
    }

    /**
     * Adds a handler for the named command after those already registered for it.
     */
    public synchronized void register(String name, CommandHandler handler)
    {
        ArrayList list = (ArrayList) handlers.get(name);
        if (list == null)
        {
            list = new ArrayList();
            handlers.put(name, list);
        }
        list.add(handler);
    }

    /**
     * Drops every handler of the named command.
     */
    public synchronized void unregister(String name)
    {
        handlers.remove(name);
    }

    /**
     * Hands the command to each handler registered for its name. With none it is only logged.
     */
    public void handleCommand(SidecarCommand command)
    {
        ArrayList list;
        synchronized (this)
        {
            list = (ArrayList) handlers.get(command.getName());
            list = (list == null) ? null : new ArrayList(list);
        }
        if (list == null)
        {
            Log.log("no handler for command: " + command);
            return;
        }
        for (int i = 0; i < list.size(); i++)
        {
            ((CommandHandler) list.get(i)).handleCommand(command);
        }
    }

    /**
     * Keeps the handler that sends commands under the given source name.
     */
    public synchronized void addSource(String name, CommandHandler handler)
    {
        sources.put(name, handler);
    }

    /**
     * Hands the response to the handler named by the command's source. With none it is only logged.
     */
    public void handleResponse(SidecarCommand command, SidecarResponse response)
    {
        CommandHandler handler;
        synchronized (this)
        {
            handler = (CommandHandler) sources.get(command.getSource());
        }
        if (handler == null)
        {
            Log.log("no source for response to: " + command);
            return;
        }
        handler.handleResponse(command, response);
    }

    public synchronized void clear()
    {
        handlers.clear();
        sources.clear();
    }
}
